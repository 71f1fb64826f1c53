/*
 * Computes points along a line from an origin, either in 2D (bearing and interval) or in 3D
 * (adding height, vertical bearing and vertical interval). The inputs are read one at a time in
 * the web view. setupViews registers each entry with a slot number, and every method reads or
 * writes entries through findBySlot, so those slot numbers tie input, computation and display
 * together. When the last input is entered, computeResult or advanceChain builds the static model,
 * and menu steps then move an accumulated chainage forward or back. Each step stores a
 * ChainagePoint through createModel and shows it through onStepComplete; the point dialog's enter
 * listener calls applyPoints, which makes several steps at once.
 */
package org.dradenor.common.gui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import org.obsania.sope2.R;
import org.obsania.sope2.StringResources;
import org.dradenor.common.keypad.KeypadTextView;
import org.dradenor.common.keypad.OnEnterListener;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.ChainagePoint;
import unnamed.ColorResolver;
import unnamed.JobPoint;
import unnamed.KeyboardHelper;
import unnamed.Telemetry;
import unnamed.ThemeManager;
import unnamed.ValueFormatter;

public class ChainPage extends CalculatorBase {

    /* variables */
    public static Telemetry model;
    /**
     * Label of the point-prefix row, restyled on each run of setupPointInput.
     */
    private TextView pointPrefixText;
    /**
     * Prefix for generated point names; on enter its text becomes savedText, which createModel
     * stamps on every stored point, and start over empties it.
     */
    private EditText pointPrefixEdit;
    /**
     * Passed to updateFontSize in onDisplayReady; LevelsPage passes 15 instead.
     */
    private int fontPadding = 14;

    /**
     * Chainage Calculator
     *
     * @param copy     from another chain calculator
     * @param activity parent activity
     */
    public ChainPage(ChainPage copy, AppCompatActivity activity) {
        // createNext calls this with the current page as copy, so every entry in the chain is a
        // ChainPage on the same activity.
        super(copy, activity);
    }

    /**
     * Chainage Calculator
     */
    public ChainPage() {
        super();
    }

