/*
 * Computes a target point from an origin, a whole-circle bearing and a distance. It works in a 2D
 * layout or in a 3D layout that adds heights, a vertical bearing and a sloping distance.
 * setupViews picks the layout from a stored preference. computeResult handles 2D submits itself
 * and passes 3D submits to handleSubmit. When the last input arrives, a static PolarResult is
 * built, its values are written into result slots, history is drawn and a log line is appended. In
 * 2D, the Write action then leads through height and code entries that are stored with the model.
 * Other menu actions restart, repeat from the bearing, carry the target forward as the next
 * origin, toggle DMS or alias display, or pass the result to openEditor.
 */
package org.dradenor.common.gui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.obsania.sope2.R;
import org.obsania.sope2.StringResources;
import unnamed.ColorResolver;
import unnamed.JobPoint;
import unnamed.PolarResult;
import unnamed.Precision;
import unnamed.SurveyDataLog;
import unnamed.ThemeManager;
import unnamed.ValueFormatter;

public class PolarScreen extends CalculatorBase {
    /**
     * Shared by every node. It is built when the last input of either layout is submitted, and
     * buildReport, updateLabels, traverse and saveFile read it.
     */
    public static PolarResult model = null;
    /**
     * onDisplayReady passes this to updateFontSize, and onMenuSelected runs onDisplayReady first.
     */
    private int fontPadding = 15;

    public PolarScreen() {
    }

    public PolarScreen(PolarScreen first, AppCompatActivity activity) {
        super(first, activity);
    }

    /**
     * Handles a submit in the 3D layout. The vertical bearing and ordinary entries advance to the
     * next prompt. The sloping distance and code entries end the step and return without
     * advancing.
     */
    private void handleSubmit() {


        // The vertical bearing is reduced in place into 0 to 360 degrees, then the flow advances
        // like any other input.
        if (current.label.compareTo(StringResources.polarVBrg) == 0) {
            double angle = ValueFormatter.reduceAngle(current.value);
            current.setValue(angle);
        } else if (current.label.compareTo(StringResources.polarSlopingDistance) == 0) {
            host.resetKeypad();
            armTouchRestart();
            // The model takes the first three entries in chain order, then the bearing, vertical
            // bearing and sloping distance from slots 3, 12 and 11. Its easting, northing and
            // target height go to result slots 7, 8 and 10.
            model = new PolarResult(first.value,
                    first.next.value,
                    first.next.next.value,
                    findBySlot(3).value,
                    findBySlot(12).value,
                    findBySlot(11).value);

            findBySlot(7).setValue(model.getEasting());
            findBySlot(8).setValue(model.getNorthing());
            findBySlot(10).setValue(model.getTargetHeight());
            // In 3D, slot 4 is a result slot and receives the horizontal distance.
            findBySlot(4).setValue(model.getHorizontalDistance());
            // The DMS key is enabled here, once a model exists for updateLabels to format.
            dmsKeyButton.setClickable(true);

            // The result is drawn in whichever view, alias or plain, showPrefix says was last
            // chosen.
            if (showPrefix) {
                showAliases();
            } else {
                onStepComplete();
            }
            SurveyDataLog.getInstance();
            SurveyDataLog.appendLine(buildReport());
            // Returning here keeps current on the sloping distance instead of moving to a further
            // prompt.
            return;
        } else if (current.label.compareTo(StringResources.code) == 0) {
            // Height and code are parsed again from their typed text, keeping their hints. The
            // height becomes the model's value, and the code is stored as the text of its
            // whole-number form.
            CalculatorBase target0 = findBySlot(5);
            target0.setNumericInput(target0.inputText);
            target0.setHint(target0.hintText);
            model.setValue(target0.value);
            CalculatorBase target1 = findBySlot(6);
            target1.setNumericInput(target1.inputText);
            target1.setHint(target1.hintText);
            model.setCode(String.valueOf(ValueFormatter.toWholeNumber(target1.value)));
            host.resetKeypad();
            // An empty outputText means no file is chosen, so the configurator is opened with
            // request code 0x16. Otherwise the model is stored at once and the history is redrawn.
            if (outputText.compareTo("") == 0) {
                Intent myIntent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
                activity.startActivityForResult(myIntent, 0x16);

                return;
            } else {
                storeEntry(model);
                renderHistory();
                armTouchRestart();
                showToast(activity.getString(R.string.toast_saved));
                return;
            }
        }
        // Ordinary entries move on, leave a line break and then prompt.
        advanceCurrent();
        addLineBreak();
        evaluateCurrent();
    }

