package org.dradenor.common.triangle;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.obsania.sope2.R;
import org.dradenor.common.keypad.KeypadListener;
import org.dradenor.common.keypad.NumericKeypad;
import org.dradenor.common.keypad.OnEnterListener;
import org.dradenor.common.panels.SlidingPanelColorChooser;
import org.dradenor.common.panels.SlidingPanelControlButtons;
import org.dradenor.common.panels.SlidingPanelPowerAndOtherButtons;
import org.dradenor.common.panels.SlidingPanelTriangleDataValues;
import org.dradenor.common.views.CoordView;
import org.dradenor.common.views.CustomHorizontalScrollView;
import org.dradenor.common.views.CustomVerticalScrollView;

import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.DialogHelper;
import unnamed.FileSizeUtils;
import unnamed.InputParser;
import unnamed.KeyboardHelper;
import unnamed.NumberParser;
import unnamed.PolarResult;
import unnamed.RectangularSolver;
import unnamed.Telemetry;
import unnamed.ThemeManager;
import unnamed.TutorialOverlay;
import unnamed.ValueFormatter;

public class TrianglesActivity extends AppCompatActivity implements KeypadListener, OnEnterListener, SelectionListener {

    /**
     * Views and panels are static so the static helpers can reach them without an activity
     * reference; they hold whatever the latest onCreate assigned and are null before it runs.
     */
    private static ImageView zoomOutButton;
    private static SlidingPanelControlButtons controlPanel;
    private static SlidingPanelTriangleDataValues dataValuesPanel;
    protected static SlidingPanelColorChooser colorChooserPanel;
    private static SlidingPanelPowerAndOtherButtons powerPanel;
    private static ImageView colorsButton;
    private static ImageView controlDrawerButton;
    private static ImageView dataValuesButton;
    private static WebView dataValuesWebView;
    private static LinearLayout userInputLayout;
    private static EditText coordEditText;
    private static EditText coordNEditText;
    /**
     * Worker created by startZoom; a new one is made only while zooming is false.
     */
    private static Thread animationThread;
    /**
     * The on-canvas label that keypad edits mirror; insertText and deleteChar write to it and to
     * activeEditText together so both always show the same text.
     */
    private static TextView activeTextView;
    /**
     * The edit field keypad input goes into, either coordEditText or coordNEditText, chosen by
     * setUserInputTextFieldActive.
     */
    private static EditText activeEditText;
    /**
     * Cell chosen by the last onSelect; onConfirm passes the edited input back to it through
     * applyInput.
     */
    private static InputCell currentItem;
    /**
     * Input of the selected cell; its runtime type (CoordPair, Angle, Length or another Input)
     * picks the formatting in onSelect and the parsing in onConfirm.
     */
    private static InputCell.Input currentInputType;

    /**
     * Working text of the value being edited; cleared on every select and after each successful
     * confirm, and reread from activeEditText at the start of inputDigit.
     */
    private static String currentValue = "";
    /**
     * Set once the data values page has finished loading; until then updateDataValues sends
     * nothing and applyColorTheme skips the page colour calls, since the page's JavaScript
     * functions are not yet defined.
     */
    private static boolean pageLoaded;
    /**
     * Static, so the DMS or decimal mode chosen with onDms carries over to every later angle edit
     * in the same process.
     */
    protected static boolean useDms = true;
    /**
     * Added, together with 6, to each side panel width in computeLayout.
     */
    public static int textSize = 14;
    /**
     * Middle of the canvas in pixels, half of the 4000-pixel triangle view; centreScroll subtracts
     * half the screen size from it so the screen's middle sits on canvas point 2000.
     */
    private static int scrollCentre = 2000;

    /**
     * Longest edit text inputDigit still treats as normal entry; at this length it replaces the
     * last character instead. addHtmlElement cuts long numbers to one more than this.
     */
    private static int maxInputLength = 12;
    /**
     * Every view handed to addTriangleViews; the tap handler searches it for CoordViews, and
     * newTriangle empties it.
     */
    private static ArrayList<DrawnItem> drawnItems;

    /**
     * Set first thing after setContentView in onCreate; used as the Context for ColorResolver and
     * resources throughout.
     */
    protected static TrianglesActivity instance;
    private static TriCustomDrawableView triangleView;
    /**
     * Panel and screen sizes in pixels; screenWidth and screenHeight come from the display metrics
     * in onCreate and the rest from computeLayout.
     */
    public static int leftPanelWidth;
    public static int rightPanelWidth;
    public static int screenWidth;
    public static int screenHeight;
    public static int centrePanelWidth;
    public static int centrePanelHeight;
    public static int topPanelHeight;
    public static int bottomPanelHeight;
    private static RelativeLayout screenLayout;
    private static ScrollView verticalScrollView;
    private static HorizontalScrollView horizontalScrollView;
    private static ImageView zoomInButton;
    private ImageView coordsButton;
    private ImageView wcbButton;
    private ImageView centreButton;
    private ImageView lengthButton;
    private ImageView intersectButton;
    private ImageView anglesButton;
    private ImageView clockwiseButton;
    private ImageView resectionButton;
    private ImageView powerButton;
    private ImageView powerHelpButton;
    private ImageView newTriangleButton;
    private ImageView helpButton;
    private ImageView debugIntersectButton;
    private ImageView debugWcbButton;
    private ImageView rotateButton;
    private NumericKeypad keypad;
    private Triangle triangle;
    /**
     * "zoomIn" or "zoomOut", set on each zoom button press and read by zoomStep on every step, so
     * the running worker switches direction without restarting.
     */
    private String zoomMode;
    private DialogHelper helpDialog;
    /**
     * Chooses wide or 5-pixel side panels in computeLayout; kept in step with the coords toggle.
     */
    private boolean coordsEnabled = true;
    private boolean finished;
    /**
     * Both flags are volatile because the UI thread writes them and the zoom worker reads them in
     * its loop.
     */
    private volatile boolean zooming = false;
    private volatile boolean zoomPaused = false;
    /**
     * ThemeManager preference keys; each one stores "true" or "false" for one display toggle.
     */
    private String intersectKey = "intersect33";
    private String wcbKey = "wcb99";
    private String coordsKey = "coord124";
    private String anglesKey = "angle992";
    private String lengthKey = "length135";
    private String resectionKey = "resection33";
    /**
     * Digit limits for angle text: decimalPlaces is passed to ValueFormatter.format and
     * decimalPlacesAngle to ValueFormatter.trimDigits.
     */
    private int decimalPlacesAngle = 7;
    private int decimalPlaces = 7;
    /**
     * Pixel size given to the triangle view in onCreate; triangleWidth is also the starting
     * "closest" distance in the tap search, larger than any distance expected on the canvas.
     */
    private int triangleWidth = 4000;
    private int triangleHeight = 4000;
    /**
     * inputDigit allows at most maxDigits digits before the point and maxDecimals characters after
     * it.
     */
    private int maxDigits = 8;
    private int maxDecimals = 7;
    /**
     * Milliseconds the zoom worker sleeps between posted steps, so a held button zooms roughly
     * every 10 ms.
     */
    private int zoomDelay = 10;
    private int inputTextSize = 20;
    /**
     * Divisor of the screen width for side panel widths in computeLayout.
     */
    private int panelMargin = 7;
    /**
     * A tap selects a CoordView only when it lands less than this many pixels from the CoordView's
     * zoomed centre.
     */
    private int tapTolerance = 50;
    /**
     * A press held longer than this many milliseconds is passed to select as a long tap.
     */
    private long longPressMillis = 300;
    /**
     * Monitor the paused zoom worker waits on; startZoom and stopZoom notify it while holding the
     * same lock.
     */
    private Object zoomLock = new Object();

    /**
     * Handler on the main looper; the zoom worker posts through it so every view change runs on
     * the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Hands the work to the triangle's geometry, then moves the clockwise button to the recomputed
     * triangle centre.
     */
    private void debugIntersect() {
        triangle.getGeometry().debugIntersect();
        updateRotateButton();
    }

    private void debugWcb() {
        triangle.getGeometry().debugWcb();
        updateRotateButton();
    }

    /**
     * Returns view zoom and model scale to 1, scrolls back to the canvas middle, refreshes the
     * model and redraws.
     */
    private void resetCentre() {
        triangleView.resetZoom();
        centreScroll();
        TriangleModel.getInstance().setScale(1.0F);
        TriangleModel.getInstance().refresh();
        triangleView.invalidate();
    }

