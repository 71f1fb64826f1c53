/*
 * Opens calculator screens through the main activity's options menu and feeds them keypad presses
 * and popup-menu choices. It checks the results in calculator slots, the last survey log line and
 * the files the screens write, and also tests the setting-out file picker on its own. keys() sends
 * every press straight to CalculatorBase.keypadListener without idling the looper. menu() idles
 * the main looper around a page tap before choosing an item by title. chooseFile() answers the
 * picker a screen started so the screen writes to a fresh file, and logValue() reads numbers
 * counted back from the end of the last log line.
 */
package org.dradenor.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.Main;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import org.dradenor.common.points.PointsViewActivity;

import unnamed.AppState;
import unnamed.FlatDialog;
import unnamed.JobPoint;
import unnamed.SurveyDataLog;

@RunWith(RobolectricTestRunner.class)
public class CalcScreensTest {

    /**
     * Built before each test with create, start and resume run, so views and keypad exist.
     */
    private Main main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * Clicks an options-menu item of the main activity, which switches the calculator screen.
     */
    private void open(int itemId) {
        shadowOf(main).clickMenuItem(itemId);
    }

    /** Presses keypad keys: digits, '.', '-', 'X' for delete, 'B' for the DB key and 'E' for Enter. */
    private void keys(String typed) {
        for (char c : typed.toCharArray()) {
            // Letters, '.' and '-' are tested first; any other character indexes the digits array
            // by c - '0'. Presses follow each other with no looper idling in between.
            int id = c == 'E' ? R.id.buttonenter : c == 'X' ? R.id.delkey45 : c == 'B' ? R.id.dbkey : c == '.' ? R.id.buttonperiod : c == '-' ? R.id.minus_key
                    : new int[]{R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                    R.id.button6, R.id.button7, R.id.button8, R.id.button9}[c - '0'];
            CalculatorBase.keypadListener.handleClick(main.findViewById(id));
        }
    }

