/*
 * Reduces a levelling reading. Three values are entered one at a time; when the third (slot 3) is
 * entered, a LevelReduction computes the values for slots 5 and 4, which are shown and appended to
 * the survey log. Entries are linked through next and found by slot number via findBySlot.
 * levelState is static, so the latest reduction is shared by every instance. The popup menu
 * restarts, repeats a reading against the same first two values, toggles aliases or quits.
 */
package org.dradenor.common.gui;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import org.obsania.sope2.R;
import org.obsania.sope2.StringResources;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import unnamed.JobPoint;
import unnamed.LevelReduction;
import unnamed.SurveyDataLog;

public class LevelsPage extends CalculatorBase {

    /* variables */
    private static LevelReduction levelState;
    /**
     * Passed to updateFontSize in onDisplayReady.
     */
    private int fontPadding = 15;

    /**
     * Levels Calculator
     *
     * @param copy     from another levels calculator
     * @param activity parent activity
     */
    public LevelsPage(LevelsPage copy, AppCompatActivity activity) {
        // createNext calls this with the current page as copy, so every entry in the chain is a
        // LevelsPage.
        super(copy, activity);
    }

    /**
     * Presentation
     */
    @Override
    public void restartFirst() {
        // A fresh menu is inflated on each call; each item is routed to onMenuItemSelected and the
        // menu is then closed.
        toolbar = new PopupMenu(activity, activity
                .findViewById(R.id.eopm));
        toolbar.getMenuInflater().inflate(R.menu.eopm_levels, toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onMenuItemSelected(item);
                toolbar.dismiss();
                return true;
            }
        });
        toolbar.show();
    }

    /**
     * Dispatch function to javascript
     */
    @Override
    public void evaluateCurrent() {
        // Before every later prompt, a break goes to both the prompt and input columns so each
        // reading starts on a new line; the first entry skips this.
        if (current != first) {
            webView.loadUrl("javascript:prompt(\"<br>\")");
            webView.loadUrl("javascript:input(\"<br>\")");
        }
        String jsFunction = "javascript:prompt(\"" + current.label + "\")";
        webView.loadUrl(jsFunction);
    }

    /**
     * Step or cycle completion
     */
    @Override
    public void onStepComplete() {
        armTouchRestart();
        // Lines go in the order 1, 2, 5, 3, 4: slot 5's computed value follows the first two
        // inputs, then the third input and slot 4.
        lines = new ArrayList<CalcLine>();
        lines.add(findBySlot(1).createLine());
        lines.add(findBySlot(2).createLine());
        lines.add(findBySlot(5).createLine());
        lines.add(findBySlot(3).createLine());
        lines.add(findBySlot(4).createLine());
        showLines(lines);
    }

    /**
     * Clear every entry and return to the first one
     */
    @Override
    public void resetToStart() {
        CalculatorBase item = first;
        // Walks the next chain from first, clearing each entry; a null next ends the walk, and
        // current is left at first.
        while (item != null) {
            current = item;
            current.clearState();
            item = current.next;
        }
        current = first;
    }

    /**
     * Append the reduced level to the survey log
     */
    protected void appendToLog() {
        long currentTime = System.currentTimeMillis();
        // The pattern contains a comma, so the date and the year become separate comma-separated
        // fields, followed by a fixed tag listing the five values in the order they are written.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM,yyyy HH:mm");
        String stringDate = formatter.format(new Date(currentTime)) + ",";
        stringDate = stringDate + "levels-tbm,bs,hpc,is,rl,"
                + levelState.getTbm() + ","
                + levelState.getBs() + ","
                + levelState.getHpc() + ","
                + levelState.getIs() + ","
                + levelState.getRl();
        SurveyDataLog.getInstance();
        SurveyDataLog.appendLine(stringDate);
    }

    /**
     * Clear the intermediate sight and reduced level for another reading
     */
    public void repeatReading() {
        // Only the third input and slot 4 are cleared, so the first two values stay and the next
        // enter reduces a new reading against them.
        findBySlot(3).clearState();
        findBySlot(4).clearState();
        current = findBySlot(3);
    }

    /**
     * Show the benchmark and backsight entries
     */
    public void buildBasicList() {
        lines = new ArrayList<CalcLine>();
        lines.add(findBySlot(1).createLine());
        lines.add(findBySlot(2).createLine());
        showLines(lines);
    }

    /**
     * Place a job point into the calculator
     *
     * @param record job point
     */
    @Override
    public void applyRecord(JobPoint record) {
        lines = new ArrayList<CalcLine>();
        String elevation = record.getHeight();
        // The reset is skipped while slot 1 is still current.
        if (!findBySlot(1).equals(current)) {
            resetToStart();
        }
        CalculatorBase receiver = this.findBySlot(1);
        receiver.setNumericInput(elevation);
        receiver.setHint(record.getName());
        lines.add(findBySlot(1).createLine());
        showLines(lines);
        // Slot 1 is not the third input, so computeResult just advances to the next prompt.
        computeResult();
    }

    /**
     * Levels option menu
     *
     * @param item MenuItem
     * @return boolean
     */
    public boolean onMenuItemSelected(MenuItem item) {
        onDisplayReady();
        String title = String.valueOf(item.getTitle());
        if (title.compareTo(activity.getString(R.string.lev_start_over)) == 0) {
            // Start over clears the display and every entry.
            clearWebView();
            resetToStart();
            webView.setOnTouchListener(null);

        } else if (title.compareTo(activity.getString(R.string.lev_repeat)) == 0) {
            webView.setOnTouchListener(null);
            clearWebView();
            this.repeatReading();
            this.buildBasicList();

        } else if (title.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
            showPrefix = !showPrefix;
            // Toggling aliases redraws the last shown lines without recomputing.
            showLines(lines);
            return false;

        } else if (title.compareTo(activity.getString(R.string.lev_quit)) == 0) {
            webView.setOnTouchListener(null);
            current = first;
            clearPending();
            System.gc();
            return false;
        } else {
            return false;
        }
        // Start over and repeat fall through to here, which prompts the current entry and
        // reattaches the keypad.
        evaluateCurrent();
        host.setKeypadListener(this);
        return false;
    }

    /**
     * Consume UI click
     *
     * @param view inheriting object
     */
    @Override
    public void onClick(View view) {
        /* null override */
    }

    /**
     * Compute and display result
     */
    @Override
    public void computeResult() {
        // The third input is the last one: entering it runs the reduction, while earlier entries
        // only advance.
        if (current.label.compareTo(StringResources.levIs) == 0) {
            host.resetKeypad();
            armTouchRestart();
            // Results go into slots 5 and 4 before onStepComplete builds the lines, and the log
            // line is written last from levelState.
            levelState = new LevelReduction(findBySlot(1).value, findBySlot(2).value, findBySlot(3).value);
            findBySlot(5).setNumericInput(levelState.getHpc());
            findBySlot(4).setNumericInput(levelState.getRl());
            this.onStepComplete();
            this.appendToLog();
        } else {
            advanceCurrent();
            evaluateCurrent();
        }
    }

    /**
     * Create copy
     */
    @Override
    protected CalculatorBase createNext() {
        return new LevelsPage(LevelsPage.this, activity);
    }

    /**
     * Setup method
     */
    @Override
    protected void setupViews() {
        if (!initialized) {
            pendingText = activity.getString(
                    R.string.lev_title);

            // The last argument is the slot number; slot 5 is never prompted, because
            // computeResult stops at slot 3 and fills 5 and 4 itself.
            addEntry(StringResources.levTbm, false, false, false, 1);
            addEntry(StringResources.levBs, false, false, false, 2);
            addEntry(StringResources.levIs, false, false, false, 3);
            addEntry(StringResources.levRl, false, true, true, 4);
            addEntry(StringResources.levHpc, false, false, false, 5);

            initialized = true;
        }
    }

    /**
     * Apply this page's font size
     */
    @Override
    public void onDisplayReady() {
        // Applies this page's font padding of 15.
        updateFontSize(fontPadding);
    }
}
