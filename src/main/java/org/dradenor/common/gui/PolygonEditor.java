/*
 * Drives a calculator screen that sets out points around a circle. The user enters a reference
 * point in slots 1 and 2, a start point in slots 3 and 4, and a chord length in slot 5.
 * RectangularSolver gives the distance and heading from the reference to the start, and
 * computeAngle turns the chord into the angle it subtends. computeResult reacts to each entry and
 * builds the first Polygon once the chord is entered; menu choices then step one point either way
 * through computeNextPoint, or pick an output file, after which saveFile opens a dialog whose
 * Enter handler batch-creates points through addPoints. The static polygon and solver and the
 * fields angle and endBearing are shared state that each step replaces and that onStepComplete and
 * buildExportString read back, so onStepComplete needs a non-null polygon.
 */
package org.dradenor.common.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.CompoundButtonCompat;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.obsania.sope2.R;
import org.obsania.sope2.StringResources;
import org.dradenor.common.keypad.KeypadTextView;
import org.dradenor.common.keypad.OnEnterListener;

import unnamed.JobPoint;
import unnamed.SurveyDataLog;
import unnamed.ColorResolver;
import unnamed.AppState;
import unnamed.ValueFormatter;
import unnamed.ThemeManager;
import unnamed.Polygon;
import unnamed.KeyboardHelper;
import unnamed.RectangularSolver;
import unnamed.Precision;

public class PolygonEditor extends CalculatorBase {
    /**
     * Degrees subtended by the chord, written by each computeAngle call; NaN marks a chord that
     * does not fit the radius, and the next, previous and generate menu choices refuse to run
     * while it is NaN.
     */
    private double angle;
    private int fontPadding = 14;
    /**
     * Heading of the most recent point, shown in slot 6; it is set either to the solver heading or
     * to that heading plus or minus angle.
     */
    private double endBearing;
    /**
     * Most recently computed point; it is static, so every PolygonEditor instance sees and
     * replaces the same one, and onStepComplete and buildExportString read from it.
     */
    public static Polygon polygon;
    /**
     * Static, and rebuilt before each use from the current reference and target coordinates, so no
     * result is carried from one call to the next.
     */
    private static RectangularSolver solver;
    /**
     * Direction of the last single step; only computeNextPoint sets it, and it is written as the
     * final field of the export line.
     */
    private boolean clockwise = false;
    /**
     * Holds the direction and closure choices inside the point-count dialog; it is looked up there
     * and created on first use.
     */
    private LinearLayout radioView;

    public PolygonEditor() {

    }

    /**
     * Chains to CalculatorBase with the previous step, so createNext can build the next entry on
     * the same activity.
     */
    public PolygonEditor(PolygonEditor prev, AppCompatActivity activity) {
        super(prev, activity);
    }

    /**
     * Builds one comma-separated log line: the timestamp, then eleven column labels, then eleven
     * values in the same order. The values are radius, height, heading in DMS and in decimal
     * degrees to six places, horizontal distance, easting, northing, chord from slot 5, sequence
     * number, chord angle in DMS and the clockwise flag as true or false. Distances get baseDigits
     * plus two decimals and coordinates get plus one. The date pattern itself contains a comma, so
     * the timestamp fills two fields.
     */
    @SuppressLint("SimpleDateFormat")
    private String buildExportString() {
        long now = System.currentTimeMillis();
        DateFormat formatter = new SimpleDateFormat("dd MMM,yyyy HH:mm");

        String str = formatter.format(new Date(now)) + ",";
        str += "polygon-rpe,";
        str += "rpn,";
        str += "twcbdms,";
        str += "twcbdec,";
        str += "tdis,";
        str += "te,";
        str += "tn,";
        str += "ch,";
        str += "pts,";
        str += "ch.ang,";
        str += "clockwise,";
        str += ValueFormatter.formatDecimal(polygon.getRadius(), baseDigits + 2) + ",";
        str += ValueFormatter.formatDecimal(polygon.getHeight(), baseDigits + 2) + ",";
        str += ValueFormatter.formatDms(polygon.getHeading(), Precision.dmsDigits) + ",";
        str += ValueFormatter.formatDecimal(polygon.getHeading(), 6) + ",";
        str += ValueFormatter.formatDecimal(polygon.getHorizontalDistance(), baseDigits + 2) + ",";
        str += ValueFormatter.formatDecimal(polygon.getEasting(), baseDigits + 1) + ",";
        str += ValueFormatter.formatDecimal(polygon.getNorthing(), baseDigits + 1) + ",";
        str += String.valueOf(findBySlot(5).value) + ",";
        str += String.valueOf(CalculatorBase.sequenceNumber) + ",";
        str += ValueFormatter.formatDms(angle, Precision.dmsDigits) + ",";
        str += clockwise;
        return str;
    }