    /**
     * Log line: a timestamp (two fields, since the pattern has a comma), the field names, then
     * seven values. Digit counts derive from the digit fields, for example baseDigits +
     * 2.
     */
    private String buildReport() {
        long now = System.currentTimeMillis();
        DateFormat formatter = new SimpleDateFormat("dd MMM,yyyy HH:mm");
        Date calendar = new Date(now);
        String date = formatter.format(calendar) + ",";
        String entry = date + "polar-oe,on,twcbdms,twcbdec,tdis,te,tn,";
        // With baseDigits of 3, radius and height use 5 digits, and horizontal distance, easting
        // and northing use 4. The heading appears twice: once as DMS and once as a decimal with
        // minDigits + 4 digits.
        entry += ValueFormatter.formatDecimal(model.getRadius(), baseDigits + 2) + ",";
        entry += ValueFormatter.formatDecimal(model.getHeight(), baseDigits + 2) + ",";
        entry += ValueFormatter.formatDms(model.getHeading(), Precision.dmsDigits) + ",";
        entry += ValueFormatter.formatDecimal(model.getHeading(), minDigits + 4) + ",";
        entry += ValueFormatter.formatDecimal(model.getHorizontalDistance(), baseDigits + 1) + ",";
        entry += ValueFormatter.formatDecimal(model.getEasting(), baseDigits + 1) + ",";
        entry += ValueFormatter.formatDecimal(model.getNorthing(), baseDigits + 1);
        return entry;
    }

    /**
     * Rewrites bearing text and labels after a display toggle. When dmsMode is true, formatDms
     * and the DMS labels are used; otherwise formatDecimal. Only the DMS text passes through
     * escapeHtml.
     */
    private void updateLabels() {

        // target and descr select the bearing label that is set last: slot 3 in 2D, and slot 12 in
        // 3D, where slot 3's label is set inline instead.
        CalculatorBase target;
        String descr;
        if (!key3dMode) {
            if (dmsMode) {
                findBySlot(3).resultText = escapeHtml(ValueFormatter.formatDms(model.getHeading(), dmsDigits));
                target = findBySlot(3);
                descr = StringResources.polarWcb;
            } else {
                findBySlot(3).resultText = ValueFormatter.formatDecimal(model.getHeading(), sciDigits);
                target = findBySlot(3);
                descr = activity.getString(R.string.wcb_dec);
            }
        } else {
            if (dmsMode) {
                findBySlot(3).resultText = escapeHtml(ValueFormatter.formatDms(model.getHeading(), dmsDigits));
                findBySlot(3).label = StringResources.polarWcb;
                findBySlot(12).resultText = escapeHtml(ValueFormatter.formatDms(model.getVerticalAngle(), dmsDigits));
                target = findBySlot(12);
                descr = activity.getString(R.string.pol_v_brg);
            } else {
                findBySlot(3).resultText = ValueFormatter.formatDecimal(model.getHeading(), sciDigits);
                findBySlot(3).label = activity.getString(R.string.wcb_dec);
                findBySlot(12).resultText = ValueFormatter.formatDecimal(model.getVerticalAngle(), sciDigits);
                target = findBySlot(12);
                descr = activity.getString(R.string.pol_v_brg_dec);
            }
        }
        target.label = descr;
    }