    /** Taps the page to open the screen's popup menu and clicks the item with this title. */
    private void menu(int titleId) {
        // The 200 ms idle lets pending work run before the tap. The ACTION_DOWN at (5, 5) opens
        // the menu, and the 50 ms idle lets it show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        main.findViewById(R.id.fullscreen_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Menu items = CalculatorBase.toolbar.getMenu();
        // Only the first item with the title is performed; if none matches, the test fails with
        // the title in its message.
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).getTitle().toString().equals(main.getString(titleId))) {
                ((MenuBuilder) items).performItemAction(items.getItem(i), 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + main.getString(titleId));
    }

    private String lastLogLine() throws Exception {
        List<String> lines = Files.readAllLines(SurveyDataLog.dataFile.toPath());
        // An empty log yields "" instead of throwing, so a test can take a baseline line before
        // anything has been logged.
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    /** Answers the setting-out file picker the screen started, as SettingOutFilesConfiguratorGUI does. */
    private void chooseFile(String name) {
        // The picker must be SettingOutFilesConfiguratorGUI, started without a request for result.
        // Deleting the file first makes the screen's rows start a new file, so a test can check
        // its first line. Code 24 with FILE_NAME is what the picker itself returns, as the last
        // test checks.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingOutFilesConfiguratorGUI.class.getName(), picker.getComponent().getClassName());
        new File(AppState.documentsDir, name).delete();
        shadowOf(main).receiveResult(picker, 24, new Intent().putExtra("FILE_NAME", name));
    }

    /** A number of the last survey log line, counted from its end (0 = last). */
    private double logValue(int fromEnd) throws Exception {
        // For a line ending ",1070.711,2070.711", fromEnd 1 gives 1070.711 and 0 gives 2070.711. A
        // non-numeric field makes parseDouble throw.
        String[] fields = lastLogLine().split(",");
        return Double.parseDouble(fields[fields.length - 1 - fromEnd]);
    }

    private List<String> fileLines(String name) throws Exception {
        return Files.readAllLines(new File(AppState.documentsDir, name).toPath());
    }

    @Test
    public void polarTargetIsLoggedAndWrittenToTheSettingOutFile() throws Exception {
        open(R.id.item_polar);
        String before = lastLogLine();
        // Enter, period, Enter with nothing typed must leave the first screen current and add no
        // log line.
        keys("E.E");
        assertSame(CalculatorBase.first, CalculatorBase.current);
        assertEquals(before, lastLogLine());
        // X deletes the stray period first. The inputs fit a bearing of 45 and a distance of 100
        // from (1000, 2000), giving 1000 + 100 × sin 45 ≈ 1070.711 and 2000 + 100 × cos 45 ≈
        // 2070.711 as the last two log fields.
        keys("X1000E2000E45E100E");
        assertTrue(lastLogLine().contains("polar-"));
        assertEquals(1070.711, logValue(1), 0.0005);
        assertEquals(2070.711, logValue(0), 0.0005);

        menu(R.string.write);
        // Height 12.5 and code 7 are typed after Write, then the file is chosen. The row is a
        // number, easting, northing, height to three decimals, then the code.
        keys("12.5E7E");
        chooseFile("polar_test.csv");
        assertEquals("1,1070.711,2070.711,12.500,7", fileLines("polar_test.csv").get(0));

        menu(R.string.toggle_wcb);
        assertEquals(45, Double.parseDouble(CalculatorBase.current.findBySlot(3).resultText), 1e-9);
        menu(R.string.ch_traverse);
        // Bearing 90 and distance 10 from the last target add 10 to its easting: 1070.711 + 10 =
        // 1080.711, with the northing unchanged.
        keys("90E10E");
        assertEquals(1080.711, logValue(1), 0.0005);
        assertEquals(2070.711, logValue(0), 0.0005);
    }

    @Test
    public void polar3dGivesTargetHeightFromZenithAngle() throws Exception {
        // commit() stores the preference synchronously, before the screen is opened.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString(main.getString(R.string.pol_pref_2d_or_3d), main.getString(R.string.key_text_3d)).commit();
        open(R.id.item_polar);
        // The inputs fit bearing 90, zenith 60 and slope 100 from (0, 0) at height 10. The
        // horizontal distance 100 × sin 60 ≈ 86.603 goes wholly to easting, and the height is 10 +
        // 100 × cos 60 = 60.
        keys("0E0E10E90E60E100E");
        assertEquals(86.603, CalculatorBase.current.findBySlot(7).value, 0.0005);
        assertEquals(60, CalculatorBase.current.findBySlot(10).value, 1e-9);
        assertEquals(86.603, logValue(1), 0.0005);
    }

    @Test
    public void rectangularJoinGivesBearingAndDistance() throws Exception {
        open(R.id.item_rectangular);
        keys("B");
        // The DB key starts the points list. The test answers it itself by setting
        // AppState.currentPoint to P1 at (1000, 1000) and returning 11192, the code the pick mode
        // returns in PointsViewActivityTest.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(PointsViewActivity.class.getName(), pick.getComponent().getClassName());
        JobPoint point = new JobPoint();
        point.setName("P1");
        point.setEasting("1000");
        point.setNorthing("1000");
        AppState.currentPoint = point;
        shadowOf(main).receiveResult(pick, 11192, new Intent());
        // From (1000, 1000) to (900, 1100) is dE -100 and dN +100, which gives bearing 315 and
        // distance 100 × √2 ≈ 141.421.
        keys("900E1100E");
        String line = lastLogLine();
        assertTrue(line, line.contains("rectangular-") && line.contains("315") && line.contains("141.421"));
        assertEquals(315, CalculatorBase.current.findBySlot(7).value, 1e-9);
    }

    @Test
    public void rectangularTraverseAfterARejectedTargetTakesThatTarget() throws Exception {
        open(R.id.item_rectangular);
        keys("0E0E30E40E");
        menu(R.string.repeat);
        // After Repeat the second target is typed as 0, 0; Traverse must then take that target, so
        // slot 1 reads 0.
        keys("0E0E");
        menu(R.string.ch_traverse);
        assertEquals(0, CalculatorBase.current.findBySlot(1).value, 1e-9);
    }

    @Test
    public void stakeoutGivesTheShotOffsetFromTheLine() throws Exception {
        open(R.id.lines);
        // The inputs fit a line from (0, 0) due north to (0, 100) and a shot at (3, 40). The shot
        // sits 3 off the line, and 270 is the bearing due west from it back onto the line.
        keys("0E0E0E100E3E40E");
        assertEquals(3, CalculatorBase.current.findBySlot(8).value, 1e-9);
        String line = lastLogLine();
        assertTrue(line, line.contains("stakeout-oe,on,te,tn,baseWcb,baseDist,pte,ptn,dist,direction,") && line.contains("270"));
    }

    @Test
    public void stakeoutAliasAfterARejectedLineShowsNoEarlierResult() throws Exception {
        open(R.id.lines);
        keys("0E0E0E100E3E40E");
        menu(R.string.so_start_over);
        // The second line has both ends at (0, 0) and so no length. After the alias toggle, slot 8
        // must be NaN rather than the 3 left from the first line.
        keys("0E0E0E0E3E40E");
        menu(R.string.toggle_alias);
        assertTrue(Double.isNaN(CalculatorBase.current.findBySlot(8).value));
    }

    @Test
    public void levelsReduceByHeightOfCollimationAndRepeatKeepsTheBackSight() throws Exception {
        open(R.id.levels);
        // 100 plus a back sight of 1.455 gives 101.455, and 101.455 - 2.125 = 99.330. After the
        // repeat only a new foresight is typed, giving 101.455 - 1.125 = 100.330.
        keys("100E1.455E2.125E");
        assertTrue(lastLogLine(), lastLogLine().endsWith("101.455,2.125,99.330"));
        menu(R.string.lev_repeat);
        keys("1.125E");
        assertTrue(lastLogLine(), lastLogLine().endsWith("101.455,1.125,100.330"));
    }

    @Test
    public void pipesGiveGradientAndPercent() throws Exception {
        open(R.id.pipes);
        // Levels of 10 and 9.5 over a length of 20 are a fall of 0.5: 20 / 0.5 = 40 for the ratio,
        // and -0.5 / 20 × 100 = -2.5 percent.
        keys("10E9.5E20E");
        assertTrue(lastLogLine(), lastLogLine().endsWith("1 in 40.000,-2.500"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void levelsAndPipesKeepThePointOnADecimalCommaPhone() throws Exception {
        open(R.id.levels);
        keys("100E1.455E2.125E");
        assertTrue(lastLogLine(), lastLogLine().endsWith("101.455,2.125,99.330"));
        open(R.id.pipes);
        keys("10E9.5E20E");
        assertTrue(lastLogLine(), lastLogLine().endsWith("1 in 40.000,-2.500"));
    }

    @Test
    public void makeFileWritesEachTypedPoint() throws Exception {
        open(R.id.make_file);
        // The first point's Enter opens the file picker, and Repeat adds a second point. The rows
        // are numbered 1 and 2 and both get code 0.
        keys("1000E2000E50E");
        chooseFile("make_test.csv");
        menu(R.string.repeat);
        keys("1010E2010E51E");
        assertEquals(List.of("1,1000.000,2000.000,50.000,0", "2,1010.000,2010.000,51.000,0"), fileLines("make_test.csv"));
    }

    @Test
    public void settingOutFilesAreListedAndANewOneIsNamedWithTheExtension() throws Exception {
        // Only the .csv file may be listed, and the adapter must show exactly the names in
        // fileNames.
        new File(AppState.documentsDir).mkdirs();
        Files.write(new File(AppState.documentsDir, "line.csv").toPath(), List.of("1,1,1,1,0"));
        Files.write(new File(AppState.documentsDir, "notes.txt").toPath(), List.of("x"));
        SettingOutFilesConfiguratorGUI picker = Robolectric.buildActivity(SettingOutFilesConfiguratorGUI.class).setup().get();
        ListView list = picker.findViewById(R.id.setout_file_list);
        assertTrue(picker.fileNames.contains("line.csv"));
        assertTrue(!picker.fileNames.contains("notes.txt"));
        assertEquals(picker.fileNames.size(), list.getAdapter().getCount());

        picker.findViewById(R.id.buttonNewFile444).performClick();
        View body = ((FlatDialog) ShadowDialog.getLatestDialog()).getContentView();
        ((EditText) find(body, EditText.class, null)).setText(" run1 ");
        find(body, Button.class, picker.getString(R.string.ok)).performClick();
        assertEquals(24, shadowOf(picker).getResultCode());
        assertEquals("run1.csv", shadowOf(picker).getResultIntent().getStringExtra("FILE_NAME"));
    }

    /**
     * Depth-first search that returns the first view of the given type whose text equals text, or
     * any view of that type when text is null. A non-null text requires the type to be a TextView,
     * or the cast fails.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