    /**
     * Calls a function inside the loaded data values page, so it needs pageLoaded; applyColorTheme
     * only calls it after checking that flag.
     */
    public static void setWebBackgroundByTheme() {
        if (ThemeManager.getInstance().getThemeId() == R.id.black_on_white) {
            dataValuesWebView.loadUrl("javascript:setClassBackgroundWhite()");
        } else {
            dataValuesWebView.loadUrl("javascript:setClassBackgroundBlack()");
        }
    }

    /**
     * Scroll offset that puts the screen's middle on the canvas centre: with scrollCentre 2000 and
     * a 1080-pixel-wide screen, 2000 - 540 = 1460.
     */
    public static int centreX() {
        return scrollCentre - (screenWidth / 2);
    }

    public static int centreY() {
        return scrollCentre - (screenHeight / 2);
    }

    /**
     * Checks each panel's visibility first so hidePanel runs only on panels currently shown.
     */
    public static void hideAllPanels() {
        if (dataValuesPanel.getVisibility() == View.VISIBLE) {
            dataValuesPanel.hidePanel();
        }
        if (controlPanel.getVisibility() == View.VISIBLE) {
            controlPanel.hidePanel();
        }
        if (colorChooserPanel.getVisibility() == View.VISIBLE) {
            colorChooserPanel.hidePanel();
        }
        if (powerPanel.getVisibility() == View.VISIBLE) {
            powerPanel.hidePanel();
        }
    }

    /**
     * Turning a layer off greys the button, clears its selected state, saves "false" under the
     * layer's key so updateButtonTints restores it off, and tells the model to hide it.
     */
    private void deactivateAngles() {
        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.anglesButton.getDrawable().setColorFilter(grey);
        anglesButton.setSelected(false);
        ThemeManager.setPreference("false", anglesKey);
        TriangleModel.getInstance().hideAngles();
        triangleView.invalidate();
    }

    /**
     * Marks the chooser INVISIBLE before hidePanel; the colours button listener reads that
     * visibility to decide whether the next click shows or hides.
     */
    public static void hideColorChooser() {
        if (colorChooserPanel.getVisibility() == View.VISIBLE) {
            colorChooserPanel.setVisibility(View.INVISIBLE);
            colorChooserPanel.hidePanel();
        }
    }

    /**
     * coordsEnabled must be false before computeLayout so the side panels shrink to 5 pixels; the
     * model is then refreshed and the clockwise button repositioned for the new layout.
     */
    private void deactivateCoords() {
        coordsEnabled = false;
        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.coordsButton.getDrawable().setColorFilter(grey);
        coordsButton.setSelected(false);
        ThemeManager.setPreference("false", coordsKey);
        computeLayout(panelMargin);
        TriangleModel.getInstance().hideCoords();
        TriangleModel.getInstance().refresh();
        triangleView.invalidate();
        updateRotateButton();
    }

    /**
     * Intersect is a static switch on TriangleModel; publishDataValues republishes the value list
     * so the table drops the intersect rows.
     */
    private void deactivateIntersect() {
        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.intersectButton.getDrawable().setColorFilter(grey);
        intersectButton.setSelected(false);
        ThemeManager.setPreference("false", intersectKey);
        TriangleModel.getInstance();
        TriangleModel.setIntersectEnabled(false);
        TriangleModel.getInstance().publishDataValues();
        triangleView.invalidate();
    }

    private void deactivateLength() {
        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.lengthButton.getDrawable().setColorFilter(grey);
        lengthButton.setSelected(false);
        ThemeManager.setPreference("false", lengthKey);
        TriangleModel.getInstance().hideLengths();
        triangleView.invalidate();
    }

    /**
     * Resets only the resection button and its preference; the angle, length, coordinate and WCB
     * layers that activateResection changed stay as they are.
     */
    private void deactivateResection() {
        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.resectionButton.getDrawable().setColorFilter(grey);
        resectionButton.setSelected(false);
        ThemeManager.setPreference("false", resectionKey);
        updateRotateButton();
    }