    /**
     * Builds and shows the popup menu after a short delay
     */
    @Override
    public void restartFirst() {
        // The menu is built after a 10 ms delay on a Handler tied to the calling thread's looper,
        // not straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbar = new PopupMenu(activity, activity.findViewById(R.id.eopm));
                toolbar.getMenuInflater().inflate(R.menu.eopm_polar, toolbar.getMenu());
                toolbar.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onMenuSelected(item);
                        return true;
                    }
                });
                toolbar.show();           // show menu
            }
        }, 10);
    }

    /**
     * Shows the prompt for the current entry
     */
    @Override
    public void evaluateCurrent() {
        // The label may be swapped for display, but the entry's own label is left unchanged.
        String label = current.label;
        // The height prompt starts on a cleared view, without the earlier history above it.
        if (label.compareTo(StringResources.height) == 0) {
            clearWebView();
        } else if (current.label.compareTo(StringResources.code) != 0) {
            if (current.label.compareTo(StringResources.polarWcb) == 0) {
                // The bearing prompt uses the decimal label when dmsMode is false.
                label = dmsMode ? StringResources.polarWcb : activity.getString(R.string.wcb_dec);
            }
        }
        // The label is placed inside a JavaScript string literal, followed by a line break.
        webView.loadUrl("javascript:prompt(\"" + label + "<br>\")");
    }


    @Override
    public void onStepComplete() {
        // showPrefix records which view was last drawn; toggle_alias and the result steps pick
        // onStepComplete or showAliases from it.
        showPrefix = false;
        renderHistory();
    }

    /**
     * resetAfter is called on the bearing entry, which then becomes current, so Repeat prompts for
     * a new bearing. The origin entries are not touched here.
     */
    public void returnToWcb() {
        resetAfter(findBySlot(3));
        current = findBySlot(3);
    }

    public void showAliases() {
        showPrefix = true;
        renderHistory();
        applyThemeClass();
    }


    /**
     * Turns the computed target into the next origin. Easting and northing go to slots 1 and 2,
     * and in 3D the target height goes to slot 9, each hinted with the target's name from slot 7.
     * A target at E 500.000, N 800.000 thus becomes the origin of the next leg. resetUntil gets
     * slot 6 in 2D and slot 11 in 3D, the last input of each layout. The flow then resumes at the
     * bearing.
     */
    public void traverse() {
        CalculatorBase target;
        String descr = findBySlot(7).hintText;
        double val;
        if (!key3dMode) {
            resetUntil(findBySlot(6));
            CalculatorBase target0 = findBySlot(1);
            target0.setValue(model.getEasting());
            target0.setHint(descr);
            target = findBySlot(2);
            val = model.getNorthing();
        } else {
            resetUntil(findBySlot(11));
            CalculatorBase target0 = findBySlot(1);
            target0.setValue(model.getEasting());
            target0.setHint(descr);
            target0 = findBySlot(2);
            target0.setValue(model.getNorthing());
            target0.setHint(descr);
            target = findBySlot(9);
            val = model.getTargetHeight();
        }
        target.setValue(val);
        target.setHint(descr);
        current = findBySlot(3);
        resetAfter(current);
    }

    @Override
    public void onKey3d() {
        // Flips the mode and stores the button text under the pol_pref_2d_or_3d key. setupViews
        // compares that stored text with key_text_3d when it builds the layout. The touch listener
        // is detached before the host reselects the item.
        Button btn = (Button) activity.findViewById(R.id.key3d);
        key3dMode = !(key3dMode);
        int resultId = key3dMode ? R.string.key_text_3d : R.string.key_text_2d;
        btn.setText(resultId);
        keypadListener.writePreference(activity.getResources().getString(resultId),
                activity.getResources().getString(R.string.pol_pref_2d_or_3d));

        webView.setOnTouchListener(null);
        host.reselectItem();

    }


    @Override
    public void applyRecord(JobPoint record) {
        // The record becomes the origin. After resetToStart, its easting and northing go into the
        // first two entries, and in 3D its height goes into the third, each hinted with the record
        // name. showPrefix is set to true, which selects the alias view.
        showPrefix = true;

        record.getEasting();
        record.getNorthing();
        record.getHeight();
        ArrayList<CalcLine> list = new ArrayList<>();

        resetToStart();
        current.setNumericInput(record.getEasting());
        current.setHint(record.getName());

        advanceCurrent();
        current.setNumericInput(record.getNorthing());
        current.setHint(record.getName());
        list.add(findBySlot(1).createLine());
        list.add(findBySlot(2).createLine());

        if (key3dMode) {
            advanceCurrent();
            current.setNumericInput(record.getHeight());
            current.setHint(record.getName());
            list.add(findBySlot(9).createLine());
        }
        // The filled origin lines are shown, then an input line and a prompt line, and current
        // moves on to the bearing entry.
        showLines(list);
        addInputLine();
        addPromptLine();
        advanceCurrent();
        evaluateCurrent();
    }


    public boolean onMenuSelected(MenuItem item) {
        // Every action refreshes the font first, and every branch returns false. Only start over,
        // repeat, traverse and Write's advancing path reach the shared prompt-and-keypad step at
        // the end.
        onDisplayReady();
        String tgAction = String.valueOf(item.getTitle());

        if (tgAction.compareTo(activity.getString(R.string.start_over)) == 0) {
            clearWebView();
            resetDisplay();
            webView.setOnTouchListener(null);
            current = first;
        } else if (tgAction.compareTo(activity.getString(R.string.save_to_database)) == 0) {
            // A JobPoint is built from the result texts. In 2D, height and code come from slots 5
            // and 6. In 3D, the height comes from target height slot 10 and the code is empty.
            JobPoint mdl = new JobPoint();
            mdl.setEasting(findBySlot(7).resultText);
            mdl.setNorthing(findBySlot(8).resultText);
            if (!key3dMode) {
                mdl.setHeight(findBySlot(5).resultText);
                mdl.setCode(findBySlot(6).resultText);
            } else {
                mdl.setHeight(findBySlot(10).resultText);
                mdl.setCode("");
            }
            openEditor(mdl);
            return false;
        } else if (tgAction.compareTo(activity.getString(R.string.repeat)) == 0) {
            webView.setOnTouchListener(null);
            clearWebView();
            returnToWcb();
            renderHistory();
        } else if (tgAction.compareTo(activity.getString(R.string.ch_traverse)) == 0) {
            webView.setOnTouchListener(null);
            clearWebView();
            traverse();
            renderHistory();
        } else if (tgAction.compareTo(activity.getString(R.string.write)) == 0) {
            webView.setOnTouchListener(null);
            // Write continues into the height entry only when current sits just before slot 5.
            // Otherwise the configurator is opened with request code 0x16.
            if (current.next != findBySlot(5)) {
                Intent myIntent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
                activity.startActivityForResult(myIntent, 0x16);
                return false;
            } else {
                clearWebView();
                advanceCurrent();
            }
        } else if (tgAction.compareTo(activity.getString(R.string.toggle_wcb)) == 0) {
            // onDms flips dmsMode first, so updateLabels formats for the new mode.
            onDms();
            clearWebView();
            updateLabels();
            renderHistory();
            return false;
        } else if (tgAction.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
            clearWebView();
            // showPrefix is flipped here, and the method chosen then sets it again to the same
            // value.
            showPrefix = !(showPrefix);
            if (showPrefix) {
                showAliases();
            } else {
                onStepComplete();
            }
            return false;
        } else {
            if (tgAction.compareTo(activity.getString(R.string.quit)) == 0) {
                webView.setOnTouchListener(null);
                current = first;
                clearPending();
                System.gc();
            }
            return false;
        }
        evaluateCurrent();
        host.setKeypadListener(this);
        return false;
    }

    /**
     * Applies the given point's name as the hint on result slots 7 and 8, and on slot 10 in 3D,
     * then redraws and arms touch restart.
     */
    public void updateValues(JobPoint mdl) {
        findBySlot(7).setHint(mdl.getName());
        findBySlot(8).setHint(mdl.getName());
        if (key3dMode) {
            findBySlot(10).setHint(mdl.getName());
        }
        renderHistory();
        armTouchRestart();
    }

    @Override
    public void onDms() {
        ImageButton dmsKey = (ImageButton) activity.findViewById(R.id.dms_key);
        dmsMode = !(dmsMode);

        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(ColorResolver.resolve(activity, ThemeManager.getInstance().getButtonTextColor()),
                        PorterDuff.Mode.SRC_ATOP);

        String action;
        if (dmsMode) {

            dmsKey.setImageDrawable(activity.getResources().getDrawable(ThemeManager.getInstance().getDecToDmsIcon()));
            action = "javascript:decToDms()";
            findBySlot(3).label = StringResources.polarWcb;
            if (key3dMode) {
                findBySlot(12).label = StringResources.polarVBrg;
            }
        } else {
            dmsKey.setImageDrawable(activity.getResources().getDrawable(ThemeManager.getInstance().getDmsToDecIcon()));
            action = "javascript:dmsToDec()";
            findBySlot(3).label = activity.getString(R.string.wcb_dec);


            if (key3dMode) {
                findBySlot(12).label = activity.getString(R.string.pol_v_brg_dec);
            }
        }
        webView.loadUrl(action);
        // The tint is applied after the new drawable is set, so it lands on the icon now shown.
        dmsKey.getDrawable().setColorFilter(filter);
    }

    public void saveFile(String fName) {
        // The output file is set before storing. Touch restart is armed on the first node rather
        // than on this one.
        store.setOutputFile(fName);
        storeEntry(model);
        first.armTouchRestart();
        renderHistory();
        showToast(activity.getString(R.string.toast_saved));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void computeResult() {
        // 2D submits are handled here, while the 3D branch goes to handleSubmit.
        if (!key3dMode) {
            // In 2D, the distance is the last input before the result. The model uses the first
            // two chain entries with bearing slot 3 and distance slot 4, and the results go to
            // slots 7 and 8. The height and code entries come afterwards, when Write advances into
            // them.
            if (current.label.compareTo(StringResources.polarDistance) == 0) {
                host.resetKeypad();
                armTouchRestart();
                model = new PolarResult(first.value,
                        first.next.value,
                        findBySlot(3).value,
                        findBySlot(4).value);
                CalculatorBase target0 = findBySlot(7);
                target0.setValue(model.getEasting());
                target0.setHint(target0.hintText);
                target0 = findBySlot(8);
                target0.setValue(model.getNorthing());
                target0.setHint(target0.hintText);
                dmsKeyButton.setClickable(true);

                if (showPrefix) {
                    showAliases();
                } else {
                    onStepComplete();
                }
                SurveyDataLog.getInstance();
                SurveyDataLog.appendLine(buildReport());
            } else if (current.label.compareTo(StringResources.code) == 0) {
                // Mirrors the code step in handleSubmit. The height goes into the model's value
                // and the code as whole-number text, then the model is stored or the configurator
                // opened.
                CalculatorBase target0 = findBySlot(5);
                target0.setNumericInput(target0.inputText);
                target0.setHint(target0.hintText);
                model.setValue(target0.value);
                CalculatorBase target1 = findBySlot(6);
                target1.setNumericInput(target1.inputText);
                target1.setHint(target1.hintText);
                model.setCode(String.valueOf(ValueFormatter.toWholeNumber(target1.value)));

                host.resetKeypad();
                if (outputText.compareTo("") == 0) {
                    Intent myIntent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
                    activity.startActivityForResult(myIntent, 0x16);
                } else {
                    storeEntry(model);
                    renderHistory();
                    armTouchRestart();
                    showToast(activity.getString(R.string.toast_saved));
                }
            } else {
                advanceCurrent();
                addLineBreak();
                // Evaluate next
                evaluateCurrent();
            }
        } else {
            handleSubmit();
        }
    }

    @Override
    protected CalculatorBase createNext() {
        return new PolarScreen(this, activity);
    }

    @Override
    protected void setupViews() {
        if (!initialized) {
            pendingText = activity.getString(R.string.polar_title);
            // Restore 3D/2D preference
            String mode = loadStringPref(activity.getResources().getString(R.string.pol_pref_2d_or_3d));
            // Any stored value other than the key_text_3d text selects the 2D layout.
            if (mode.compareTo(activity.getResources().getString(R.string.key_text_3d)) == 0) {
                key3dMode = true;
            } else {
                key3dMode = false;
            }

            if (!key3dMode) {
                addEntry(StringResources.polarOriginEast, false, false, false, 1);
                addEntry(StringResources.polarOriginNorth, false, false, false, 2);
                addEntry(StringResources.polarWcb, true, false, false, 3);
                addEntry(StringResources.polarDistance, false, false, false, 4);
                addEntry(StringResources.height, false, false, false, 5);
                addEntry(StringResources.code, false, false, false, 6);

                addEntry(StringResources.polarTargetEast, false, true, true, 7);
                addEntry(StringResources.polarTargetNorth, false, true, false, 8);
            } else {
                // Slot numbers belong to roles, not positions. Here the origin height is slot 9
                // but sits third in the chain, after slots 1 and 2.
                addEntry(StringResources.polarOriginEast, false, false, false, 1);
                addEntry(StringResources.polarOriginNorth, false, false, false, 2);
                addEntry(StringResources.polarOriginHeight, false, false, false, 9);
                addEntry(StringResources.polarWcb, true, false, false, 3);
                addEntry(StringResources.polarVBrg, true, false, false, 12);
                addEntry(StringResources.polarSlopingDistance, false, false, false, 11);

                addEntry(StringResources.polarTargetEast, false, true, true, 7);
                addEntry(StringResources.polarTargetNorth, false, true, false, 8);
                addEntry(StringResources.polarTargetHeight, false, true, false, 10);
                addEntry(StringResources.polarDistance, false, true, false, 4);

            }
            initialized = true;
        }

    }

    @Override
    public void onDisplayReady() {
        updateFontSize(fontPadding);
    }
}