    /**
     * Presentation
     */
    @Override
    public void restartFirst() {
        // A new PopupMenu is inflated and anchored to the eopm view on every call, so each showing
        // starts from fresh items.
        toolbar = new PopupMenu(activity, activity
                .findViewById(R.id.eopm));
        toolbar.getMenuInflater().inflate(R.menu.eopm_chain, toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every chosen item goes through onMenuItemSelected and the menu is then closed;
                // returning true marks the click consumed, whatever that method returned.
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
        // The label plus a break goes to the page's JavaScript prompt function; a label X gives
        // the URL javascript:prompt("X<br>").
        String jsFunction = "javascript:prompt" + "(\"" + current.label
                + "<br>" + "\")";
        webView.loadUrl(jsFunction);
    }

    /**
     * Step or cycle completion
     */
    @Override
    public void onStepComplete() {
        // Result entries are filled from model before the lines are built, so the display shows
        // this step's values.
        armTouchRestart();
        lines = new ArrayList<>();
        if (!key3dMode) {
            // In 2D the horizontal distance goes to the chainage entry (slot 6), the coordinates
            // to 10 and 11 and the running count to 13; the inputs are listed first, then the
            // results.
            findBySlot(6).setValue(model.getHorizontalDistance());
            findBySlot(10).setValue(model.getEasting());
            findBySlot(11).setValue(model.getNorthing());
            findBySlot(13).setValue(sequenceNumber);
            lines.add(findBySlot(1).createLine());
            lines.add(findBySlot(2).createLine());
            lines.add(findBySlot(4).createLine());
            lines.add(findBySlot(8).createLine());
            lines.add(findBySlot(6).createLine());
            lines.add(findBySlot(13).createLine());
            lines.add(findBySlot(10).createLine());
            lines.add(findBySlot(11).createLine());
        } else {
            // In 3D the horizontal distance goes to slot 7 instead, and the target height to slot
            // 12.
            findBySlot(7).setValue(model.getHorizontalDistance());
            findBySlot(10).setValue(model.getEasting());
            findBySlot(11).setValue(model.getNorthing());
            findBySlot(12).setValue(model.getTargetHeight());
            findBySlot(13).setValue(sequenceNumber);
            lines.add(findBySlot(1).createLine());
            lines.add(findBySlot(2).createLine());
            lines.add(findBySlot(4).createLine());
            lines.add(findBySlot(5).createLine());
            lines.add(findBySlot(9).createLine());
            lines.add(findBySlot(7).createLine());
            lines.add(findBySlot(10).createLine());
            lines.add(findBySlot(11).createLine());
            lines.add(findBySlot(12).createLine());
            lines.add(findBySlot(13).createLine());
        }
        showLines(lines);
    }

    /**
     * Step back by one interval and recompute the point
     */
    public void stepBack() {
        if (!key3dMode) {
            // The interval is the distance entry, slot 8 in 2D or slot 9 in 3D; with an interval
            // of 20 and an accumulator of 60, one step back gives 40.
            accumulator = accumulator - findBySlot(8).value;
        } else {
            accumulator = accumulator - findBySlot(9).value;
        }
        // createModel stores the point and raises sequenceNumber even when stepping back, so the
        // count follows points stored, not position on the line.
        createModel(accumulator);
    }

    /**
     * Step forward by one interval and recompute the point
     */
    public void stepForward() {
        if (!key3dMode) {
            accumulator = accumulator + findBySlot(8).value;
        } else {
            accumulator = accumulator + findBySlot(9).value;
        }
        createModel(accumulator);
    }

    /**
     * Advance the 3D input sequence
     */
    public void advanceChain() {
        // Runs on each enter in 3D. The vertical bearing is reduced by reduceAngle before moving
        // on, and the vertical distance, the last input, ends entry instead of advancing.
        if (current.label.compareTo(StringResources.chVBrg) == 0) {
            double reducedBearing = ValueFormatter.reduceAngle(current.value);
            current.setValue(reducedBearing);
        } else if (current.label.compareTo(StringResources.chVDist) == 0) {
            // As in 2D, the model starts as the point at chainage 0, the origin.
            model = new ChainagePoint(findBySlot(1).value, findBySlot(2).value, findBySlot(3).value,
                    findBySlot(4).value, findBySlot(5).value, 0);
            // Entry is complete: the keypad is reset and the summary replaces the prompt, and the
            // early return keeps current on the last input.
            host.resetKeypad();
            armTouchRestart();
            this.buildSummaryList();
            return;
        }
        advanceCurrent();
        addLineBreak();
        evaluateCurrent();
    }

    /**
     * Show the point count and point prefix inputs
     */
    public void setupPointInput() {
        // Touch and click handlers are taken off the web view so that taps on it do nothing while
        // the dialog is up.
        clearTouchListener();
        webView.setOnClickListener(null);
        container = activity.findViewById(R.id.number_of_points_user_input_no_radio);
        container.setBackgroundColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getBackgroundColor()));
        container.setVisibility(View.VISIBLE);
        // The label column gets two thirds of the screen width and the input one third; on a
        // 1080-pixel screen that is 720 and 360.
        LinearLayout.LayoutParams staticParams = new LinearLayout.LayoutParams((AppState.screenWidth * 2 / 3), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams((AppState.screenWidth / 3), LinearLayout.LayoutParams.WRAP_CONTENT);

        /* manually entered point numbering */
        LinearLayout rowLayout = activity.findViewById(R.id.number_of_points_row);
        rowLayout.setVisibility(View.VISIBLE);
        // Old children are removed first because this method runs again from saveFile and the
        // generate item; otherwise the count row would be added twice.
        rowLayout.removeAllViews();

        final TextView staticTextView = new TextView(activity);
        staticTextView.setTextSize(AppState.textSize);
        staticTextView.setTextColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
        staticTextView.setBackgroundColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getBackgroundColor()));
        staticTextView.setText(activity.getResources().getString(R.string.point_no_spaces));
        staticTextView.setLayoutParams(staticParams);
        staticTextView.setPadding(37, 0, 0, 0);
        staticTextView.setVisibility(View.VISIBLE);

        // The count field takes input from the in-app keypad, not the soft keyboard; touching it
        // attaches the keypad to it again.
        final KeypadTextView pointInput = new KeypadTextView(activity);
        pointInput.setId(View.generateViewId());
        pointInput.setGravity(Gravity.END);
        pointInput.setTextSize(AppState.textSize);
        pointInput.setBackgroundResource(ThemeManager.getInstance().getInputBackground());
        pointInput.setBackgroundColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getBackgroundColor()));
        pointInput.setTextColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
        pointInput.setLayoutParams(editParams);
        pointInput.setPadding(0, 0, 37, 0);
        pointInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                keypadListener.show(pointInput);
                host.setKeypadListener(pointInput);
                // Returning false lets the view's own touch handling go on.
                return false;
            }
        });
        pointInput.setVisibility(View.VISIBLE);
        rowLayout.addView(staticTextView);
        rowLayout.addView(pointInput);

        /* point prefix */
        rowLayout = activity.findViewById(R.id.point_prefix_row);
        rowLayout.setVisibility(View.VISIBLE);
        // Unlike the count row, the prefix row's views come from the layout, so they are only
        // restyled, not recreated.
        pointPrefixText = activity.findViewById(R.id.point_prefix_text231);
        pointPrefixText.setTextSize(AppState.textSize);
        pointPrefixText.setBackgroundColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getBackgroundColor()));
        pointPrefixText.setTextColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
        pointPrefixText.setText(activity.getResources().getString(R.string.point_prefix));
        pointPrefixText.setLayoutParams(staticParams);
        pointPrefixText.setPadding(37, 0, 0, 0);
        pointPrefixText.setVisibility(View.VISIBLE);

        pointPrefixEdit = activity.findViewById(R.id.point_prefix_edit556);
        pointPrefixEdit.setTextSize(AppState.textSize);
        pointPrefixEdit.setTextColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
        pointPrefixEdit.setGravity(Gravity.END);
        pointPrefixEdit.setBackgroundResource(ThemeManager.getInstance().getInputBackground());
        pointPrefixEdit.setCursorVisible(true);
        pointPrefixEdit.setPadding(0, 0, 37, 0);
        pointPrefixEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Any editor action only hides the soft keyboard; the values are read solely by
                // the keypad's enter listener below.
                KeyboardHelper.hideKeyboard(activity, pointPrefixEdit);
                return true;
            }
        });
        pointPrefixEdit.setLayoutParams(editParams);
        pointPrefixEdit.setVisibility(View.VISIBLE);
        pointPrefixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (text.contains("\n")) {   // newline typed: strip it and hide the keyboard
                    text = text.replace("\n", "");
                    // setText here fires this watcher again, but the text no longer holds a
                    // newline, so it stops there.
                    pointPrefixEdit.setText(text);
                    KeyboardHelper.hideKeyboard(activity, pointPrefixEdit);
                }
            }
        });

        /* override enter key in point input dialog */
        keypadListener.setEnterListener(new OnEnterListener() {
            @Override
            public void onEnter() {
                // An empty prefix blocks saving: focus moves to the prefix field and the keyboard
                // opens instead.
                if (pointPrefixEdit.getText().length() > 0) {
                    String number = pointInput.getText().toString();
                    savedText = pointPrefixEdit.getText().toString();
                    // An empty count or a lone dot is ignored without a message; a value such as
                    // 2.5 fails parseInt and shows the whole-number toast.
                    if (number.length() > 0 && number.compareTo(".") != 0) {
                        try {
                            int numberOfPoints = Integer.parseInt(number);
                            // The current model is stored under the prefix first, then applyPoints
                            // adds the requested points; with a count of 3 and outputText set,
                            // four points are stored and sequenceNumber rises by four.
                            model.setName(savedText);
                            storeEntry(model);
                            sequenceNumber = sequenceNumber + 1;
                            applyPoints(numberOfPoints);
                            showToast(activity.getString(R.string.toast_saved)
                            );
                            container.setVisibility(View.INVISIBLE);
                            host.updateTitle();
                            host.resetKeypad();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(activity.getString(R.string
                                    .toast_use_a_whole_number));
                        }
                    }
                } else {
                    pointPrefixEdit.requestFocus();
                    KeyboardHelper.showKeyboard(activity);
                }
            }
        });
        // The keypad starts on the count field, so typed digits go there first.
        keypadListener.show(pointInput);
        host.setKeypadListener(pointInput);
    }

    /**
     * Show the summary of the entered values
     */
    public void buildSummaryList() {
        // Shows only the inputs, with no results; it appears once the last input is entered.
        lines = new ArrayList<>();
        if (!key3dMode) {
            lines.add(findBySlot(1).createLine());
            lines.add(findBySlot(2).createLine());
            lines.add(findBySlot(4).createLine());
            lines.add(findBySlot(8).createLine());
        } else {
            lines.add(findBySlot(1).createLine());
            lines.add(findBySlot(2).createLine());
            lines.add(findBySlot(3).createLine());
            lines.add(findBySlot(4).createLine());
            lines.add(findBySlot(5).createLine());
            lines.add(findBySlot(9).createLine());
        }
        showLines(lines);
    }

    /**
     * Start a new traverse from the last computed point
     */
    public void resetChain() {
        // The old end point becomes the new origin: entries are reset up to the chainage (2D) or
        // vertical distance (3D) entry, then slots 1 and 2, and slot 3 in 3D, take the model's
        // coordinates.
        lines = new ArrayList<>();
        if (!key3dMode) {
            this.resetUntil(findBySlot(6));
            findBySlot(1).setValue(model.getEasting());
            findBySlot(2).setValue(model.getNorthing());
            lines.add(findBySlot(1).createLine());
            lines.add(findBySlot(2).createLine());
        } else {
            this.resetUntil(findBySlot(9));
            findBySlot(1).setValue(model.getEasting());
            findBySlot(2).setValue(model.getNorthing());
            findBySlot(3).setValue(model.getTargetHeight());
            lines.add(findBySlot(1).createLine());
            lines.add(findBySlot(2).createLine());
            lines.add(findBySlot(3).createLine());
        }
        showLines(lines);
        // Input resumes at the bearing (slot 4), since the origin is already filled.
        current = findBySlot(4);
        addPromptLine();
        addInputLine();
        evaluateCurrent();
        // Chainage and count restart at zero, so the next step is measured from the new origin.
        accumulator = 0d;
        sequenceNumber = 0;
    }

    /**
     * Callback for 3D key
     */
    @Override
    public void onKey3d() {
        Button key3d = activity.findViewById(R.id.key3d);
        // The mode is stored under the ch_pref_2d_or_3d key, which setupViews reads through
        // syncThreeDMode to choose the entries.
        key3dMode = !key3dMode;
        int keyText;
        if (key3dMode) {
            keyText = R.string.key_text_3d;
        } else {
            keyText = R.string.key_text_2d;
        }
        key3d.setText(keyText);
        keypadListener.writePreference(activity.getResources().getString(keyText),
                activity.getResources().getString(R.string.ch_pref_2d_or_3d));
        webView.setOnTouchListener(null);
        host.reselectItem();
    }

    /**
     * Place a job point into the calculator
     *
     * @param record job point
     */
    @Override
    public void applyRecord(JobPoint record) {
        // Loads a job point as the origin: after resetToStart, its easting and northing go into
        // slots 1 and 2, with its name as the hint.
        showPrefix = true;
        String easting = record.getEasting();
        String northing = record.getNorthing();
        resetToStart();
        this.lines = new ArrayList<>();
        CalculatorBase receiver = this.findBySlot(1);
        receiver.setNumericInput(easting);
        receiver.setHint(record.getName());
        receiver = this.findBySlot(2);
        receiver.setNumericInput(northing);
        receiver.setHint(record.getName());
        lines.add(findBySlot(1).createLine());
        lines.add(findBySlot(2).createLine());
        showLines(this.lines);
        // current is set to the north entry, so computeResult moves the prompt on as if north had
        // just been typed.
        current = findBySlot(2);
        addPromptLine();
        computeResult();
    }

    /**
     * Chain option menu
     *
     * @param item MenuItem
     * @return boolean
     */
    public boolean onMenuItemSelected(MenuItem item) {
        // Items are told apart by comparing the shown title with string resources, not by item id.
        onDisplayReady();
        String title = String.valueOf(item.getTitle());
        if (title.compareTo(activity.getString(R.string.ch_start_over)) == 0) {
            // Start over clears the prefix and the display, returns to the first entry, and gives
            // the keypad and its enter key back to this page.
            webView.setOnTouchListener(null);
            pointPrefixEdit.setText("");
            clearWebView();
            resetDisplay();
            current = first;
            evaluateCurrent();
            keypadListener.show(ChainPage.this);
            keypadListener.setEnterListener(ChainPage.this);
            keypadListener.resumeWorker();

        } else if (title.compareTo(activity.getString(R.string.ch_next)) == 0) {
            // Next and previous move one interval along the line, store that point and show it.
            clearWebView();
            this.stepForward();
            this.onStepComplete();
            // Branches that return early skip host.setKeypadListener below.
            return false;

        } else if (title.compareTo(activity.getString(R.string.ch_previous)) == 0) {
            clearWebView();
            this.stepBack();
            this.onStepComplete();
            return false;

        } else if (title.compareTo(activity.getString(R.string.ch_traverse)) == 0) {
            // Traverse restarts from the last computed point through resetChain and reattaches the
            // keypad.
            webView.setOnTouchListener(null);
            clearWebView();
            sequenceNumber = 0;
            this.resetChain();
            keypadListener.resumeWorker();
            keypadListener.show(ChainPage.this);
            keypadListener.setEnterListener(ChainPage.this);

        } else if (title.compareTo(activity.getString(R.string.pol_generate)) == 0) {
            sequenceNumber = 0;
            // Points are generated only once an output file is set; while outputText is empty, the
            // file configurator opens with request code 22 instead of the point dialog.
            if (outputText.compareTo("") == 0) {
                Intent intent = new Intent(activity,
                        SettingOutFilesConfiguratorGUI.class);
                activity.startActivityForResult(intent, 22);
            } else {
                keypadListener.hideDbKey();
                setupPointInput();
            }
            return false;

        } else if (title.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
            // The alias toggle flips showPrefix and redraws the history with it.
            showPrefix = !showPrefix;
            renderHistory();
            return false;

        } else if (title.compareTo(activity.getString(R.string.ch_quit)) == 0) {
            webView.setOnTouchListener(null);
            current = first;
            clearPending();
            System.gc();
            return false;
        } else {
            return false;
        }
        // Only start over and traverse reach this line, which reattaches this page as the keypad
        // listener.
        host.setKeypadListener(this);
        return false;
    }

    /**
     * Instantiate model from the current inputs
     *
     * @param chainage accumulated distance along the chain
     */
    public void createModel(double chainage) {
        // 3D also passes the origin height and vertical bearing; 2D passes the origin, bearing and
        // chainage only.
        model = (key3dMode)
                ? new ChainagePoint(findBySlot(1).value
                , findBySlot(2).value
                , findBySlot(3).value
                , findBySlot(4).value
                , findBySlot(5).value
                , chainage)

                : new ChainagePoint(findBySlot(1).value
                , findBySlot(2).value
                , findBySlot(4).value
                , chainage);

        if (key3dMode) {
            // In 3D the point's value is set to its target height.
            model.setValue(model.getTargetHeight());
        }
        // Every point is stored under the prefix last saved from the dialog, and each store adds
        // one to the count.
        model.setName(savedText);
        storeEntry(model);
        sequenceNumber = sequenceNumber + 1;
    }

    /**
     * Execute computation
     */
    public void applyPoints(int numberOfPoints) {
        // Steps are taken only when an output file is set; with none, the current point is just
        // shown again.
        if (outputText.compareTo("") != 0) {
            for (int i = 0; i < numberOfPoints; i++) {
                stepForward();
            }
        }
        armTouchRestart();
        onStepComplete();
        showToast(activity.getString(R.string.toast_saved));
        // The keypad is reset only while locked is set.
        if (locked) {
            host.resetKeypad();
        }
    }

    /**
     * Save to the given path
     */
    public void saveFile(String path) {
        // Records the output path on store, then opens the point dialog straight away.
        store.setOutputFile(path);
        setupPointInput();
        showToast(activity.getString(R.string.toast_saved));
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
        // 2D input ends at the distance entry. The model then holds only the origin coordinates,
        // and menu steps compute the points.
        if (!key3dMode) {
            if (current.label.compareTo(StringResources.chDist) == 0) {
                model = new Telemetry();
                model.setEasting(findBySlot(1).value);
                model.setNorthing(findBySlot(2).value);
                host.resetKeypad();
                armTouchRestart();
                this.buildSummaryList();
                return;
            }
            advanceCurrent();
            // A break goes to the input column before the next label is prompted.
            String jsFunction = "javascript:input(\"<br>\")";
            webView.loadUrl(jsFunction);
            evaluateCurrent();
        } else {
            // 3D needs handling per entry, done in advanceChain.
            advanceChain();
        }
    }

    /**
     * Create copy
     */
    @Override
    protected CalculatorBase createNext() {
        // The next entry is a copy of this page on the same activity.
        return new ChainPage(ChainPage.this, activity);
    }

    /**
     * Setup method
     */
    @Override
    protected void setupViews() {
        // Entries are registered once; the last argument is the slot number findBySlot looks up,
        // and in both lists the inputs come before the results.
        if (!initialized) {
            pendingText = activity.getString(
                    R.string.ch_title);

            pointPrefixEdit = activity.findViewById(R.id.point_prefix_edit556);
            pointPrefixEdit.setText("");   // set to ""
            // The saved 2D/3D preference sets key3dMode before the entries are chosen, because
            // each mode uses different slots.
            syncThreeDMode(loadStringPref(activity.getResources().getString(R.string.ch_pref_2d_or_3d)));
            if (!key3dMode) {
                addEntry(StringResources.chOriginEast, false, false, false, 1);
                addEntry(StringResources.chOriginNorth, false, false, false, 2);
                addEntry(StringResources.chWcb, true, false, false, 4);
                addEntry(StringResources.chDist, false, false, false, 8);
                addEntry(StringResources.chChainage, false, false, false, 6);
                addEntry(StringResources.chPointNum, false, false, false, 13);
                addEntry(StringResources.chTe, false, true, true, 10);
                addEntry(StringResources.chTn, false, true, false, 11);
            } else {
                addEntry(StringResources.chOriginEast, false, false, false, 1);
                addEntry(StringResources.chOriginNorth, false, false, false, 2);
                addEntry(StringResources.chOriginHeight, false, false, false, 3);
                addEntry(StringResources.chWcb, true, false, false, 4);
                addEntry(StringResources.chVBrg, true, false, false, 5);
                addEntry(StringResources.chVDist, false, false, false, 9);
                addEntry(StringResources.chVChainage, false, false, false, 7);
                addEntry(StringResources.chPointNum, false, false, false, 13);
                addEntry(StringResources.chTe, false, true, true, 10);
                addEntry(StringResources.chTn, false, true, false, 11);
                addEntry(StringResources.chTh, false, true, false, 12);
            }
            initialized = true;
        }
    }

    /**
     * Apply this page's font size
     */
    @Override
    public void onDisplayReady() {
        // Applies this page's font padding of 14.
        updateFontSize(fontPadding);
    }
}
