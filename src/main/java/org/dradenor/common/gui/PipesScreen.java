/*
 * Computes a pipe gradient from two manhole levels and the distance between them. Each submit
 * moves along the entry chain. At the distance entry, computeResult builds a PipeSlope model.
 * onStepComplete then copies the model's gradient and percent into the two result slots and shows
 * all five lines, and appendToLog writes a comma-separated record. The model is a static field
 * shared by every node and is null until the first computation. A job point's height can be
 * dropped into whichever manhole entry is current.
 */
package org.dradenor.common.gui;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.obsania.sope2.R;
import org.obsania.sope2.StringResources;
import unnamed.JobPoint;
import unnamed.PipeSlope;
import unnamed.SurveyDataLog;

public class PipesScreen extends CalculatorBase {
    /**
     * Private and static, so every node reads the same model. onStepComplete and appendToLog both
     * need it set.
     */
    private static PipeSlope model = null;
    /**
     * onDisplayReady passes this to updateFontSize, and onMenuSelected runs onDisplayReady first.
     */
    private int fontPadding = 15;

    public PipesScreen(PipesScreen first, AppCompatActivity activity) {
        super(first, activity);
    }

    /**
     * Builds and shows the popup menu
     */
     @Override
    public void restartFirst() {
         // The menu is anchored to the view with id eopm and filled from the eopm_pipes menu
         // resource. Each click goes to onMenuSelected and then closes the menu.
         toolbar = new PopupMenu(activity, activity.findViewById(R.id.eopm));
         toolbar.getMenuInflater().inflate(R.menu.eopm_pipes, toolbar.getMenu());
         toolbar.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
             @Override
             public boolean onMenuItemClick(MenuItem item) {
                 onMenuSelected(item);

                 toolbar.dismiss();    // close menu
                 return true;
             }
         });
         toolbar.show();           // show menu
    }

    @Override
    public void evaluateCurrent() {
        addHtmlLine(current.label, "prompt", 0);
    }

    @Override
    public void onStepComplete() {
        armTouchRestart();
        // A new list on each call, so lines from an earlier result are not shown twice.
        lines = new ArrayList<>();
        clearWebView();
        // Slots 4 and 5 take their text from the model rather than from keypad input, and they are
        // set before their lines are built.
        findBySlot(4).resultText = model.getGradient();
        findBySlot(5).resultText = model.getPercent();
        lines.add(findBySlot(1).createLine());
        lines.add(findBySlot(2).createLine());
        lines.add(findBySlot(3).createLine());
        lines.add(findBySlot(4).createLine());
        lines.add(findBySlot(5).createLine());

        showLines(lines);
    }

    protected void appendToLog() {
        long instant = System.currentTimeMillis();
        // The pattern contains a comma, so the timestamp fills two fields of the record. The
        // header names the six values that follow, in the same order.
        DateFormat formatter = new SimpleDateFormat("dd MMM,yyyy HH:mm");
        Date calendar = new Date(instant);

        String report = formatter.format(calendar) + ",";
        report += "pipes-mh1,mh2,d,h,g,%,";
        report += model.getFirstLevel() + "," + model.getSecondLevel() + ","
                + model.getDistance() + ","
                + model.getHeightDifference() + ","
                + model.getGradient() + ","
                + model.getPercent();
        SurveyDataLog.getInstance();
        SurveyDataLog.appendLine(report);
    }

    public void clearEntries() {
        current = first;
        // The walk ends with current at null, so it is set back to first after every entry is
        // cleared.
        while (current != null) {
            current.clearState();
            current = current.next;
        }
        current = first;
    }

    @Override
    public void applyRecord(JobPoint record) {
        record.getEasting();
        record.getNorthing();
        // Only the record's height is used. It goes into slot 1 or slot 2 when that entry is
        // current, with the record name as hint. At any other entry nothing is written, but
        // computeResult still runs as if the entry were submitted.
        String height = record.getHeight();
        lines = new ArrayList<>();

        if (!current.equals(findBySlot(1))) {
            if (current.equals(findBySlot(2))) {
                CalculatorBase second = findBySlot(2);
                second.setNumericInput(height);
                second.setHint(record.getName());
            }
        } else {
            CalculatorBase second = findBySlot(1);
            second.setNumericInput(height);
            second.setHint(record.getName());
        }
        // computeResult then advances to the next prompt, or computes the result when the current
        // entry is the distance.
        renderHistory();
        computeResult();
    }

    public boolean onMenuSelected(MenuItem item) {
        onDisplayReady();
        String tgAction = String.valueOf(item.getTitle());

        // Start over clears entries and prompts again at once, while toggle alias only flips
        // showPrefix and redraws. Every branch returns false.
        if (tgAction.compareTo(activity.getString(R.string.pipes_start_over)) == 0) {
            clearWebView();
            clearEntries();
            webView.setOnTouchListener(null);
            evaluateCurrent();
            host.setKeypadListener(this);
        } else if (tgAction.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
            showPrefix = !(showPrefix);
            renderHistory();
        } else if (tgAction.compareTo(activity.getString(R.string.pipes_quit)) == 0) {
            webView.setOnTouchListener(null);
            current = first;
            clearPending();
            System.gc();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void computeResult() {
        // Distance is the last input, so submitting it ends the flow. The model must exist before
        // onStepComplete and appendToLog, because both read it.
        if (current.label.compareTo(StringResources.pipesDistance) == 0) {
            host.resetKeypad();
            armTouchRestart();
            model = new PipeSlope(findBySlot(1).value, // h1
                            findBySlot(2).value, // h2
                            findBySlot(3).value);//d
            onStepComplete();
            appendToLog();
        } else {
            // History is redrawn before advancing, so the answer just given shows above the next
            // prompt.
            renderHistory();
            advanceCurrent();
            // Evaluate next
            evaluateCurrent();
        }
    }

    @Override
    protected CalculatorBase createNext() {
        return new PipesScreen(this, activity);
    }

    @Override
    protected void setupViews() {
        // The initialized flag makes entries get added once per node.
        if (!initialized) {
            pendingText = activity.getString(R.string.pipes_title);

            addEntry(StringResources.pipesMh1, false, false, false, 1);
            addEntry(StringResources.pipesMh2, false, false, false, 2);
            addEntry(StringResources.pipesDistance, false, false, false, 3);
            // Slots 4 and 5 follow the distance entry, which ends input, so only onStepComplete
            // fills them.
            addEntry(StringResources.pipesGradient, false, true, true, 4);
            addEntry(StringResources.pipesPercent, false, true, false, 5);
            initialized = true;
        }
    }

    @Override
    public void onDisplayReady() {
        updateFontSize(fontPadding);
    }
}
