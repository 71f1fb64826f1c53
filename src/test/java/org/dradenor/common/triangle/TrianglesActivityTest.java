package org.dradenor.common.triangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Queue;

import org.dradenor.common.keypad.NumericKeypad;
import org.dradenor.common.views.CoordView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;
import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class TrianglesActivityTest {

    private static final double EPS = 1e-6;
    private ActivityController<TrianglesActivity> controller;
    private TrianglesActivity activity;
    private RelativeLayout canvas;
    private Triangle.Geometry geometry;

    @Before
    public void start() {
        // As MainActivity's start-up sets the theme up before the menu opens this screen.
        new ThemeManager(RuntimeEnvironment.getApplication(), AppState.defaultTheme);
        TrianglesActivity.useDms = true;
        controller = Robolectric.buildActivity(TrianglesActivity.class).setup();
        activity = controller.get();
        canvas = activity.findViewById(R.id.tri_custom_drawable_view_xml);
        geometry = TriangleModel.getInstance().getTriangle().getGeometry();
    }

    /** Ends the keypad's worker thread with the activity. */
    @After
    public void stop() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The canvas labels in the order the triangle adds them: for each vertex its E/N pair, then the length, angle and bearing labels. */
    private View label(int vertex, int kind) {
        return canvas.getChildAt(1 + 4 * vertex + kind);
    }

    private ArrayList<String> visibleTexts() {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 1; i < canvas.getChildCount(); i++) {
            View v = canvas.getChildAt(i);
            if (v instanceof CoordView && v.getVisibility() == View.VISIBLE) {
                texts.add(((CoordView) v).getText().toString());
            }
        }
        return texts;
    }

    /** Taps the canvas where the label is drawn (zoom 1). */
    private void tap(CoordView label) {
        float x = (float) label.getCoordCentreX();
        float y = (float) label.getCoordCentreY();
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses keypad keys ('<' delete, 'D' DMS, 'E' Enter) and lets the keypad's worker hand them over. */
    private void keys(String typed) throws Exception {
        for (char c : typed.toCharArray()) {
            int id = c == 'E' ? R.id.buttonenter : c == '.' ? R.id.buttonperiod : c == '<' ? R.id.delkey45 : c == 'D' ? R.id.dms_key
                    : new int[]{R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                    R.id.button6, R.id.button7, R.id.button8, R.id.button9}[c - '0'];
            activity.findViewById(id).performClick();
            // The tap waits in the keypad's queue until its worker hands it to the main thread.
            Field queue = NumericKeypad.class.getDeclaredField("pendingViews");
            queue.setAccessible(true);
            Field keypad = TrianglesActivity.class.getDeclaredField("keypad");
            keypad.setAccessible(true);
            for (int i = 0; i < 1000 && !((Queue<?>) queue.get(keypad.get(activity))).isEmpty(); i++) {
                Thread.sleep(2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        }
    }

    /** Lets the zoom worker's steps run for a while. */
    private void hold(int ms) throws Exception {
        for (int i = 0; i < ms / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private double angleSum() {
        return geometry.angle(0) + geometry.angle(1) + geometry.angle(2);
    }

    @Test
    public void opensWithTheDefaultTriangle() {
        // Lengths and angles are on; coordinates and bearings start off.
        ArrayList<String> texts = visibleTexts();
        assertEquals(6, texts.size());
        assertEquals("50", texts.get(0));
        assertEquals("50", texts.get(2));
        assertEquals("50", texts.get(4));
        assertEquals(View.INVISIBLE, ((RelativeLayout) label(0, 0)).getChildAt(0).getVisibility());
        assertEquals(500, geometry.e[0], EPS);
        assertEquals(143.30127, geometry.n[2], 1e-5);
        assertEquals(60, geometry.angle(2), EPS);
    }

    @Test
    public void newSideLengthKeepsTheOtherTwoSides() throws Exception {
        tap((CoordView) label(0, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_input_above_keypad).getVisibility());
        keys("<<60E");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.user_input_above_keypad).getVisibility());
        assertEquals("60", ((CoordView) label(0, 1)).getText().toString());
        assertEquals(50, geometry.length(1), EPS);
        assertEquals(50, geometry.length(2), EPS);
        // Cosine rule: cos A = (50² + 50² - 60²) / (2·50·50) = 0.28.
        assertEquals(Math.toDegrees(Math.acos(0.28)), geometry.angle(0), EPS);
        assertEquals(180, angleSum(), EPS);
        // A side longer than the other two together gives no triangle: nothing changes.
        tap((CoordView) label(0, 1));
        keys("<<200E");
        assertEquals(60, geometry.length(0), EPS);
    }

    @Test
    public void angleIsTypedInDmsOrDecimal() throws Exception {
        tap((CoordView) label(0, 2));
        // DMS on an emptied entry only switches the mode; twice brings DMS back.
        keys("<<DD45.3E");
        assertEquals(45.5, geometry.angle(0), EPS);
        assertEquals(50, geometry.length(1), EPS);
        assertEquals(50, geometry.length(2), EPS);
        assertEquals(180, angleSum(), EPS);
        // 30.15 typed as DMS becomes 30.25 on the switch to decimal.
        tap((CoordView) label(1, 2));
        EditText entry = activity.findViewById(R.id.user_input_coord_e);
        while (entry.length() > 0) {
            keys("<");
        }
        keys("30.15D");
        assertEquals("30.25", entry.getText().toString());
        keys("E");
        assertEquals(30.25, geometry.angle(1), EPS);
        assertEquals(180, angleSum(), EPS);
    }

    @Test
    public void angleIsSelectedAgainAfterAnAbandonedDmsEdit() throws Exception {
        tap((CoordView) label(0, 2));
        keys("D");
        tap((CoordView) label(1, 2));
        keys("D");
        tap((CoordView) label(0, 2));
        assertEquals("60", ((EditText) activity.findViewById(R.id.user_input_coord_e)).getText().toString());
    }

    @Test
    public void zoomStopsWhenTheButtonIsReleased() throws Exception {
        // The touches reach the button through its frame, as the screen's touches do.
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.zoom_in_button).getParent();
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        hold(40);
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The worker may post one last step before it parks.
        hold(100);
        float released = ((TriCustomDrawableView) canvas).getScale();
        assertTrue(released > 1);
        hold(150);
        assertEquals(released, ((TriCustomDrawableView) canvas).getScale(), 0);
        // Closing the screen ends the parked worker.
        Field worker = TrianglesActivity.class.getDeclaredField("animationThread");
        worker.setAccessible(true);
        controller.pause().stop().destroy();
        Thread thread = (Thread) worker.get(activity);
        thread.join(1000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void sideIsEditedWithAPointWhereTheLocaleUsesACommaDecimal() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            tap((CoordView) label(0, 1));
            assertEquals("50", ((EditText) activity.findViewById(R.id.user_input_coord_e)).getText().toString());
            keys(".5E");
            assertEquals(50.5, geometry.length(0), EPS);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void vertexMovesToTheTypedEasting() throws Exception {
        activity.findViewById(R.id.coords_button).performClick();
        RelativeLayout pair = (RelativeLayout) label(0, 0);
        tap((CoordView) pair.getChildAt(0));
        EditText east = activity.findViewById(R.id.user_input_coord_e);
        while (east.length() > 0) {
            keys("<");
        }
        keys("510E");
        assertEquals(510, geometry.e[0], EPS);
        assertEquals(100, geometry.n[0], EPS);
        assertEquals("510", ((CoordView) pair.getChildAt(0)).getText().toString());
        assertEquals(40, geometry.length(2), EPS);
    }

    @Test
    public void anglesButtonHidesTheAngleLabels() {
        activity.findViewById(R.id.angles_button).performClick();
        assertEquals(View.INVISIBLE, label(0, 2).getVisibility());
        assertEquals("false", ThemeManager.getPreference("angle992"));
        assertEquals(3, visibleTexts().size());
        activity.findViewById(R.id.angles_button).performClick();
        assertEquals(View.VISIBLE, label(0, 2).getVisibility());
    }

    @Test
    public void newTriangleRestoresTheDefault() throws Exception {
        tap((CoordView) label(0, 1));
        keys("<<70E");
        activity.findViewById(R.id.rotate_90).performClick();
        tap((CoordView) label(1, 1));
        activity.findViewById(R.id.new_tri_button).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.user_input_above_keypad).getVisibility());
        assertEquals(13, canvas.getChildCount());
        assertEquals(500, geometry.e[0], EPS);
        assertEquals(100, geometry.n[0], EPS);
        assertEquals(50, geometry.length(0), EPS);
        assertEquals("50", ((CoordView) label(0, 1)).getText().toString());
        // The fresh labels are the ones a tap finds.
        tap((CoordView) label(2, 1));
        keys("<<30E");
        assertEquals(30, geometry.length(2), EPS);
    }

    @Test
    public void bearingsTurnTheTriangleAndFollowTheDirection() {
        // Default: A(500,100), B(550,100), C(525,143.3) run anticlockwise, so
        // clockwise bearings go A-C-B-A and side AB is taken from B.
        assertEquals(270, geometry.bearing(2), EPS);
        activity.findViewById(R.id.wcb_clockwise_or_anti_clockwise).performClick();
        assertEquals(90, geometry.bearing(2), EPS);
        activity.findViewById(R.id.wcb_clockwise_or_anti_clockwise).performClick();
        // A bearing turns the whole triangle about the side's start: lengths and angles stay.
        geometry.setBearing(2, 300);
        assertEquals(300, geometry.bearing(2), EPS);
        assertEquals(550, geometry.e[1], EPS);
        assertEquals(50, geometry.length(0), EPS);
        assertEquals(60, geometry.angle(1), EPS);
        // Intersection from A and B along their bearings to C finds C.
        double[] c = geometry.intersect();
        assertEquals(geometry.e[2], c[0], EPS);
        assertEquals(geometry.n[2], c[1], EPS);
        geometry.rotate90();
        assertEquals(30, geometry.bearing(2), EPS);
        assertEquals(180, angleSum(), EPS);
    }

    @Test
    public void dataValuesColoursHelpAndExit() {
        WebView page = activity.findViewById(R.id.data_values_web_view);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/data_values_view.html");
        activity.findViewById(R.id.intersect_button).performClick();
        activity.findViewById(R.id.data_values_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sliding_panel_data_values).getVisibility());
        assertEquals("javascript:hardrulesABCSup(\"true\")", shadowOf(page).getLastLoadedUrl());
        // Three lengths, five rows for each vertex, then C intersected from A and B.
        ArrayList<DataValue> rows = geometry.dataValues();
        assertEquals(22, rows.size());
        assertEquals("angle", rows.get(3).getKey());
        assertEquals("icoordE", rows.get(18).getKey());
        assertEquals("525", rows.get(18).getValue());
        assertEquals("143.301", rows.get(19).getValue());
        // A bearing row reaches the page whole, as updateDataValues sends it.
        TrianglesActivity.addHtmlElement(TrianglesActivity.escapeHtml(rows.get(6).getValue()), "value1", 3);
        assertEquals("javascript:addHtmlForElement(\"30&deg;00'00.0&quot;\", \"value1\", \"3\")", shadowOf(page).getLastLoadedUrl());

        activity.findViewById(R.id.white_on_black).performClick();
        assertEquals(R.id.white_on_black, ThemeManager.getInstance().getThemeId());
        activity.findViewById(R.id.help_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.power_help_button_tri).performClick();
        activity.findViewById(R.id.power_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
