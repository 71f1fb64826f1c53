/*
 * Drives calculator screens of the main activity under Robolectric. It clicks keypad keys, taps
 * the page to open each screen's popup menu and answers the pickers the screens start. It then
 * checks calculator slots, the last line of the survey data log and the files written to the
 * documents folder. Key presses go straight to the static CalculatorBase.keypadListener, and the
 * main looper is idled after each press so queued work runs before the next key. Each test first
 * picks a screen from the activity's options menu, then types that screen's inputs in entry order.
 */
package org.dradenor.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.Main;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.FlatDialog;
import unnamed.SurveyDataLog;

@RunWith(RobolectricTestRunner.class)
public class CalcScreens2Test {

    /**
     * The main activity, built fresh before each test; every helper looks its views up here.
     */
    private Main activity;

    @Before
    public void startMain() {
        // setup() runs create, start and resume, so the screen and keypad views exist before any
        // key is typed.
        activity = Robolectric.buildActivity(Main.class).setup().get();
        // the job overlay started at the first start is not part of these jobs
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
    }

    @After
    public void stopKeypad() {
        // keypadListener is a static field of CalculatorBase, so its worker is stopped after each
        // test rather than left running into the next one.
        CalculatorBase.keypadListener.stopWorker();
    }

    /**
     * Advances the paused main looper by the given time, so posted and delayed work due by then
     * runs.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each character maps to one key: '0' to '9' index the digits array, '.' is the period key and
     * '\n' is Enter. Any other character falls outside the array. The 10 ms idle after each click
     * lets the screen react before the next key.
     */
    private void type(String keys) {
        int[] digits = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : keys.toCharArray()) {
            int id = c == '.' ? R.id.buttonperiod : c == '\n' ? R.id.buttonenter : digits[c - '0'];
            CalculatorBase.keypadListener.handleClick(activity.findViewById(id));
            idle(10);
        }
    }

    private void tapPage() {
        // The 200 ms idle lets earlier work settle first. The single ACTION_DOWN at (5, 5) on the
        // full-screen view opens the menu, and the 50 ms idle afterwards lets it appear.
        idle(200);
        long t = SystemClock.uptimeMillis();
        activity.findViewById(R.id.fullscreen_content)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(50);
    }

    /** A tap on the page opens the screen's popup menu; the item is chosen by its title. */
    private void menu(int titleId) {
        tapPage();
        // The menu is cast to MenuBuilder because performItemAction is only offered there. The
        // loop does not stop at a match, so every item with that title is performed, and a title
        // with no item does nothing.
        MenuBuilder items = (MenuBuilder) CalculatorBase.toolbar.getMenu();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.getItem(i);
            if (item.getTitle().toString().equals(activity.getString(titleId))) {
                items.performItemAction(item, 0);
            }
        }
        idle(50);
    }

    /**
     * Splits the newest survey log line on commas; an empty log makes lines.get(-1) throw.
     */
    private String[] lastLogLine() throws Exception {
        List<String> lines = Files.readAllLines(SurveyDataLog.dataFile.toPath());
        return lines.get(lines.size() - 1).split(",");
    }

    /**
     * Reads a file from the documents folder, where the screens write their output.
     */
    private List<String> fileLines(String name) throws Exception {
        return Files.readAllLines(new File(AppState.documentsDir, name).toPath());
    }

    @Test
    public void transformGivesRotationAndCarriesAShot() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.item_transform_grid);
        // The point pairs map local (0, 0) and (100, 0) to grid (1000, 1000) and (1000, 1100). The
        // base turns from bearing 90 to bearing 0 at equal lengths of 100, a turn of -90 degrees,
        // which is the 270 asserted for slot 21 taken modulo 360.
        type("0\n0\n100\n0\n1000\n1000\n1000\n1100\n");
        assertEquals(270, CalculatorBase.first.findBySlot(21).value, 1e-9);
        tapPage(); // on to the shot point
        // Under that transform the shot at local (50, 0) lands on grid (1000, 1050), because the
        // local east axis turns onto grid north.
        type("50\n0\n");
        String[] log = lastLogLine();
        assertTrue(log[2].startsWith("grids-"));
        // values follow the timestamp (2 fields) and the 19 names
        assertEquals(1000, Double.parseDouble(log[2 + 19 + 15]), 1e-6);
        assertEquals(1050, Double.parseDouble(log[2 + 19 + 16]), 1e-6);
        assertEquals(50, CalculatorBase.first.findBySlot(27).value, 1e-9);
    }

    /**
     * The de-DE qualifier gives the device a decimal-comma locale; the asserted row shows
     * convertFile still writes points and three decimals.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void transformWritesPointDecimalsOnADecimalCommaPhone() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.item_transform_grid);
        type("0\n0\n100\n0\n1000\n1000\n1000\n1100\n");
        // The same two-row input as the next test; only the first converted row is checked here.
        Files.write(new File(AppState.documentsDir, "de.csv").toPath(), "A,50,0,10\nB,0,20,12.5\n".getBytes());
        ((TransformGui) CalculatorBase.first).convertFile("de.csv", "t_de.csv", false);
        assertEquals("A,1000.000,1050.000,10.000", fileLines("t_de.csv").get(0));
    }

    @Test
    public void transformConvertsAFileAndRefusesAOneLineFile() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.item_transform_grid);
        type("0\n0\n100\n0\n1000\n1000\n1000\n1100\n");
        // Each row is name, easting, northing, height. two.csv holds two rows and one.csv only
        // one, which the converter must refuse.
        Files.write(new File(AppState.documentsDir, "two.csv").toPath(),
                "A,50,0,10\nB,0,20,12.5\n".getBytes());
        Files.write(new File(AppState.documentsDir, "one.csv").toPath(), "A,50,0,10\n".getBytes());
        tapPage();
        type("50\n0\n"); // a shot, then the menu

        // The convert item starts a picker for result. Its intent builds the picker activity, and
        // the row for two.csv is clicked at its index in the picker's fileNames.
        menu(R.string.t_convert_file);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        ConvertGridFileConfiguratorGUI picker = Robolectric.buildActivity(ConvertGridFileConfiguratorGUI.class, started).setup().get();
        ListView list = picker.findViewById(R.id.setout_file_list);
        int two = picker.fileNames.indexOf("two.csv");
        list.performItemClick(list.getAdapter().getView(two, null, list), two, two);
        // Clicking the first child of the dialog's left container sets the result, with t_two.csv
        // as the output name. That result is then handed back to the main activity, which writes
        // the converted file.
        View dialog = ((FlatDialog) ShadowDialog.getLatestDialog()).getContentView();
        ((ViewGroup) dialog.findViewById(R.id.flat_dialog_left)).getChildAt(0).performClick();
        assertEquals("t_two.csv", shadowOf(picker).getResultIntent().getStringExtra("TRANS_OUT_FILE"));
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        List<String> out = fileLines("t_two.csv");
        assertEquals(2, out.size());
        assertEquals("A,1000.000,1050.000,10.000", out.get(0));
        // B at local (0, 20) turns onto grid west: easting 1000 - 20 = 980, northing 1000. Its
        // height 12.5 passes through as 12.500.
        assertEquals("B,980.000,1000.000,12.500", out.get(1));

        // a one-line file is refused with its message, and the output holds the two header rows
        ((TransformGui) CalculatorBase.first).convertFile("one.csv", "t_one.csv", false);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.trans_error_csv_file_should_be_multiline), message.getText().toString());
        assertEquals("Name,E,N,H", fileLines("t_one.csv").get(1));
    }

    @Test
    public void polygonGeneratesPointsAtTheChordSpacing() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.polygon);
        // centre, start point at radius 100 due north, chord 173.205: chord angle just under 120
        type("1000\n1000\n1000\n1100\n173.205\n");
        // A chord of 173.205 = 2 × 100 × sin 60° on a radius of 100 makes the angle at the centre
        // 120 degrees, within the 1e-3 tolerance.
        assertEquals(120, CalculatorBase.first.findBySlot(70).value, 1e-3);

        menu(R.string.pol_generate);
        // The picker is not run. Any old poly file is deleted and the test returns code 24 with
        // FILE_NAME, the same answer the setting-out picker gives in CalcScreensTest.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        new File(AppState.documentsDir, "poly" + AppState.outFileExtension).delete();
        shadowOf(activity).receiveResult(picker, 24, new Intent().putExtra("FILE_NAME", "poly" + AppState.outFileExtension));
        // The second child of the prefix row is its text field; prefix C is typed there.
        ViewGroup prefix = activity.findViewById(R.id.point_prefix_linear_layout);
        ((EditText) prefix.getChildAt(1)).setText("C");
        // The full-circle box is found by its label among the touchable views of the
        // number-of-points input and clicked.
        for (View v : activity.findViewById(R.id.number_of_points_user_input).getTouchables()) {
            if (v instanceof CheckBox && ((CheckBox) v).getText().toString()
                    .equals(activity.getString(R.string.polygon_full_circle))) {
                v.performClick();
            }
        }
        // Enter starts the generation. At 120 degrees a step, three chords span the full circle.
        // The file must hold four rows, and each pair of neighbouring rows must lie one chord
        // apart.
        type("\n");
        List<String> rows = fileLines("poly" + AppState.outFileExtension);
        assertEquals(4, rows.size());
        for (int i = 1; i < rows.size(); i++) {
            String[] a = rows.get(i - 1).split(","), b = rows.get(i).split(",");
            double chord = Math.hypot(Double.parseDouble(b[1]) - Double.parseDouble(a[1]),
                    Double.parseDouble(b[2]) - Double.parseDouble(a[2]));
            assertEquals(173.205, chord, 0.002);
        }
    }

    @Test
    public void chainageNextStepsOneInterval() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.chainage);
        // origin, bearing 60 degrees, interval 10
        type("1000\n2000\n60\n10\n");
        // Each Next steps one interval of 10 along bearing 60, so three steps reach 30. That gives
        // easting 1000 + 30 × sin 60 ≈ 1025.981 and northing 2000 + 30 × cos 60 = 2015, and slot
        // 10 must show the same easting.
        menu(R.string.ch_next);
        menu(R.string.ch_next);
        menu(R.string.ch_next);
        assertEquals(30, ChainPage.model.getHorizontalDistance(), 1e-9);
        assertEquals(1000 + 30 * Math.sin(Math.toRadians(60)), ChainPage.model.getEasting(), 1e-6);
        assertEquals(2015, ChainPage.model.getNorthing(), 1e-6);
        assertEquals(1000 + 30 * Math.sin(Math.toRadians(60)), CalculatorBase.first.findBySlot(10).value, 1e-6);

        // generate: the current point and 2 more, named by the prefix, into the chosen file
        menu(R.string.pol_generate);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        new File(AppState.documentsDir, "chain.csv").delete();
        // The picker is answered the same way as in the polygon test; chain.csv is deleted first
        // so it holds only the new rows.
        shadowOf(activity).receiveResult(picker, 24, new Intent().putExtra("FILE_NAME", "chain.csv"));
        ((EditText) activity.findViewById(R.id.point_prefix_edit556)).setText("K");
        // With two more points the file holds three rows: the current point at 30 and two more at
        // 40 and 50. The third, K3, therefore lies at 1000 + 50 × sin 60 and 2000 + 50 × cos 60 =
        // 2025.
        type("2\n");
        List<String> rows = fileLines("chain.csv");
        assertEquals(3, rows.size());
        String[] k3 = rows.get(2).split(",");
        assertEquals("K3", k3[0]);
        assertEquals(1000 + 50 * Math.sin(Math.toRadians(60)), Double.parseDouble(k3[1]), 0.001);
        assertEquals(2025, Double.parseDouble(k3[2]), 0.001);
    }
}
