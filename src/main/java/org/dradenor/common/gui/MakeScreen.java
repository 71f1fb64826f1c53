/*
 * Runs a three-entry input flow (easting, northing and height) and gathers the answers into a
 * shared Telemetry model that is written to an output file. Each submit goes to computeResult,
 * which moves along the entry chain. At the height entry it builds the model and then either
 * stores it or, when no output file is set, opens the file configurator; saveFile sets a file name
 * and stores the model. onStepComplete and buildFileTarget read that static model, so
 * computeResult must have run first. The popup menu handles start over, repeat and quit.
 */
package org.dradenor.common.gui;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.text.DecimalFormat;

import org.obsania.sope2.R;
import org.obsania.sope2.StringResources;
import unnamed.JobPoint;
import unnamed.Telemetry;

public class MakeScreen extends CalculatorBase {
    /**
     * Static, so every MakeScreen node shares one model. It stays null until the height entry is
     * submitted.
     */
    public static Telemetry model = null;
    /**
     * onDisplayReady passes this to updateFontSize, and each menu action runs onDisplayReady
     * first.
     */
    private int fontPadding = 15;

    public MakeScreen(MakeScreen first, AppCompatActivity activity) {
        super(first, activity);
    }

    /**
     * Builds and shows the popup menu
     */
    @Override
    public void restartFirst() {
        // The menu is anchored to the view with id eopm and filled from the eopm_make menu
        // resource.
        toolbar = new PopupMenu(activity, activity.findViewById(R.id.eopm));
        toolbar.getMenuInflater().inflate(R.menu.eopm_make, toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The choice is handled before the menu closes, and returning true marks the click
                // as consumed.
                onMenuSelected(item);

                toolbar.dismiss();    // close menu
                return true;
            }
        });
        toolbar.show();           // show menu
    }


    /**
     * Shows the prompt for the current entry
     */
    @Override
    public void evaluateCurrent() {
        // Every entry after the first gets a blank prompt line and a blank input line before its
        // label, separating it from the previous answer. The first entry has nothing above it to
        // separate.
        if (current != first) {
            webView.loadUrl("javascript:prompt(\"<br>\")");
            webView.loadUrl("javascript:input(\"<br>\")");
            webView.loadUrl("javascript:prompt(\"" + current.label + "\")");
        } else {
            webView.loadUrl("javascript:prompt(\"" + current.label + "\")");
        }
    }

    @Override
    public void onStepComplete() {
        armTouchRestart();
        // After the view is cleared, the four labels go in as one prompt block and the four values
        // as one input block, with items separated by <br>.
        webView.loadUrl("javascript:clearAll()");
        webView.loadUrl("javascript:prompt(\"" + buildFileTarget().getLabels() + "\")");
        webView.loadUrl("javascript:input(\"" + buildFileTarget().getValues() + "\")");
        applyThemeClass();
    }


    public FileTarget buildFileTarget() {
        // Labels and values are built in the same order, so the nth label lines up with the nth
        // value.
        String labels = StringResources.mfTe + "<br>" + StringResources.mfTn + "<br>" + StringResources.mfHeight + "<br>" + StringResources.mfCode;

        // Coordinates and height get exactly three decimals, so 1234.5 becomes 1234.500. The code
        // is appended as is.
        DecimalFormat number = new DecimalFormat("0.000");
        String values = number.format(model.getEasting()) + "<br>" +
                number.format(model.getNorthing()) + "<br>" +
                number.format(model.getValue()) + "<br>" + model.getCode();

        FileTarget target = new FileTarget();
        target.setLabels(labels);
        target.setValues(values);
        return target;
    }

    public void clearEntries() {
        current = first;
        // The walk clears each entry's state in chain order and ends with current at null, which
        // is why current is set back to first afterwards.
        while (current != null) {
            current.clearState();
            current = current.next;
        }
        current = first;
    }

    @Override
    public void applyRecord(JobPoint record) {

        // split("") yields one string per character, so "12.5" gives "1", "2", ".", "5". enterAll
        // then feeds these in one by one.
        String[] eastingTokens = record.getEasting().split("");
        String[] northingTokens = record.getNorthing().split("");
        record.getHeight().split("");

        // Unless the current entry carries the mfTe label, the chain is rewound and its prompt
        // shown again before the characters go in.
        if (current.label.compareTo(StringResources.mfTe) != 0) {
            resetToStart();
            evaluateCurrent();
        }
        // Easting characters go in before northing, matching the chain order of mfTe then mfTn.
        enterAll(eastingTokens);
        enterAll(northingTokens);
    }

    public boolean onMenuSelected(MenuItem item) {
        onDisplayReady();
        String tgAction = String.valueOf(item.getTitle());

        // Titles are matched against localized strings, so a menu item is identified by its
        // visible text.
        if (tgAction.compareTo(activity.getString(R.string.start_over)) == 0) {
            // Start over resets the whole display, while repeat below only clears each entry's
            // state. Both detach the touch listener.
            clearWebView();
            resetDisplay();
            webView.setOnTouchListener(null);
            current = first;
        } else if (tgAction.compareTo(activity.getString(R.string.repeat)) == 0) {
            clearWebView();
            clearEntries();
            webView.setOnTouchListener(null);
        } else {
            // Quit, and any title not matched, returns before the prompt is shown again and before
            // host.setKeypadListener.
            if (tgAction.compareTo(activity.getString(R.string.quit)) == 0) {
                webView.setOnTouchListener(null);
                current = first;
                clearPending();
                System.gc();
            }
            return false;
        }
        // Start over and repeat both end here with current on the first entry. That entry's prompt
        // is shown again and this node takes keypad input. Every path returns false.
        evaluateCurrent();
        host.setKeypadListener(this);
        return false;
    }

    public void saveFile(String fName) {
        // The output file is set before storing, so the model goes to that file.
        store.setOutputFile(fName);
        storeEntry(model);
        showToast(activity.getString(R.string.toast_saved));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void computeResult() {
        // Only the height entry, the last input, ends the flow. Any other entry advances and
        // prompts for the next one.
        if (current.label.compareTo(StringResources.mfHeight) == 0) {
            host.resetKeypad();
            armTouchRestart();
            // A fresh model is built on each completion from slots 1, 2 and 3.
            model = new Telemetry();
            model.setEasting(findBySlot(1).value);
            model.setNorthing(findBySlot(2).value);
            model.setValue(findBySlot(3).value);

            // An empty outputText means no output file is chosen yet, so the configurator activity
            // is opened with request code 0x16 instead of storing.
            if (outputText.compareTo("") == 0) {
                Intent myIntent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
                activity.startActivityForResult(myIntent, 0x16);
            } else {
                storeEntry(model);
                showToast(activity.getString(R.string.toast_saved));
            }
        } else {
            advanceCurrent();

            // Evaluate next
            evaluateCurrent();
        }
    }

    @Override
    protected CalculatorBase createNext() {
        // Each new node is given this node and the same activity.
        return new MakeScreen(this, activity);
    }

    @Override
    protected void setupViews() {
        // The initialized flag makes entries get added once per node, so repeated calls do not
        // duplicate them.
        if (!initialized) {
            pendingText = activity.getString(R.string.mf_title);

            // The last argument is the slot number that findBySlot looks up; computeResult reads
            // slots 1, 2 and 3.
            addEntry(StringResources.mfTe, false, false, false, 1);
            addEntry(StringResources.mfTn, false, false, false, 2);
            addEntry(StringResources.mfHeight, false, false, false, 3);

            initialized = true;
        }
    }

    @Override
    public void onDisplayReady() {
        updateFontSize(fontPadding);
    }
}