    // angle in degrees subtended at the centre by a chord of length ca on a circle of radius r
    private double computeAngle(double r, double ca) {
        // Uses angle = 2·asin(c / 2r) converted to degrees, and also stores the result in the
        // angle field. Example: r = 10 and c = 10 give asin(0.5) = 30°, so the angle is 60°. When
        // c exceeds 2r the asin argument is above 1 and the result is NaN, which each caller
        // checks. An r of 0 also ends in NaN, since c/0 is infinite and 0/0 is NaN.
        angle = Math.asin(ca / 2.0d / r) * 180.0d / Math.PI * 2.0d;
        return angle;
    }

    /**
     * Makes the given checkboxes behave as one-or-none. Clicking one clears every other
     * AppCompatCheckBox reachable as a touchable from the window root, compared by view id, while
     * the clicked box keeps its own toggled state. The search runs over the whole root view, so
     * checkboxes outside the passed array are cleared too.
     */
    private void bindExclusiveCheckBoxes(AppCompatCheckBox[] cbs) {
        for (int i = 0; i < cbs.length; i++) {
            AppCompatCheckBox cb = cbs[i];
            cb.setChecked(cb.isChecked());
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // uncheck every other checkbox on screen
                    ArrayList<View> views = view.getRootView().getTouchables();
                    for (Object v : views) {
                        if (v instanceof AppCompatCheckBox) {
                            AppCompatCheckBox sv = (AppCompatCheckBox) v;
                            if (sv.getId() != view.getId()) {
                                sv.setChecked(false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Anchors a popup menu to the eopm view, fills it from the polygon menu resource and sends
     * every pick to onMenuItemSelected, reporting each click as handled.
     */
    @Override
    public void restartFirst() {
        toolbar = new PopupMenu(activity, activity.findViewById(R.id.eopm));
        toolbar.getMenuInflater().inflate(R.menu.eopm_poly, toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onMenuItemSelected(menuItem);
                return true;
            }
        });
        toolbar.show();
    }

    /**
     * Prompts for the current entry by calling the page's JavaScript prompt with the entry label
     * and a line break; for the chord prompt the web view is cleared first, so it starts on an
     * empty display.
     */
    @Override
    public void evaluateCurrent() {
        if (current.label.compareTo(StringResources.chord) == 0) {
            clearWebView();
        }
        String s = "javascript:prompt(\"" + current.label + "<br>\")";
        webView.loadUrl(s);
    }

    /**
     * Copies the derived results into their display slots and renders them in a fixed order:
     * reference point, heading (6), distance (8), chord (5), chord angle twice (7 and 70),
     * sequence number (9) and point coordinates (10 and 11). Slot 8 is not written here and shows
     * whatever computeResult last set. polygon must already exist, since its coordinates are read.
     */
    @Override
    public void onStepComplete() {
        armTouchRestart();
        ArrayList<CalcLine> items = new ArrayList<>();
        findBySlot(6).setValue(endBearing);
        findBySlot(7).setValue(angle);
        findBySlot(70).setValue(angle);
        findBySlot(9).setValue(CalculatorBase.sequenceNumber);
        findBySlot(10).setValue(polygon.getEasting());
        findBySlot(11).setValue(polygon.getNorthing());
        items.add(findBySlot(1).createLine());
        items.add(findBySlot(2).createLine());
        items.add(findBySlot(6).createLine());
        items.add(findBySlot(8).createLine());
        items.add(findBySlot(5).createLine());
        items.add(findBySlot(7).createLine());
        items.add(findBySlot(70).createLine());
        items.add(findBySlot(9).createLine());
        items.add(findBySlot(10).createLine());
        items.add(findBySlot(11).createLine());
        showLines(items);
    }

    /**
     * Builds the dialog that follows the choice of an output file: direction radios, closure
     * checkboxes, a point-prefix field and a keypad for the number of points. It then arms an
     * Enter handler that works out the count and generates the points.
     */
    public void setupPointInput() {
        host.setTitleText(activity.getResources().getString(R.string.polygon_number_of_spaces_dialog_message));
        container = activity.findViewById(R.id.number_of_points_user_input);
        radioView = container.findViewById(R.id.number_of_points_radio_view);
        // The layout is reused across calls, so an existing radioView is emptied rather than added
        // a second time.
        if (radioView == null) {
            radioView = new LinearLayout(activity.getApplicationContext());
            radioView.setId(View.generateViewId());
            radioView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparams.gravity = Gravity.START;
            radioView.setLayoutParams(lparams);
            container.addView(radioView);
        } else {
            radioView.removeAllViews();
        }

        radioView.setBackgroundColor(ColorResolver.resolve(PolygonEditor.activity, ThemeManager.getInstance().getBackgroundColor()));

        //initialize and bind radio options
        AppCompatRadioButton[] radios = new AppCompatRadioButton[2];
        // The three closure checkboxes sit in the same RadioGroup as the radios, but RadioGroup
        // manages only radio buttons, so their exclusivity comes from bindExclusiveCheckBoxes.
        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setId(View.generateViewId());
        radioGroup.setPadding(20, 0, 0, 20);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radios[0] = new AppCompatRadioButton(activity);
        radios[0].setId(View.generateViewId());
        radios[0].setText(R.string.polygon_clockwise);
        radios[1] = new AppCompatRadioButton(activity);
        radios[1].setId(View.generateViewId());
        radios[1].setText(R.string.polygon_anti_clockwise);
        radios[0].setPadding(20, 0, 0, 0);
        radios[1].setPadding(20, 0, 0, 0);

        //initialize and bind closure checkbox options
        AppCompatCheckBox[] ccbs = new AppCompatCheckBox[3];
        ccbs[0] = new AppCompatCheckBox(activity);
        ccbs[0].setId(View.generateViewId());
        ccbs[0].setText(R.string.polygon_full_circle);
        ccbs[0].setSelected(false);
        ccbs[0].setPadding(20, 0, 0, 0);

        ccbs[1] = new AppCompatCheckBox(activity);
        ccbs[1].setId(View.generateViewId());
        ccbs[1].setText(R.string.polygon_half_circle);
        ccbs[1].setSelected(false);
        ccbs[1].setPadding(20, 0, 0, 0);

        ccbs[2] = new AppCompatCheckBox(activity);
        ccbs[2].setId(View.generateViewId());
        ccbs[2].setText(R.string.polygon_quarter_circle);
        ccbs[2].setSelected(false);
        ccbs[2].setPadding(20, 0, 0, 0);
        bindExclusiveCheckBoxes(ccbs);

        //update style
        final int textColor = ColorResolver.resolve(PolygonEditor.activity, ThemeManager.getInstance().getTextColor());
        ccbs[0].setTextColor(ColorStateList.valueOf(textColor));
        ccbs[1].setTextColor(ColorStateList.valueOf(textColor));
        ccbs[2].setTextColor(ColorStateList.valueOf(textColor));
        radios[0].setTextColor(ColorStateList.valueOf(textColor));
        CompoundButtonCompat.setButtonTintList(radios[0], ColorResolver.resolveStateList(PolygonEditor.activity, R.color.single_choice_state_list));
        CompoundButtonCompat.setButtonTintList(radios[1], ColorResolver.resolveStateList(PolygonEditor.activity, R.color.single_choice_state_list));
        radios[1].setTextColor(ColorStateList.valueOf(textColor));

        radioGroup.addView(radios[0]);
        radioGroup.addView(radios[1]);
        radioGroup.addView(ccbs[0]);
        radioGroup.addView(ccbs[1]);
        radioGroup.addView(ccbs[2]);

        //select first choice button by default
        radios[0].setChecked(true);
        // Clearing radioView again before adding keeps exactly one RadioGroup in it, however many
        // times the dialog is opened.
        radioView.removeAllViews();
        radioView.addView(radioGroup);
        radios[0].setVisibility(View.VISIBLE);
        radios[1].setVisibility(View.VISIBLE);
        ccbs[0].setVisibility(View.VISIBLE);
        ccbs[1].setVisibility(View.VISIBLE);
        ccbs[2].setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.VISIBLE);
        radioView.setVisibility(View.VISIBLE);
        bindExclusiveCheckBoxes(ccbs);

        final KeypadTextView keypad = new KeypadTextView(activity.getApplicationContext());
        keypad.setId(View.generateViewId());
        keypad.setGravity(Gravity.END);
        keypad.setTextSize(25);
        keypad.setBackgroundColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getBackgroundColor()));
        keypad.setTextColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
        RelativeLayout.LayoutParams clParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 50);
        clParams.addRule(RelativeLayout.RIGHT_OF, radioView.getId());
        keypad.setLayoutParams(clParams);

        // The prefix row is emptied first, so repeated calls do not stack labels and fields.
        LinearLayout lh = activity.findViewById(R.id.point_prefix_linear_layout);
        lh.removeAllViews();

        //point name prefix
        final TextView prefixLabel = new TextView(activity.getApplicationContext());
        prefixLabel.setId(View.generateViewId());
        prefixLabel.setTextSize(AppState.textSize);
        prefixLabel.setBackgroundColor(ColorResolver.resolve(PolygonEditor.activity, ThemeManager.getInstance().getBackgroundColor()));
        prefixLabel.setTextColor(ColorResolver.resolve(PolygonEditor.activity, ThemeManager.getInstance().getTextColor()));
        prefixLabel.setText("point prefix");
        RelativeLayout.LayoutParams prel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 50);
        prefixLabel.setLayoutParams(prel);
        prefixLabel.setPadding(10, 0, 80, 0);