    /**
     * Also hides the clockwise toggle; activateWcb makes it visible again.
     */
    private void deactivateWcb() {
        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.wcbButton.getDrawable().setColorFilter(grey);
        wcbButton.setSelected(false);
        ThemeManager.setPreference("false", wcbKey);
        TriangleModel.getInstance().hideWcb();
        triangleView.invalidate();
        clockwiseButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The chooser starts INVISIBLE, and each click on the colours button shows or hides it
     * according to that visibility. bringToFront keeps the button above the canvas.
     */
    private void setupColorsButton() {
        colorChooserPanel.setVisibility(View.INVISIBLE);
        colorsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (colorChooserPanel.getVisibility() == View.VISIBLE) {
                    hideColorChooser();
                } else {
                    showColorChooser();
                }
            }
        });

        PorterDuffColorFilter filter = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor()), PorterDuff.Mode.SRC_ATOP);
        colorsButton.getDrawable().setColorFilter(filter);
        colorsButton.setVisibility(View.VISIBLE);
        colorsButton.bringToFront();

    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator on any device, HALF_UP rounds halves away
     * from zero, and the regex removes trailing zeros and a bare trailing point. With "0.000000",
     * 12.5 gives "12.500000" then "12.5", and 3.0 gives "3". Both callers in this class pass
     * "0.000000", so the output always contains a point and only fractional zeros are removed.
     */
    public static String formatNumber(double amount, String pattern) {
        DecimalFormat decimalFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(amount).replaceAll("\\.?0*$", "");
    }

    /**
     * Walks the tree depth first: TextViews are added, RelativeLayouts are searched but not added,
     * and any other view is added as well, so the caller must still check each entry with
     * instanceof.
     */
    private ArrayList collectTextViews(RelativeLayout vg, ArrayList tv) {
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = vg.getChildAt(i);
            if (v instanceof TextView) {
                tv.add(v);
            } else if (v instanceof RelativeLayout) {
                collectTextViews((RelativeLayout) v, tv);
            } else tv.add(v);
        }
        return tv;
    }

    /**
     * Each call makes one loadUrl with a javascript: URL, which runs addHtmlForElement in the page
     * that setupDataValuesWebView loaded; flag is passed through as a string.
     */
    protected static void addHtmlElement(String text, String elementId, int flag) {
        // Long plain numbers are cut to maxInputLength + 1 (13) characters. "123.4567890123" is
        // sent as "123.456789012". Text with "&deg;" or without a point is sent whole.
        if (text.indexOf("&deg;") < 0 && text.length() > maxInputLength && text.indexOf('.') >= 0) {
            text = text.substring(0, maxInputLength + 1);
        }
        // The text is placed in a double-quoted JavaScript string. That is why quotes in bearing
        // values are turned into &quot; by escapeHtml first.
        String s = "javascript:addHtmlForElement(\"" + text + "\", \"" + elementId + "\", \"" + flag + "\")";
        dataValuesWebView.loadUrl(s);
    }

    /**
     * Records the items in drawnItems so the tap handler can find them, then adds each view to the
     * canvas with its own layout params and raises it above earlier children.
     */
    public static void addTriangleViews(ArrayList<DrawnItem> dr) {
        drawnItems.addAll(dr);
        Iterator<DrawnItem> iter = dr.iterator();
        while (iter.hasNext()) {
            DrawnItem i = iter.next();
            View rl = i.getView();
            rl.setLayoutParams(i.getParams());
            triangleView.addView(rl);
            triangleView.bringChildToFront(rl);
        }
    }

    /**
     * Same toggle pattern as the colours button: the control panel's current visibility decides
     * whether a click shows or hides it.
     */
    private void setupControlButtons() {
        controlPanel.setVisibility(View.VISIBLE);
        controlDrawerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (controlPanel.getVisibility() == View.VISIBLE) {
                    hideControlPanel();
                } else {
                    showControlPanel();
                }
            }
        });

        int color = ThemeManager.getInstance().getForegroundColor();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, color), PorterDuff.Mode.SRC_ATOP);
        controlDrawerButton.getDrawable().setColorFilter(filter);
    }

    /**
     * Rebuilds the whole table: clearAll first, then one label and one value element per item,
     * then the rule-drawing calls. Skipped when the page is not loaded or the list is null.
     */
    public static void updateDataValues(final ArrayList<DataValue> list) {
        if (pageLoaded && list != null) {
            dataValuesWebView.loadUrl("javascript:clearAll()");
            boolean hasIntersect = false;
            boolean hasSupplementary = false;
            int angleIndex = 0;

            for (DataValue item : list) {
                String label = item.getLabel();
                String value = item.getValue();
                // The first "icoordE" item switches the rest of the list, that item included, to
                // the single intersect element pair "ititle"/"ivalue"; hasIntersect is never
                // cleared inside the loop.
                if (item.getKey().compareTo("icoordE") == 0) {
                    hasIntersect = true;
                } else if (item.getKey().compareTo("angle") == 0) {
                    angleIndex++;
                } else if (item.getKey().compareTo("wcb") == 0 || item.getKey().compareTo("iwcb") == 0) {
                    // Bearing values are escaped so the degree sign and quotes survive inside the
                    // JavaScript string built by addHtmlElement.
                    value = escapeHtml(value);
                } else if (item.getKey().compareTo("supplementary") == 0) {
                    hasSupplementary = true;
                }
                if (!hasIntersect) {
                    addHtmlElement(label, "title" + angleIndex, 0);
                    addHtmlElement(value, "value" + angleIndex, 3);
                } else if (hasIntersect) {
                    addHtmlElement(label, "ititle", 0);
                    addHtmlElement(value, "ivalue", 3);
                }
            }
            // The ABC rules are always drawn, the intersect rule is sent as "true" or "false", and
            // the supplementary rules are sent only when a "supplementary" item appeared.
            final String applyHardrulesABC = "javascript:hardrulesABC(\"true\")";
            dataValuesWebView.loadUrl(applyHardrulesABC);
            final String showIntersect = (hasIntersect) ? "javascript:hardruleIntersect(\"true\")"
                    : "javascript:hardruleIntersect(\"false\")";
            dataValuesWebView.loadUrl(showIntersect);
            if (hasSupplementary) {
                final String showSupplementaryAngles = "javascript:hardrulesABCSup(\"true\")";
                dataValuesWebView.loadUrl(showSupplementaryAngles);

            }
        }
    }

    /**
     * With width 50, height 100 and sin 60° about 0.866, the six numbers passed to setVertices are
     * 500, about 143.3, 550, about 143.3, 525 and 100. Colours come from the current theme, and
     * this activity is registered as the triangle's SelectionListener.
     */
    private void createTriangle(boolean fixed) {
        double width = 50;
        double height = 100;
        double sine = Math.sin(Math.toRadians(60));
        this.triangle = new Triangle(this);
        this.triangle.setVertices(500, 100 + (height / 2 * sine), 500 + (int) (width / 2 + width / 2), 100 + (height / 2 * sine), 500 + (int) (width / 2), 100, fixed);
        this.triangle.setLineColor(ColorResolver.resolve(instance, ThemeManager.getInstance().getLineColor()));
        this.triangle.setFillColor(ColorResolver.resolve(instance, ThemeManager.getInstance().getFillColor()));
        this.triangle.setLabelColor(ColorResolver.resolve(instance, ThemeManager.getInstance().getLabelColor()));
        this.triangle.setPointColor(ColorResolver.resolve(instance, ThemeManager.getInstance().getPointColor()));
        this.triangle.setAngleColor(ColorResolver.resolve(instance, ThemeManager.getInstance().getAngleColor()));
        triangle.setSelectionListener(this);
    }

    /**
     * JavaScript must already be enabled, which onCreate does first. The transparent background
     * lets the panel behind the page show through.
     */
    private void setupDataValuesWebView() {
        dataValuesWebView.loadUrl("file:///android_asset/data_values_view.html");
        dataValuesWebView.setVisibility(View.VISIBLE);
        dataValuesWebView.setBackgroundColor(Color.TRANSPARENT);
        dataValuesWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Masking with 0xFFFFFF drops alpha and %06X pads to six hex digits: opaque white
                // 0xFFFFFFFF becomes "#FFFFFF" and 0xFF000080 becomes "#000080".
                pageLoaded = true;
                String rgbColor = String.format("#%06X", (0xFFFFFF & ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor())));
                dataValuesWebView.loadUrl("javascript:setFontColor(" + "\"" + rgbColor + "\")");
            }

        });
    }

    private void setLabelsFixed(boolean fixed) {
        triangleView.setLabelsFixed(fixed);
    }

    /**
     * Returning false leaves every touch to the scroll view's own handling, so dragging scrolls
     * normally.
     */
    private void setupHorizontalScroll() {
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * downTime and upTime are fields of the listener object, so the ACTION_DOWN time is still
     * there when ACTION_UP arrives.
     */
    private void setupTriangleTouch() {
        triangleView.setOnTouchListener(new View.OnTouchListener() {
            long downTime = 0;
            long upTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float upX = event.getX();
                    float upY = event.getY();

                    upTime = System.currentTimeMillis();
                    // More than longPressMillis (300 ms) between down and up counts as a long tap.
                    boolean longTap = (upTime - downTime) > longPressMillis;

                    // Gathers candidate CoordViews: those stored directly, and those nested one
                    // level inside a stored RelativeLayout, wrapped in a new DrawnItem carrying
                    // the parent's cell, layout params and tag.
                    ArrayList<DrawnItem> coords = new ArrayList<>();
                    for (DrawnItem i : drawnItems) {
                        if (i.getView() instanceof RelativeLayout) {
                            RelativeLayout r = (RelativeLayout) i.getView();
                            int count = r.getChildCount();
                            for (int j = 0; j < count; ++j) {
                                View cv = r.getChildAt(j);
                                if (cv instanceof CoordView) {
                                    DrawnItem di = new DrawnItem(i.getCell(), cv, i.getView().getLayoutParams(), i.getTag());
                                    coords.add(di);
                                }
                            }
                        } else if (i.getView() instanceof CoordView) {
                            coords.add(i);
                        }
                    }
                    Iterator<DrawnItem> iter = coords.iterator();
                    double closest = triangleWidth;
                    DrawnItem closestItem = null;

                    // The triangle centre is taken with getNorthing as x and getEasting as y, the
                    // same mapping updateRotateButton uses.
                    Telemetry polar = ViewportCalculator.computeCentre(TriangleModel.getInstance());
                    double centreX = polar.getNorthing();
                    double centreY = polar.getEasting();

                    while (iter.hasNext()) {
                        DrawnItem i = iter.next();
                        CoordView cv = (CoordView) i.getView();
                        if (cv.getVisibility() == View.VISIBLE) {
                            double cvY = cv.getCoordCentreY();
                            double cvX = cv.getCoordCentreX();
                            // Each CoordView centre is pushed out from the triangle centre by the
                            // view scale: heading and distance from the centre are found, the
                            // distance is multiplied by getScale, and the point is rebuilt along
                            // the same heading. A distance of 100 at scale 1.5 becomes 150. The
                            // zoomed centre is stored on the CoordView and measured against the
                            // tap.
                            polar = new RectangularSolver(centreY, centreX, cvY, cvX);
                            double zoomAngle = polar.getHeading();
                            double zoomLength = polar.getHorizontalDistance();
                            zoomLength *= triangleView.getScale();
                            polar = new PolarResult(centreY, centreX, zoomAngle, zoomLength);
                            cv.setCoordCentreXZoomed(polar.getNorthing());
                            cv.setCoordCentreYZoomed(polar.getEasting());
                            cvY = cv.getCoordCentreYZoomed();
                            cvX = cv.getCoordCentreXZoomed();
                            polar = new RectangularSolver(cvY, cvX, upY, upX);
                            if (polar.getHorizontalDistance() < closest) {
                                closest = polar.getHorizontalDistance();
                                closestItem = i;
                            }
                        }
                    }
                    // Only the nearest visible item counts, and only when it is under tapTolerance
                    // (50 px); farther taps select nothing.
                    if (closest < tapTolerance) {
                        if (closestItem != null) {
                            if (closestItem.getView().getVisibility() == View.VISIBLE) {
                                closestItem.getCell().select(closestItem.getView(), longTap);
                            }
                        }
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps the later events of
                // the gesture, such as ACTION_UP, coming to this listener.
                return true;
            }
        });

    }

    /**
     * Captures the current background RGB before saveTheme switches the theme, then reads the
     * new one. Reversing these steps would fade between two identical colours.
     */
    private void applyColorTheme(int id) {
        // Splits the packed colour into its 8-bit channels: 0xFF102030 gives R 0x10, G 0x20 and B
        // 0x30. The fade below rebuilds both ends as fully opaque.
        int coc = ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getBackgroundColor());
        int defaultR = (coc >> 16) & 0xFF;
        int defaultG = (coc >> 8) & 0xFF;
        int defaultB = (coc >> 0) & 0xFF;
        int style = ThemeManager.getStyleFor(id);
        ThemeManager.saveTheme(id, style);
        coc = ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getBackgroundColor());
        int newR = (coc >> 16) & 0xFF;
        int newG = (coc >> 8) & 0xFF;
        int newB = (coc >> 0) & 0xFF;

        // The animated fade runs only on API 23 and up; older versions switch straight to the new
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ObjectAnimator colorFade = ObjectAnimator.ofObject(triangleView, "backgroundColor", new ArgbEvaluator(), Color.argb(0xFF, defaultR, defaultG, defaultB), Color.argb(0xFF, newR, newG, newB));
            colorFade.setDuration(AppState.animationDuration);
            colorFade.start();
        } else {
            triangleView.setBackgroundColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getBackgroundColor()));
        }
        dataValuesWebView.setBackgroundColor(Color.TRANSPARENT);

        // The page colour calls depend on functions defined in the page, so they are sent only
        // after onPageFinished has set pageLoaded.
        if (pageLoaded) {
            setWebBackgroundByTheme();
            String rgbColor = String.format("#%06X", (0xFFFFFF & ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor())));
            dataValuesWebView.loadUrl("javascript:setFontColor(" + "\"" + rgbColor + "\")");
        }

        coordEditText.setTextColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor()));
        coordNEditText.setTextColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor()));

        // collectTextViews also returns views that are not TextViews, so the instanceof check
        // keeps setTextColor to real TextViews.
        ArrayList<View> viewList = new ArrayList<>();
        collectTextViews(triangleView, viewList);
        for (View v : viewList) {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor()));
            }
        }

        triangle.setLineColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getLineColor()));
        triangle.setFillColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getFillColor()));
        triangle.setLabelColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getLabelColor()));
        triangle.setPointColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getPointColor()));
        triangle.setAngleColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getAngleColor()));

        // Applies the new theme style to the activity after saveTheme has recorded it.
        this.setTheme(style);

        // updateButtonTints runs last: it re-tints every button in the new colours and replays
        // each saved toggle.
        keypad.applyTheme(instance);
        updateButtonTints();
    }

    /**
     * Both touch listeners return true, so each EditText's own onTouchEvent is skipped;
     * KeyboardHelper.handleTouch gets the event, then the touched field becomes the active one.
     */
    private void setupCoordInputs() {
        coordEditText = (EditText) findViewById(R.id.user_input_coord_e);
        coordNEditText = (EditText) findViewById(R.id.user_input_coord_n);
        coordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardHelper.handleTouch(v, event, coordEditText);
                TrianglesActivity.setUserInputTextFieldActive(coordEditText);
                return true;
            }
        });
        coordNEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardHelper.handleTouch(v, event, coordNEditText);
                TrianglesActivity.setUserInputTextFieldActive(coordNEditText);
                return true;
            }
        });
    }

    /**
     * Turns the ring-above character into the &deg; entity and double quotes into &quot;, so a
     * bearing survives inside the JavaScript string in addHtmlElement.
     */
    public static String escapeHtml(String text) {
        text = text.replace("\u02da", "&deg;");
        text = text.replace("\"", "&quot;");
        return text;
    }

    /**
     * With a 1080-pixel-wide screen, panelMargin 7 and textSize 14, each side panel is 1080 / 7 =
     * 154, plus 14 and 6, giving 174, and the centre is 1080 - 348 = 732 wide. With coordinates
     * off, the sides are 5 each and the centre is 1070. Top and bottom are always 80.
     */
    private void computeLayout(int panelMargin) {
        bottomPanelHeight = 80;
        topPanelHeight = 80;
        if (coordsEnabled) {
            leftPanelWidth = (screenWidth / panelMargin) + textSize + 6;
            rightPanelWidth = screenWidth / panelMargin + textSize + 6;
        } else {
            leftPanelWidth = 5;
            rightPanelWidth = 5;
        }
        centrePanelWidth = screenWidth - leftPanelWidth - rightPanelWidth;
        centrePanelHeight = screenHeight - topPanelHeight - bottomPanelHeight;
    }

    /**
     * Returning false leaves the vertical scroll view to handle every touch itself.
     */
    private void setupVerticalScroll() {
        verticalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    event.getX();
                    event.getY();
                }
                return false;
            }
        });
    }

    /**
     * Pressing a zoom button sets the direction and starts or wakes the worker; releasing sets
     * zoomPaused so the worker parks. Both listeners return false so the button's own touch
     * handling still runs.
     */
    private void setupZoomButtons() {

        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        PorterDuffColorFilter green = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getActiveColor()), PorterDuff.Mode.SRC_ATOP);
                        // startZoom still sees the pause flag from the last release, and clears it
                        // as it notifies the parked worker.
                        zoomMode = "zoomIn";
                        zoomInButton.getDrawable().setColorFilter(green);
                        startZoom();
                        zoomPaused = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
                        zoomInButton.getDrawable().setColorFilter(grey);
                        // The worker sees this flag on its next pass, parks on zoomLock, and stays
                        // parked until the next press.
                        zoomPaused = true;
                        triangleView.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        PorterDuffColorFilter green = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor()), PorterDuff.Mode.SRC_ATOP);
                        zoomMode = "zoomOut";
                        startZoom();
                        zoomOutButton.getDrawable().setColorFilter(green);
                        zoomPaused = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
                        zoomOutButton.getDrawable().setColorFilter(grey);
                        zoomPaused = true;
                        triangleView.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Returns zoom and scale to 1, re-centres, rebuilds the triangle from its reset state and
     * closes every open panel. drawnItems is emptied after buildPoints and before buildLabels, so
     * the tap search sees only what is added from then on.
     */
    private void newTriangle() {
        triangleView.resetZoom();
        TriangleModel.getInstance().setScale(1.0F);
        centreScroll();
        triangle.reset();
        triangle.setScale(1.0F);
        triangle.buildPoints();
        drawnItems.clear();
        triangle.buildLabels();
        triangle.refresh();
        // updateButtonTints also replays the saved toggles, so the new triangle shows the same
        // layers as before.
        updateButtonTints();
        TriangleModel.getInstance().reset();
        verticalScrollView.invalidate();
        verticalScrollView.requestLayout();
        controlPanel.bringToFront();
        controlPanel.hidePanel();
        centreScroll();
        if (keypad.getPanel().getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
        if (powerPanel.getVisibility() == View.VISIBLE) {
            powerPanel.hidePanel();
        }
        if (dataValuesPanel.getVisibility() == View.VISIBLE) {
            dataValuesPanel.hidePanel();
        }
        if (colorChooserPanel.getVisibility() == View.VISIBLE) {
            colorChooserPanel.hidePanel();
        }

    }

    /**
     * Rotates through the triangle's geometry, then moves the clockwise button to the new centre.
     */
    private void rotate90() {
        triangle.getGeometry().rotate90();
        updateRotateButton();
    }

    /**
     * Centres the 40 by 40 pixel clockwise button on the triangle centre by subtracting half its
     * size: a centre of northing 2000 and easting 1980 gives a left margin of 1980 and a top
     * margin of 1960.
     */
    private void updateRotateButton() {
        Telemetry centre = ViewportCalculator.computeCentre(TriangleModel.getInstance());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(40, 40);
        params.leftMargin = (int) centre.getNorthing() - 20;
        params.topMargin = (int) centre.getEasting() - 20;
        clockwiseButton.setLayoutParams(params);
        clockwiseButton.invalidate();
        clockwiseButton.requestLayout();
    }

    /**
     * Same offsets as centreX and centreY, applied to both scroll views.
     */
    private void centreScroll() {
        verticalScrollView.setScrollY(scrollCentre - (screenHeight / 2));
        horizontalScrollView.setScrollX(scrollCentre - (screenWidth / 2));
    }

    /**
     * Waits for the first pre-draw, when the scroll views have been laid out around the 4000-pixel
     * canvas, then removes itself so it runs once. Returning false skips that frame, so the first
     * frame drawn already shows the centred position.
     */
    private void centreScrollOnLayout() {
        screenLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                TrianglesActivity.verticalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                verticalScrollView.setScrollY(scrollCentre - (screenHeight / 2));
                horizontalScrollView.setScrollX(scrollCentre - (screenWidth / 2));
                return false;
            }
        });
    }

    /**
     * Puts every button back to its base tint and visibility, themes the panels and input fields,
     * hides the input area, and then replays the saved display toggles. Resection is greyed here
     * and not replayed.
     */
    private void updateButtonTints() {
        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter bright = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor()), PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter red = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter lightgrey = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        if (TriangleModel.getInstance().isClockwise()) {
            // setBackgroundResource installs a new drawable, so the grey filter on the next step
            // has to be applied after it.
            clockwiseButton.setBackgroundResource(R.mipmap.clockwise);
        } else {
            clockwiseButton.setBackgroundResource(R.mipmap.anti_clockwise);
        }

        clockwiseButton.getBackground().setColorFilter(grey);
        debugIntersectButton.getDrawable().setColorFilter(grey);
        debugWcbButton.getDrawable().setColorFilter(grey);
        rotateButton.getDrawable().setColorFilter(grey);
        centreButton.getDrawable().setColorFilter(grey);
        zoomInButton.getDrawable().setColorFilter(grey);
        zoomOutButton.getDrawable().setColorFilter(grey);
        resectionButton.getDrawable().setColorFilter(grey);
        colorsButton.getDrawable().setColorFilter(grey);
        dataValuesButton.getDrawable().setColorFilter(grey);
        controlDrawerButton.getDrawable().setColorFilter(grey);
        powerHelpButton.getDrawable().setColorFilter(grey);
        powerButton.getDrawable().setColorFilter(red);
        helpButton.getDrawable().setColorFilter(lightgrey);
        newTriangleButton.getDrawable().setColorFilter(grey);

        clockwiseButton.setVisibility(View.VISIBLE);
        centreButton.setVisibility((View.VISIBLE));
        debugIntersectButton.setVisibility(View.VISIBLE);
        debugWcbButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        intersectButton.setVisibility(View.VISIBLE);
        anglesButton.setVisibility(View.VISIBLE);
        lengthButton.setVisibility(View.VISIBLE);
        wcbButton.setVisibility(View.VISIBLE);
        resectionButton.setVisibility(View.VISIBLE);
        coordsButton.setVisibility(View.VISIBLE);
        zoomInButton.setVisibility((View.VISIBLE));
        zoomOutButton.setVisibility((View.VISIBLE));
        powerButton.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
        newTriangleButton.setVisibility(View.VISIBLE);

        controlPanel.setBackgroundColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getBackgroundColor()));
        powerPanel.setBackgroundColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getBackgroundColor()));
        powerPanel.setVisibility(View.INVISIBLE);
        coordEditText.setBackgroundColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getBackgroundColor()));
        coordNEditText.setBackgroundColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getBackgroundColor()));
        coordEditText.setTextColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor()));
        coordNEditText.setTextColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getForegroundColor()));
        coordEditText.setTextSize(inputTextSize);
        coordNEditText.setTextSize(inputTextSize);
        userInputLayout.setVisibility(View.INVISIBLE);
        coordNEditText.setVisibility(View.INVISIBLE);
        coordEditText.setVisibility(View.INVISIBLE);

        // Any stored value other than "false", an unset one included, turns the layer on here. The
        // click handler uses the opposite test against "true".
        if(ThemeManager.getPreference(intersectKey).compareTo("false")==0) {
            deactivateIntersect();
        } else {
            activateIntersect();
        }

        if(ThemeManager.getPreference(anglesKey).compareTo("false")==0) {
            deactivateAngles();
        } else {
            activateAngles();
        }

        if(ThemeManager.getPreference(lengthKey).compareTo("false")==0) {
            deactivateLength();
        } else {
            activateLength();
        }

        if(ThemeManager.getPreference(wcbKey).compareTo("false")==0) {
            deactivateWcb();
        } else {
            activateWcb();
        }

        if(ThemeManager.getPreference(coordsKey).compareTo("false")==0) {
            deactivateCoords();
        } else {
            activateCoords();
        }


        // The coordinate toggle changes panel widths and refreshes the model, so the clockwise
        // button is placed again after the replay.
        updateRotateButton();
        triangleView.invalidate();
        updateRotateButton();
    }

    /**
     * Mirror of deactivateAngles: active tint, selected, "true" saved under the key, and the model
     * shows the layer again.
     */
    private void activateAngles() {
        PorterDuffColorFilter green = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getActiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.anglesButton.getDrawable().setColorFilter(green);
        anglesButton.setSelected(true);
        ThemeManager.setPreference("true", anglesKey);
        TriangleModel.getInstance().showAngles();
        triangleView.invalidate();
    }

    public static void showColorChooser() {
        colorChooserPanel.setVisibility(View.VISIBLE);
        colorChooserPanel.showPanel();
    }

    /**
     * coordsEnabled must be true before computeLayout so the side panels get their full width; the
     * model is then refreshed and the clockwise button repositioned.
     */
    private void activateCoords() {
        coordsEnabled = true;
        PorterDuffColorFilter green = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getActiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.coordsButton.getDrawable().setColorFilter(green);
        coordsButton.setSelected(true);
        ThemeManager.setPreference("true", coordsKey);
        computeLayout(panelMargin);
        TriangleModel.getInstance().showCoords();
        TriangleModel.getInstance().refresh();
        triangleView.invalidate();
        updateRotateButton();
    }

    private void activateIntersect() {
        PorterDuffColorFilter green = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getActiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.intersectButton.getDrawable().setColorFilter(green);
        intersectButton.setSelected(true);
        ThemeManager.setPreference("true", intersectKey);
        TriangleModel.getInstance();
        TriangleModel.setIntersectEnabled(true);
        TriangleModel.getInstance().publishDataValues();
        triangleView.invalidate();
    }

    private void activateLength() {
        PorterDuffColorFilter green = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getActiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.lengthButton.getDrawable().setColorFilter(green);
        lengthButton.setSelected(true);
        lengthButton.setVisibility(View.VISIBLE);
        ThemeManager.setPreference("true", lengthKey);
        TriangleModel.getInstance().showLengths();
        triangleView.invalidate();
    }

    /**
     * Resection forces a fixed set of layers: angles and lengths off, coordinates and WCB on. Each
     * of those calls saves its own preference before the resection button is marked active.
     */
    private void activateResection() {
        deactivateAngles();
        deactivateLength();
        activateCoords();
        activateWcb();
        PorterDuffColorFilter green = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getActiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.resectionButton.getDrawable().setColorFilter(green);
        resectionButton.setSelected(true);
        resectionButton.setVisibility(View.VISIBLE);
        ThemeManager.setPreference("true", resectionKey);
        updateRotateButton();
    }

    /**
     * For a coordinate pair, the id of the given view picks which field is active: that field gets
     * full opacity and the cursor, the other is dimmed to 0.6, and activeTextView switches to the
     * matching easting or northing label. For any other input the easting field is always the
     * active one and activeTextView is left as the caller set it. Both fields stay enabled and
     * clickable so a tap can switch between them.
     */
    public static void setUserInputTextFieldActive(View view) {
        if (currentInputType instanceof InputCell.CoordPair) {
            if (view.getId() == R.id.user_input_coord_e) {
                coordEditText.setAlpha(1.0f);
                coordEditText.setActivated(true);
                coordEditText.setSelected(true);
                coordEditText.setEnabled(true);
                coordEditText.setClickable(true);
                coordEditText.setCursorVisible(true);
                coordNEditText.setAlpha(0.6f);
                coordNEditText.setSelected(false);
                coordNEditText.setActivated(false);
                coordNEditText.setEnabled(true);
                coordNEditText.setClickable(true);
                coordNEditText.setCursorVisible(false);
                activeTextView = (TextView) ((InputCell.CoordPair) currentInputType).getEasting().getView();
                activeEditText = coordEditText;
            } else if (view.getId() == R.id.user_input_coord_n) {
                coordNEditText.setAlpha(1.0f);
                coordNEditText.setActivated(true);
                coordNEditText.setSelected(true);
                coordNEditText.setEnabled(true);
                coordNEditText.setClickable(true);
                coordNEditText.setCursorVisible(true);
                coordEditText.setAlpha(0.6f);
                coordEditText.setSelected(false);
                coordEditText.setActivated(false);
                coordEditText.setEnabled(true);
                coordEditText.setClickable(true);
                coordEditText.setCursorVisible(false);
                activeTextView = (TextView) ((InputCell.CoordPair) currentInputType).getNorthing().getView();
                activeEditText = coordNEditText;
            }
        } else {
            activeEditText = coordEditText;
            coordEditText.setAlpha(1.0f);
            coordEditText.setActivated(true);
            coordEditText.setSelected(true);
            coordEditText.setEnabled(true);
            coordEditText.setClickable(true);
            coordEditText.setCursorVisible(true);
            coordNEditText.setAlpha(0.7f);
            coordNEditText.setSelected(false);
            coordNEditText.setActivated(false);
            coordNEditText.setEnabled(true);
            coordNEditText.setClickable(true);
            coordNEditText.setCursorVisible(false);
        }
    }

    /**
     * Same settings as the non-pair branch of setUserInputTextFieldActive; the view argument is
     * not read.
     */
    public static void setUserInputTextFieldActiveForOther(View view) {
        activeEditText = coordEditText;
        coordEditText.setAlpha(1.0f);
        coordEditText.setActivated(true);
        coordEditText.setSelected(true);
        coordEditText.setEnabled(true);
        coordEditText.setClickable(true);
        coordEditText.setCursorVisible(true);
        coordNEditText.setAlpha(0.7f);
        coordNEditText.setSelected(false);
        coordNEditText.setActivated(false);
        coordNEditText.setEnabled(true);
        coordNEditText.setClickable(true);
        coordNEditText.setCursorVisible(false);
    }

    /**
     * Shows the clockwise toggle along with the WCB layer and re-places it on the triangle centre.
     */
    private void activateWcb() {
        PorterDuffColorFilter green = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getActiveColor()), PorterDuff.Mode.SRC_ATOP);
        this.wcbButton.getDrawable().setColorFilter(green);
        wcbButton.setSelected(true);
        ThemeManager.setPreference("true", wcbKey);
        TriangleModel.getInstance().showWcb();
        triangleView.invalidate();
        clockwiseButton.setVisibility(View.VISIBLE);
        updateRotateButton();
    }

    /**
     * Synchronized on the activity so two presses cannot both create a worker. A paused worker is
     * woken first; a new worker is created only while zooming is false.
     */
    private synchronized void startZoom() {
        if (zoomPaused) {
            // Clearing the flag and notifying inside zoomLock means the worker, which checks the
            // flag again under the same lock before waiting, either sees false and skips the wait
            // or is already waiting and gets the notify.
            synchronized (zoomLock) {
                zoomPaused = false;
                zoomLock.notify();
            }
        }

        if (!zooming) {
            final Runnable zoomStep = new Runnable() {
                public void run() {
                    if (zoomMode.compareTo("zoomIn") == 0) {
                        zoomIn();

                    } else {
                        zoomOut();
                    }
                }

            };
            // Posts one step at once so a short tap still zooms before the worker's first pass.
            mainHandler.postDelayed(zoomStep, 1);

            final Runnable zoomStop = new Runnable() {
                public void run() {
                    verticalScrollView.invalidate();
                    verticalScrollView.requestLayout();
                    controlPanel.bringToFront();
                    controlPanel.hidePanel();
                }
            };

            // The worker never touches views. It posts zoomStep to the main looper and lets the
            // handler run the step on the UI thread.
            animationThread = new Thread() {
                public void run() {
                    finished = false;
                    zooming = true;

                    // Each pass posts one step, parks while paused, then sleeps zoomDelay ms; the
                    // loop ends only when stopZoom clears zooming.
                    while (zooming) {
                        mainHandler.postDelayed(zoomStep, 1);
                        if (zoomPaused) {
                            try {
                                synchronized (zoomLock) {
                                    // The flag is checked again while holding the lock, so a
                                    // resume that happened after the unlocked check does not leave
                                    // the worker waiting.
                                    if (zoomPaused)
                                        zoomLock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            if (zooming) {
                                animationThread.sleep(zoomDelay);
                            }

                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                    }
                    finished = true;
                }

            };
            // Set here on the UI thread, before start, so a second press arriving before the
            // worker runs does not create another worker.
            zooming = true;
            animationThread.start();
        }
    }

    /**
     * Clears zooming and zoomPaused, then notifies under zoomLock so a parked worker wakes, sees
     * zooming false and leaves its loop.
     */
    private void stopZoom() {
        zooming = false;
        zoomPaused = false;
        synchronized (zoomLock) {
            zoomLock.notify();
        }
    }

    /**
     * Keypad enter confirms the current edit.
     */
    @Override
    public void onEnter() {
        onConfirm();
    }

    /**
     * No action; onCreate hides this key.
     */
    @Override
    public void onKey3d() {
    }

    /**
     * Keypad digits and the point go through the length and decimal rules in inputDigit.
     */
    @Override
    public void onDigit(String key) {
        inputDigit(key);
    }

    /**
     * Clears the previous edit and loads the selected cell's value into the edit fields.
     * Coordinate pairs fill both fields; every other input fills only the easting field and hides
     * the northing one.
     */
    @Override
    public void onSelect(InputCell cell) {
        currentValue = "";
        currentItem = cell;
        currentInputType = cell.getInput();
        coordEditText.setText("");
        coordNEditText.setText("");
        if (currentInputType instanceof InputCell.CoordPair) {
            InputCell.Input first = ((InputCell.CoordPair) currentInputType).getEasting();
            InputCell.Input second = ((InputCell.CoordPair) currentInputType).getNorthing();
            coordEditText.setText(first.getValue().toString());
            coordNEditText.setText(second.getValue().toString());
            EditText e;
            // The field whose input reports isActive gets the cursor; otherwise the northing field
            // does.
            if (first.isActive()) {
                activeTextView = (TextView) first.getView();
                e = coordEditText;
            } else {
                activeTextView = (TextView) second.getView();
                e = coordNEditText;
            }

            setUserInputTextFieldActive(e);
            // currentValue starts from the easting value formatted with six decimals. If the value
            // is not a Double, the cast throws and the active label's text is used instead.
            // inputDigit rereads the active field anyway, so the first key press replaces this.
            try {
                currentValue = formatNumber((Double) (first.getValue()), "0.000000");
            } catch (ClassCastException cce) {
                currentValue = activeTextView.getText().toString();
            }
            coordEditText.setVisibility(View.VISIBLE);
            coordNEditText.setVisibility(View.VISIBLE);
        } else {
            try {
                String text;
                // An angle or WCB value is shown as DMS or plain decimal according to useDms, then
                // cut to decimalPlacesAngle (7) digits. Every other value uses six fixed decimals.
                if (currentInputType instanceof InputCell.Angle) {
                    if (useDms) {
                        text = ValueFormatter.format((Double) currentInputType.getValue(), decimalPlaces);
                        text = ValueFormatter.trimDigits(text, decimalPlacesAngle);
                    } else {
                        text = String.valueOf(currentInputType.getValue());
                        text = ValueFormatter.trimDigits(text, decimalPlacesAngle);
                    }
                    if (text.contains(".")) {
                        text = text.replaceAll("\\.?0*$", "");
                    }
                } else {
                    // Non-angle values show six fixed decimals with trailing zeros removed, e.g.
                    // 25.0 becomes "25".
                    text = formatNumber((Double) currentInputType.getValue(), "0.000000");
                }
                currentValue = text;
                activeTextView = (TextView) currentInputType.getView();
                setUserInputTextFieldActive(activeTextView);
                coordEditText.setText(text);
                coordEditText.setVisibility(View.VISIBLE);
                coordNEditText.setVisibility(View.INVISIBLE);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
        }

        // Panels are closed before the keypad opens, and the keypad panel is raised last so it
        // sits above everything in screenLayout.
        hideAllPanels();
        keypad.applyTheme(this);
        keypad.show(this);
        userInputLayout.setVisibility(View.VISIBLE);
        screenLayout.bringChildToFront(keypad.getPanel());
    }

    /**
     * The input panel closes first, so it is gone even when parsing fails. Each input type is
     * parsed its own way, then the cell applies the result and the canvas redraws.
     */
    @Override
    public void onConfirm() {
        try {
            hideInputPanel();

            // Coordinate pairs take the text of both edit fields directly, not currentValue, so
            // each half keeps what was typed in its own field.
            if (currentInputType instanceof InputCell.CoordPair) {
                ((InputCell.CoordPair) currentInputType).getEasting().setValue(coordEditText.getText());
                ((InputCell.CoordPair) currentInputType).getNorthing().setValue(coordNEditText.getText());
                setLabelsFixed(false);
            } else if (currentInputType instanceof InputCell.Angle) {
                if (useDms) {
                    // In DMS mode the typed text is turned into a number by InputParser.parseDms
                    // before it is stored.
                    double dms = InputParser.parseDms(currentValue);
                    currentInputType.setValue(dms);
                } else {
                    // Double.valueOf throws on "" or on text that is not a number. The catch below
                    // then skips applyInput, the cell keeps its old value and its label shows it.
                    double value = Double.valueOf(currentValue);
                    currentInputType.setValue(value);
                }
                setLabelsFixed(false);
            } else if (currentInputType instanceof InputCell.Length) {
                String formatted;
                // Lengths are normalised by ValueFormatter and stored as the resulting string.
                formatted = String.valueOf(ValueFormatter.normalize(currentValue));
                currentInputType.setValue(formatted);
            } else {
                // Other inputs are stored as typed text with every minus sign removed: "-12.5"
                // becomes "12.5".
                if (currentValue.contains("-")) // strip any minus sign
                {
                    currentValue = currentValue.replace("-", "");
                }
                currentInputType.setValue(currentValue);
            }
            currentValue = "";
            currentItem.applyInput(currentInputType);
            updateRotateButton();
            triangleView.invalidate();

            updateRotateButton();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            triangle.refresh();
        }
    }

    /**
     * Keypad delete removes one character through deleteChar.
     */
    @Override
    public void onDelete() {
        deleteChar();
    }

    /**
     * Flips the bearing direction in the model and recomputes bearings, then swaps the icon to
     * match. The new background drawable carries no filter, so the grey tint is applied again
     * afterwards.
     */
    public void clockWiseAntiClockwiseButtonClick(View view) {

        TriangleModel.getInstance().toggleDirection();
        TriangleModel.getInstance().updateBearings();
        if (TriangleModel.getInstance().isClockwise()) {
            clockwiseButton.setBackgroundResource(R.mipmap.clockwise);
        } else {
            clockwiseButton.setBackgroundResource(R.mipmap.anti_clockwise);
        }
        PorterDuffColorFilter grey = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getInactiveColor()), PorterDuff.Mode.SRC_ATOP);
        clockwiseButton.getBackground().setColorFilter(grey);
        clockwiseButton.setVisibility(View.VISIBLE);
        clockwiseButton.bringToFront();
    }

    /**
     * The pressed view's id is the theme id; applyColorTheme reads the old background before
     * switching, then the chooser closes.
     */
    public void colorsClick(View v) {
        int id = v.getId();

        applyColorTheme(id);
        ThemeManager.selectColor(id);
        hideColorChooser();
        triangleView.invalidate();

    }

    /**
     * Dispatches every control button by view id; ids not listed do nothing.
     */
    public void controlImageViewClick(View view) {
        switch (view.getId()) {
            case R.id.power_button:
                // Power stops the zoom worker and the keypad worker, then drops the keypad so the
                // lifecycle methods, which check for null, leave it alone during finish.
                stopZoom();
                keypad.stopWorker();
                keypad = null;
                finish();
                break;
            case R.id.help_button:
                helpDialog.showTitledMessage(instance.getString(R.string.app_title), FileSizeUtils.getHelpText(instance));
                break;
            case R.id.centre_button:
                resetCentre();
                break;
            case R.id.new_tri_button:
                newTriangle();
                break;
            case R.id.intersect_button:
                // Toggles compare the saved value with "true", so a missing or other value counts
                // as off and the press turns the layer on.
                if(ThemeManager.getPreference(intersectKey).compareTo("true")==0) {
                    deactivateIntersect();
                } else {
                    activateIntersect();
                }
                break;
            case R.id.angles_button:
                if(ThemeManager.getPreference(anglesKey).compareTo("true")==0) {
                    deactivateAngles();
                } else {
                    activateAngles();
                }
                break;
            case R.id.length_button:
                if(ThemeManager.getPreference(lengthKey).compareTo("true")==0) {
                    deactivateLength();
                } else {
                    activateLength();
                }
                break;
            case R.id.wcb_button:
                if(ThemeManager.getPreference(wcbKey).compareTo("true")==0) {
                    deactivateWcb();
                } else {
                    activateWcb();
                }
                break;
            case R.id.coords_button:
                if(ThemeManager.getPreference(coordsKey).compareTo("true")==0) {
                    deactivateCoords();
                } else {
                    activateCoords();
                }
                break;
            case R.id.resection_button:
                if (ThemeManager.getPreference(resectionKey).compareTo("true")==0) {
                    deactivateResection();
                } else {
                    activateResection();
                }
                break;
            case R.id.debug_intersect_button:
                debugIntersect();
                break;
            case R.id.debug_wcb_button:
                debugWcb();
                break;
            case R.id.rotate_90:
                rotate90();
                break;
        }

    }

    /**
     * Toggles DMS entry. useDms is static and flips on every press. Only an angle being edited, with
     * a number typed, gets its text converted and the key icon swapped.
     */
    @Override
    public void onDms() {
        // The new icon drawable has no filter, so the shade is applied after each swap.
        PorterDuffColorFilter shade = new PorterDuffColorFilter(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getButtonTextColor()), PorterDuff.Mode.SRC_ATOP);
        ImageButton dmsKey = (ImageButton) TrianglesActivity.instance.findViewById(R.id.dms_key);
        useDms = !useDms;
        if (currentInputType instanceof InputCell.Angle && currentValue.matches(".*[0-9].*")) {
            String formatted;
            // The number is read from currentValue, then written back as DMS or decimal text
            // trimmed to decimalPlacesAngle digits, and pushed to both the input and the active
            // field.
            double d = Double.valueOf(currentValue);
            if (useDms) {
                dmsKey.setImageDrawable(instance.getResources().getDrawable(ThemeManager.getInstance().getDecToDmsIcon()));
                formatted = ValueFormatter.format(d, decimalPlaces);
                if (formatted.contains(".")) {
                    formatted = formatted.replaceAll("\\.?0*$", "");
                }
            } else {
                dmsKey.setImageDrawable(instance.getResources().getDrawable(ThemeManager.getInstance().getDmsToDecIcon()));
                formatted = NumberParser.format(d);
            }
            dmsKey.getDrawable().setColorFilter(shade);
            currentValue = ValueFormatter.trimDigits(formatted, decimalPlacesAngle);
            currentInputType.setValue(currentValue);
            activeEditText.setText(currentValue);
        }

    }

    /**
     * Enforces input limits before inserting a key. Below maxInputLength (12): with no point yet,
     * a digit is refused at maxDigits (8) integer digits, or at 3 when the input's title matches
     * R.string.pol_wcb; a second point is refused; and after the point a digit typed to the right
     * of it is refused once length minus the point index exceeds maxDecimals (7). "1.123456" gives
     * 8 - 1 = 7 and still accepts a seventh decimal, while "1.1234567" gives 8 and refuses.
     */
    public void inputDigit(String key) {
        int pos;
        // instanceof is false for null, so currentValue is reread only when an edit field is
        // active.
        if (activeEditText instanceof EditText) {
            currentValue = activeEditText.getText().toString();
        }
        if (currentValue.length() < maxInputLength) {
            if (currentValue.indexOf('.') < 0) {
                if (key.compareTo(".") != 0 && (currentValue.length() >= maxDigits
                        || getString(R.string.pol_wcb).equals(currentItem.getInput().getTitle()) && (currentValue.length() >= 3))) {
                    return;
                }

            } else if (key.compareTo(".") == 0) return;

            else if ((activeEditText.getSelectionStart() > currentValue.indexOf('.')) &&
                    ((currentValue.length() - currentValue.indexOf('.')) > maxDecimals)) {
                return;
            }
        } else {
            // At 12 or more characters, a key typed after the point is dropped. With the cursor at
            // or before the point, the last character is removed to make room and the key is
            // inserted at the cursor, e.g. "12345.678901" with the cursor at 2 becomes
            // "12345.67890" before the insert.
            pos = activeEditText.getSelectionStart();
            if (pos > currentValue.indexOf('.')) {
                return;
            } else {
                currentValue = currentValue.substring(0, currentValue.length() - 1);
                activeEditText.setText(currentValue);
                activeEditText.setSelection(pos);
            }
        }
        insertText(key);

    }

    /**
     * Opens the table only from INVISIBLE: the control panel closes, the model republishes its
     * values so the page is current, and the table is raised above other children. Any other state
     * closes it.
     */
    public void dataValuesButtonClick(View view) {
        if (dataValuesPanel.getVisibility() == View.INVISIBLE) {
            if (controlPanel.getVisibility() == View.VISIBLE) {
                controlPanel.hidePanel();
            }
            TriangleModel.getInstance().publishDataValues();
            dataValuesPanel.showPanel();
            screenLayout.bringChildToFront(dataValuesPanel);
        } else {
            dataValuesPanel.hidePanel();
        }
    }

    /**
     * No action; onCreate hides this key.
     */
    @Override
    public void onDb() {
    }

    /**
     * With either edit field focused, the key is inserted at the cursor and the cursor moves past
     * it: "12.5" with the cursor at 2 and key "7" becomes "127.5" with the cursor at 3. Otherwise
     * the key is appended. The canvas label is updated each time so it mirrors the edit live.
     */
    public void insertText(String key) {
        if (coordEditText.isFocused() || coordNEditText.isFocused()) {
            int pos = activeEditText.getSelectionStart();
            CharSequence part1 = activeEditText.getText().subSequence(0, pos);
            CharSequence part2 = activeEditText.getText().subSequence(pos, activeEditText.length());
            CharSequence txt = part1 + key + part2;
            currentValue = txt.toString();
            activeTextView.setText(txt);
            activeEditText.setText(txt);
            activeEditText.setSelection(pos + 1);
        } else {
            currentValue += key;
            activeTextView.setText(currentValue);
            activeEditText.setText(currentValue);
        }

    }

    public void hidePowerHelpPanel(View v) {
    }

    /**
     * Fades the keypad out and hides the edit fields' container; the edit text itself is kept.
     */
    public void hideInputPanel() {
        keypad.fadeOut();
        userInputLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Left empty, so the back key does not leave the activity; the power button's finish is the
     * way out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Order matters: requestWindowFeature has to come before setContentView, instance and the
     * screen metrics are needed by computeLayout and ColorResolver, and the edit fields, panels
     * and buttons must exist before updateButtonTints touches them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_triangles_custom_scrolls_web_view);
        screenLayout = (RelativeLayout) findViewById(R.id.screen_sized_view_for_layout);
        screenLayout.setBackgroundColor(0);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        instance = this;
        DisplayMetrics metrics = new DisplayMetrics();
        TrianglesActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Only a stored "true" enables coordinates at start; an unset preference leaves them off.
        if(ThemeManager.getPreference(coordsKey).compareTo("true")==0) {
            coordsEnabled = true;
        } else {
            coordsEnabled = false;
        }
        computeLayout(panelMargin);
        int themeId = ThemeManager.loadSavedTheme();
        this.setTheme(ThemeManager.getStyleFor(themeId));

        helpDialog = new DialogHelper(this);
        drawnItems = new ArrayList<>();
        centreButton = (ImageView) findViewById(R.id.centre_button);
        debugIntersectButton = (ImageView) findViewById(R.id.debug_intersect_button);
        debugWcbButton = (ImageView) findViewById(R.id.debug_wcb_button);
        rotateButton = (ImageView) findViewById(R.id.rotate_90);
        coordsButton = (ImageView) findViewById(R.id.coords_button);
        wcbButton = (ImageView) findViewById(R.id.wcb_button);
        lengthButton = (ImageView) findViewById(R.id.length_button);
        intersectButton = (ImageView) findViewById(R.id.intersect_button);
        anglesButton = (ImageView) findViewById(R.id.angles_button);
        clockwiseButton = (ImageView) findViewById(R.id.wcb_clockwise_or_anti_clockwise);
        powerButton = (ImageView) findViewById(R.id.power_button);
        helpButton = (ImageView) findViewById(R.id.help_button);
        newTriangleButton = (ImageView) findViewById(R.id.new_tri_button);
        resectionButton = (ImageView) findViewById(R.id.resection_button);
        zoomInButton = (ImageView) findViewById(R.id.zoom_in_button);
        zoomOutButton = (ImageView) findViewById(R.id.zoom_out_button);
        setupZoomButtons();

        keypad = new NumericKeypad(getLayoutInflater(), screenLayout, screenWidth);
        keypad.setKeyListener(this);
        keypad.setEnterListener(this);
        keypad.hide3dKey();
        keypad.hideDbKey();

        colorChooserPanel = (SlidingPanelColorChooser) findViewById(R.id.colors_sliding_panel);
        colorsButton = (ImageView) findViewById(R.id.colors_button_tri);
        setupColorsButton();

        controlPanel = (SlidingPanelControlButtons) findViewById(R.id.sliding_drawer_for_control_buttons_lhs);
        controlDrawerButton = (ImageView) findViewById(R.id.control_button_drawer_lhs_corner);
        setupControlButtons();

        powerPanel = (SlidingPanelPowerAndOtherButtons) findViewById(R.id.sliding_drawer_for_power_help_buttons_rhs);
        powerHelpButton = (ImageView) findViewById(R.id.power_help_button_tri);

        dataValuesPanel = (SlidingPanelTriangleDataValues) findViewById(R.id.sliding_panel_data_values);
        // This is the same view as dataValuesWebView; any touch on the page closes the data values
        // panel and is consumed.
        WebView dv = (WebView) findViewById(R.id.data_values_web_view);
        dv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dataValuesPanel.hidePanel();
                return true;
            }
        });
        dataValuesButton = (ImageView) findViewById(R.id.data_values_button);
        dataValuesWebView = (WebView) findViewById(R.id.data_values_web_view);
        dataValuesWebView.getSettings().setJavaScriptEnabled(true);
        setupDataValuesWebView();


        verticalScrollView = (CustomVerticalScrollView) findViewById(R.id.vertical_scroll_view_for_custom_canvas);
        verticalScrollView.setBackgroundColor(0);
        verticalScrollView.setVisibility(View.VISIBLE);
        setupVerticalScroll();

        horizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.horizontal_scroll_view_for_custom_canvas);
        setupHorizontalScroll();
        createTriangle(false);
        userInputLayout = (LinearLayout) (findViewById(R.id.user_input_above_keypad));
        setupCoordInputs();
        triangleView = (TriCustomDrawableView) findViewById(R.id.tri_custom_drawable_view_xml);
        triangleView.setTriangle(triangle);
        triangleView.setVisibility(View.VISIBLE);
        triangleView.setBackgroundColor(ColorResolver.resolve(TrianglesActivity.instance, ThemeManager.getInstance().getBackgroundColor()));
        // The canvas is 4000 by 4000 pixels, larger than the screen, so the two scroll views can
        // pan it; centreScrollOnLayout then centres it once laid out.
        ViewGroup.LayoutParams layoutParams = triangleView.getLayoutParams();
        layoutParams.width = triangleWidth; // measured in pixels
        layoutParams.height = triangleHeight; // measured in pixels
        triangleView.setLayoutParams(layoutParams);
        centreScrollOnLayout();
        triangle.buildPoints();
        triangle.buildLabels();
        triangle.show();
        triangleView.invalidate();
        updateButtonTints();
        dataValuesPanel.setVisibility(View.INVISIBLE);
        controlPanel.setVisibility(View.INVISIBLE);
        setupTriangleTouch();

        screenLayout.bringToFront();
        screenLayout.addView(keypad.getPanel());
        // These three layers always start off whatever was saved, and their preferences are
        // overwritten with "false".
        deactivateCoords();
        deactivateWcb();
        deactivateIntersect();

        // The tutorial overlay is shown only when the saved theme is black on white.
        if (themeId == R.id.black_on_white) {
            TutorialOverlay to = new TutorialOverlay(this);
            to.setRepeating(false);
            to.setStartDelay(0);
            to.setStepDelay(20);
            to.show();
        }

    }

    /**
     * Stops the zoom worker; the keypad worker is stopped too unless the power button already
     * dropped the keypad.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopZoom();
        if (keypad != null) {
            keypad.stopWorker();
        }
    }

    /**
     * Each lifecycle call skips the keypad once the power button has set it to null.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (keypad != null) {
            keypad.requestPause();
        }
    }

    /**
     * After a stop, onRestart and then onResume both call resumeWorker.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (keypad != null) {
            keypad.resumeWorker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keypad != null) {
            keypad.resumeWorker();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shows or hides the power panel according to its current visibility.
     */
    public void showPowerHelpPanel(View v) {
        if (powerPanel.getVisibility() == View.VISIBLE) {
            powerPanel.hidePanel();
        } else {
            powerPanel.showPanel();
        }
    }

    /**
     * Deletes at the cursor. With the cursor at the end the last character goes; otherwise the
     * character after the cursor is removed, so "12.5" with the cursor at 1 becomes "1.5" and the
     * cursor stays at 1. The label and the field are both updated. With no active field, the last
     * character of currentValue is dropped and only the label changes.
     */
    public void deleteChar() {
        int pos;
        if (activeEditText instanceof EditText) {
            if (activeEditText != null) {
                if (activeEditText.getText().length() > 0) {
                    pos = activeEditText.getSelectionStart();
                    if (pos == activeEditText.length()) {
                        if (activeEditText.length() > 0) {
                            currentValue = activeEditText.getText().subSequence(0, pos - 1).toString();
                            activeTextView.setText(currentValue);
                            activeEditText.setText(currentValue);
                            pos = activeEditText.getText().length();
                        } else {
                            return;
                        }
                    } else {
                        CharSequence part1 = activeEditText.getText().subSequence(0, pos);
                        CharSequence part2 = activeEditText.getText().subSequence(pos + 1, activeEditText.length());
                        currentValue = part1.toString() + part2.toString();
                        activeTextView.setText(currentValue);
                        activeEditText.setText(currentValue);
                        pos = part1.length();
                    }
                    activeEditText.setSelection(pos);
                }
            }
        } else {
            if (currentValue.length() > 0) {
                currentValue = currentValue.substring(0, currentValue.length() - 1);
                activeTextView.setText(currentValue);
            }
        }
    }

    public void showControlPanel() {
        controlPanel.setVisibility(View.VISIBLE);
        controlPanel.showPanel();
    }

    public void hideControlPanel() {
        controlPanel.setVisibility(View.VISIBLE);
        controlPanel.hidePanel();
    }

    /**
     * Runs on the UI thread through the zoomStep posts; each call is one zoom step of the canvas
     * view.
     */
    public void zoomIn() {
        triangleView.zoomIn();
    }

    public void zoomOut() {
        triangleView.zoomOut();
    }
}