        final EditText prefixEditText = new EditText(activity.getApplicationContext());
        prefixEditText.setId(View.generateViewId());
        prefixEditText.setTextSize(AppState.textSize);
        prefixEditText.setTextColor(ColorResolver.resolve(PolygonEditor.activity, ThemeManager.getInstance().getTextColor()));
        prefixEditText.setBackgroundResource(ThemeManager.getInstance().getInputBackground());
        prefixEditText.setCursorVisible(true);
        prefixEditText.setPadding(20, 0, 0, 0);
        RelativeLayout.LayoutParams pparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 50);
        pparams.addRule(RelativeLayout.RIGHT_OF, prefixLabel.getId());
        prefixEditText.setLayoutParams(pparams);

        lh.addView(prefixLabel);
        lh.addView(prefixEditText);
        // Any editor action, such as pressing done, only hides the soft keyboard; the prefix is
        // read later by the Enter handler.
        prefixEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                KeyboardHelper.hideKeyboard(activity, prefixEditText);
                return true;
            }
        });
        prefixEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence pointName, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence pointName, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable pointName) {
                // A typed line break is stripped and the keyboard closed. The setText call fires
                // this watcher again, but the second pass finds no newline and stops.
                String nameString = pointName.toString();
                if (nameString.contains("\n")) {
                    String nameWithoutLineBreak = nameString.replace("\n", "");
                    prefixEditText.setText(nameWithoutLineBreak);
                    KeyboardHelper.hideKeyboard(activity, prefixEditText);
                }
            }
        });

        container.setBackgroundColor(ColorResolver.resolve(PolygonEditor.activity, ThemeManager.getInstance().getBackgroundColor()));
        // Walks backwards so that removing a child does not shift the index of children not yet
        // checked; this drops every keypad left from an earlier call before the new one is added.
        for (int i = container.getChildCount() - 1; i >= 0; i--)
            if (container.getChildAt(i) instanceof KeypadTextView) container.removeViewAt(i);
        container.addView(keypad);
        container.setVisibility(View.VISIBLE);


        keypadListener.setEnterListener(new OnEnterListener() {
            @Override
            public void onEnter() {
                // The angle is recomputed from the entered reference, start and chord slots, not
                // from the current polygon, so an out-of-range chord is rejected before any count
                // is worked out.
                solver = new RectangularSolver(findBySlot(1).value, findBySlot(2).value, findBySlot(3).value, findBySlot(4).value);
                double h = solver.getHorizontalDistance();
                angle = computeAngle(h, findBySlot(5).value);
                if (Double.isNaN(angle)) {
                    showToast(activity.getString(R.string.toast_out_of_range));
                    return;
                } else {
                    final boolean fullCircle = ccbs[0].isChecked();
                    final boolean halfCircle = ccbs[1].isChecked();
                    final boolean quarterCircle = ccbs[2].isChecked();
                    String nodeNumInput = keypad.getText().toString();
                    // Nothing happens unless a count was typed or a closure box is checked.
                    if (nodeNumInput.length() > 0 || fullCircle || halfCircle || quarterCircle) {
                        int numberOfNodes = 0;
                        try {
                            // A checked closure box wins over a typed count, in the order full,
                            // half, quarter, and each count is the number of whole chord angles
                            // that fit. Example: an angle of 60° gives floor(360/60) = 6 for a
                            // full circle, 3 for a half and 1 for a quarter.
                            if (fullCircle) {
                                numberOfNodes = (int) Math.floor(360.0d / angle);
                            } else if (halfCircle) {
                                numberOfNodes = (int) Math.floor(180.0d / angle);
                            } else if (quarterCircle) {
                                numberOfNodes = (int) Math.floor(90.0d / angle);
                            } else if (nodeNumInput.length() > 0 && nodeNumInput.compareTo(".") != 0) {
                                // A non-integer entry such as 2.5 makes parseInt throw, and the
                                // outer catch turns that into the whole-number toast.
                                numberOfNodes = Integer.parseInt(nodeNumInput);
                            } else if (nodeNumInput.compareTo(".") == 0) {
                                showToast(activity.getString(R.string.toast_use_a_number));
                            }
                            // The prefix is applied to the current polygon even when no points are
                            // generated.
                            savedText = prefixEditText.getText().toString();
                            polygon.setName(savedText);
                            // Generation needs both a positive count and a non-empty prefix;
                            // otherwise the dialog stays open and no message is shown.
                            if (numberOfNodes > 0) {
                                if (savedText.length() > 0) {
                                    // The current polygon is stored and numbered before addPoints
                                    // adds the new points after it.
                                    storeEntry(polygon);
                                    CalculatorBase.sequenceNumber++;
                                    boolean isClockwise = radios[0].isChecked();
                                    try {
                                        addPoints(numberOfNodes, isClockwise);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        store.flush();
                                        container.setVisibility(View.INVISIBLE);
                                        host.updateTitle();
                                        host.resetKeypad();
                                    }
                                    showToast(activity.getString(R.string.toast_saved));
                                }
                            }
                        } catch (Exception e) {
                            // Flushes whatever was stored before the failure, then asks for a
                            // whole number.
                            store.flush();
                            e.printStackTrace();
                            showToast(activity.getString(R.string.toast_use_a_whole_number));
                        }
                    }
                }
            }
        });
        // The keypad is shown and handed to host, so typed digits go to the count field.
        keypadListener.show(keypad);
        host.setKeypadListener(keypad);
    }

    /**
     * bearing is a bearing offset and radius the radius, both taken from RectangularSolver.
     * Each call records the point and advances the sequence number.
     */
    public void createPolygon(double e, double n, double bearing, double radius) {
        // Replaces the shared polygon rather than adding to it, so after a batch it holds the last
        // point created.
        polygon = new Polygon(e, n, bearing, radius);
        polygon.setName(savedText);
        storeEntry(polygon);
        CalculatorBase.sequenceNumber++;
    }

    /**
     * Generates pointNumber further points around the reference point in slots 1 and 2, at the
     * current polygon's distance from it and starting from its heading. Each pass turns the
     * bearing by angle, negated for anticlockwise, before creating a point, so the first new point
     * is one step past the current one. Example: heading 45°, angle 60°, clockwise and 3 points
     * give bearings 105°, 165° and 225°, and endBearing ends at 225°. Points are written only when
     * an output name is set and the survey log has a data file; onStepComplete runs in every case.
     */
    public void addPoints(int pointNumber, boolean clockwise) {
        double e = findBySlot(1).value;
        double n = findBySlot(2).value;
        // The radius and start heading come from the current polygon, not from slots 3 and 4, so a
        // batch continues from wherever single steps left off.
        solver = new RectangularSolver(e, n, polygon.getEasting(), polygon.getNorthing());
        double h = solver.getHorizontalDistance();
        double k = solver.getHeading();
        angle = computeAngle(h, findBySlot(5).value);
        if (Double.isNaN(angle)) {
            showToast(activity.getString(R.string.toast_out_of_range));
        } else {
            if (outputText.compareTo("") == 0) {
            } else if (!SurveyDataLog.hasDataFile())
                ;
            else {
                // The writer is opened once around the whole loop rather than once per point.
                SurveyDataLog.openWriter();
                double d = angle;
                // The clockwise parameter shadows the field of the same name; here it decides only
                // the sign of the step.
                if (!clockwise)
                    d = d * -1.0d;
                for (int i = 0; i < pointNumber; i++) {
                    k += d;
                    // Each call stores the point and bumps the sequence number, so N points
                    // advance it by N.
                    createPolygon(e, n, k, h);
                }
                endBearing = k;
                SurveyDataLog.closeWriter();
            }
        }
        if (locked)
            host.resetKeypad();
        onStepComplete();
    }

    /**
     * Fills coordinates from a chosen job point according to which prompt is active. On a
     * reference prompt it restarts, fills slots 1 and 2 and moves to the start prompt; on a start
     * prompt it fills slots 3 and 4 and moves to the chord. Any other prompt leaves the record
     * unused. The point's name is kept as each slot's hint, which computeResult later copies to
     * the result slots.
     */
    @Override
    public void applyRecord(JobPoint point) {
        showPrefix = true;

        ArrayList<CalcLine> items = new ArrayList<CalcLine>();
        String label = current.label;
        if (label.compareTo(StringResources.rpEast) == 0 || label.compareTo(StringResources.rpNorth) == 0) {
            // Restarting first means that picking a reference point discards every later entry.
            resetToStart();

            CalculatorBase entry;
            entry = findBySlot(1);
            entry.setNumericInput(point.getEasting());
            entry.setHint(point.getName());
            entry = findBySlot(2);
            entry.setNumericInput(point.getNorthing());
            entry.setHint(point.getName());

            items.add(findBySlot(1).createLine());
            items.add(findBySlot(2).createLine());
            showPrefix = true;
            showLines(items);
            current = findBySlot(3);
            addLineBreak();
            addPromptLine();
            evaluateCurrent();
        } else if (label.compareTo(StringResources.startEast) == 0 || label.compareTo(StringResources.startNorth) == 0) {
            clearWebView();

            CalculatorBase entry;
            entry = findBySlot(3);
            entry.setNumericInput(point.getEasting());
            entry.setHint(point.getName());
            entry = findBySlot(4);
            entry.setNumericInput(point.getNorthing());
            entry.setHint(point.getName());

            items.add(findBySlot(1).createLine());
            items.add(findBySlot(2).createLine());
            items.add(findBySlot(3).createLine());
            items.add(findBySlot(4).createLine());
            current = findBySlot(5);
            showLines(items);
            // Half a second after the lines are shown, the keypad is hidden, the display is
            // cleared and the chord prompt is shown, with the keypad bound to the chord entry.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    keypadListener.hideKeypad(false);
                    clearWebView();
                    evaluateCurrent();
                    keypadListener.show(current);
                }
            }, 500);
        }
    }

    /**
     * Moves one chord step around the circle from the current polygon. The heading from the
     * reference point to that polygon is turned by angle, added for clockwise and subtracted
     * otherwise, and a new Polygon is made at the same radius. Example: heading 30°, angle 60° and
     * previous give an endBearing of -30°; the value is not wrapped into 0–360. Each valid step
     * bumps the sequence number and appends an export line.
     */
    public void computeNextPoint(boolean clockwise) {
        this.clockwise = clockwise;
        // Distance and heading are measured to the current polygon, so repeated calls keep walking
        // around the same circle.
        solver = new RectangularSolver(findBySlot(1).value, findBySlot(2).value, polygon.getEasting(), polygon.getNorthing());
        double h = solver.getHorizontalDistance();
        double k = solver.getHeading();
        angle = computeAngle(h, findBySlot(5).value);
        if (Double.isNaN(angle)) {
            showToast(activity.getString(R.string.toast_out_of_range));
        } else {
            if (clockwise)
                endBearing = k + angle;
            else
                endBearing = k - angle;
            polygon = new Polygon(findBySlot(1).value, findBySlot(2).value, endBearing, h);
            polygon.setName(savedText);
            CalculatorBase.sequenceNumber++;
            SurveyDataLog.getInstance();
            // The export line is appended on every step, while the point below is stored only
            // when an output name is set.
            SurveyDataLog.appendLine(buildExportString());
            if (!outputText.equals("")) {
                storeEntry(polygon);
            }
        }
        onStepComplete();
        if (locked)
            host.resetKeypad();
    }

    /**
     * Matches the clicked title against string resources; onDisplayReady runs first, so
     * updateFontSize is called before every choice. It returns false whichever item was chosen.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        onDisplayReady();
        String selection = String.valueOf(item.getTitle());
        // Start over rebinds the keypad and the enter listener to this editor, replacing the
        // count-keypad binding that setupPointInput makes.
        if (selection.compareTo(activity.getString(R.string.start_over)) == 0) {
            webView.setOnTouchListener(null);
            clearWebView();
            resetDisplay();
            current = first;
            evaluateCurrent();
            keypadListener.show(this);
            keypadListener.setEnterListener(this);
            host.setKeypadListener(this);
        } else if (selection.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
            // Toggling the alias only flips showPrefix and redraws the result lines.
            showPrefix = !showPrefix;
            onStepComplete();
        } else if (selection.compareTo(activity.getString(R.string.ch_next)) == 0) {
            if (!Double.isNaN(angle)) {
                clearWebView();
                computeNextPoint(true);
            } else {
                showToast(activity.getString(R.string.toast_out_of_range));
            }

        } else if (selection.compareTo(activity.getString(R.string.ch_previous)) == 0) {
            if (!Double.isNaN(angle)) {
                clearWebView();
                computeNextPoint(false);
            } else {
                showToast(activity.getString(R.string.toast_out_of_range));
            }

        } else if (selection.compareTo(activity.getString(R.string.pol_generate)) == 0) {
            if (!Double.isNaN(angle)) {
                // Generating restarts numbering at 0 and clears the prefix, then opens the
                // output-file screen with request code 22.
                sequenceNumber = 0;
                savedText = "";
                Intent setFilesIntent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
                activity.startActivityForResult(setFilesIntent, 22);
            } else {
                showToast(activity.getString(R.string.toast_out_of_range));
            }

        } else if (selection.compareTo(activity.getString(R.string.quit)) == 0) {
            // Quit detaches the touch listener, returns to the first entry and drops pending
            // state.
            webView.setOnTouchListener(null);
            current = first;
            clearPending();
            System.gc();
        }
        return false;
    }

    /**
     * Keeps the chosen output name, which controls storing in computeNextPoint and addPoints,
     * points the store at it and then opens the point-count dialog.
     */
    public void saveFile(String result) {
        outputText = result;
        store.setOutputFile(outputText);
        setupPointInput();
        showToast(activity.getString(R.string.toast_saved));
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * On the chord entry, computes the first point. The heading and distance from the reference
     * point to the start point become endBearing and the radius of a new Polygon. Slots 6 and 8
     * take the heading and distance, and slots 10 and 11 take the point's coordinates with the
     * start point's hints; the chord angle is computed last. For any other entry it moves to the
     * next slot and prompts for it.
     */
    @Override
    public void computeResult() {
        if (current.label.compareTo(StringResources.chord) == 0) {
            host.resetKeypad();
            solver = new RectangularSolver(findBySlot(1).value, findBySlot(2).value, findBySlot(3).value, findBySlot(4).value);
            double h = solver.getHorizontalDistance();
            double k = solver.getHeading();
            polygon = new Polygon(findBySlot(1).value, findBySlot(2).value, k, h);
            endBearing = k;
            CalculatorBase.sequenceNumber++;
            findBySlot(6).setValue(endBearing);
            // Slot 8 is written only here, so later steps keep showing this first distance.
            findBySlot(8).setValue(h);
            // end point hints are reused for slots 10 and 11
            CalculatorBase e = findBySlot(10);
            e.setValue(polygon.getEasting());
            e.setHint(findBySlot(3).hintText);
            CalculatorBase n = findBySlot(11);
            n.setValue(polygon.getNorthing());
            n.setHint(findBySlot(4).hintText);
            // The angle is computed after the polygon and slots are set, so an out-of-range chord
            // still shows the point but writes no export line.
            angle = computeAngle(h, findBySlot(5).value);
            if (Double.isNaN(angle)) {
                showToast(activity.getString(R.string.toast_out_of_range));
            } else {
                SurveyDataLog.getInstance();
                SurveyDataLog.appendLine(buildExportString());
            }
            onStepComplete();
        } else {
            advanceCurrent();
            // A line break is written to the page before the next prompt, so each entry starts on
            // its own line.
            webView.loadUrl("javascript:input(\"<br>\")");
            evaluateCurrent();
        }
    }

    /**
     * Creates the following step as a new editor chained to this one on the same activity.
     */
    @Override
    protected CalculatorBase createNext() {
        return new PolygonEditor(this, activity);
    }

    /**
     * Registers the entries once per instance, guarded by initialized. The trailing numbers are
     * the slot keys that findBySlot uses throughout: slot 70 holds the chord angle a second time,
     * and slots 10 and 11 reuse the start-point labels for the computed point.
     */
    @Override
    protected void setupViews() {
        if (!initialized) {
            pendingText = activity.getString(R.string.poly_title);
            this.addEntry(StringResources.rpEast, false, false, false, 1);
            this.addEntry(StringResources.rpNorth, false, false, false, 2);
            this.addEntry(StringResources.startEast, false, false, false, 3);
            this.addEntry(StringResources.startNorth, false, false, false, 4);
            this.addEntry(StringResources.chord, false, false, false, 5);
            this.addEntry(StringResources.polyWcb, true, false, false, 6);
            this.addEntry(escapeHtml(StringResources.polyChordAngle), true, false, false, 7);
            this.addEntry(escapeHtml(StringResources.polyChordAngleDec), false, false, false, 70);
            this.addEntry(StringResources.polyDistance, false, false, false, 8);
            this.addEntry(StringResources.polyNumPoints, false, false, false, 9);
            this.addEntry(StringResources.startEast, false, true, true, 10);
            this.addEntry(StringResources.startNorth, false, true, false, 11);
            initialized = true;
        }
    }

    @Override
    public void onDisplayReady() {
        // The fixed font padding of 14 is passed to updateFontSize whenever the display is ready.
        updateFontSize(fontPadding);
    }
}
