/*
 * Drives the points screen, the point editor and the import chooser of one job under Robolectric,
 * checking both the views and the rows stored in the job's SQLite file. A child activity started
 * for result is built by hand from the intent the screen started, and the field opened keeps its
 * controller. giveBack then tears that child down and delivers its result to the points screen.
 * Keypad input goes through the editor's own keys and waits for each key to land in the field. The
 * last two tests call PointsDatabaseHelper directly.
 */
package org.dradenor.common.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.JobPoint;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class PointsViewActivityTest {

    /**
     * The job's .db file in the data folder is deleted before each test, so every test starts with
     * an empty job.
     */
    private static final String JOB = "job1";
    /**
     * Controller of the child activity last built by nextEditor, nextChooser or newPointEditor;
     * giveBack and the refresh-loop test drive it through pause, stop and destroy.
     */
    private ActivityController<?> opened;

    @Before
    public void setUp() {
        // as MainActivity's start-up and job choice set them
        File app = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "SOPE2");
        AppState.appDirectory = app.getPath();
        AppState.dataDir = new File(app, AppState.dataFolderName).getPath();
        AppState.documentsDir = new File(app, "Documents").getPath();
        new File(AppState.dataDir).mkdirs();
        new File(AppState.documentsDir).mkdirs();
        // Deleting the job file gives each test a fresh database, and clearing currentPoint stops
        // a point picked in one test from being seen in the next.
        new File(AppState.dataDir, JOB + ".db").delete();
        AppState.jobName = JOB;
        AppState.currentPoint = null;
    }

    // ---- helpers ----

    private static void idle() {
        // Runs 20 ms of main-looper work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private PointsViewActivity openPoints(boolean pick) {
        // With pick true, the intent carries pickModeKey as both its key and its value. The looper
        // is idled once after setup.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PointsViewActivity.class);
        in.putExtra("name", AppState.jobName);
        if (pick) {
            in.putExtra(AppState.pickModeKey, AppState.pickModeKey);
        }
        PointsViewActivity a = Robolectric.buildActivity(PointsViewActivity.class, in).setup().get();
        idle();
        return a;
    }

    private static void touch(View v) {
        // A single ACTION_DOWN at (1, 1), stamped with the current uptime.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Types the text on the numeric keypad of the edit screen, key by key. */
    private static void keypad(PointEditActivity pea, int fieldId, String text) throws Exception {
        // The field is touched first so the keypad types into it. Each key then waits until the
        // text changes, for up to 200 rounds of a 5 ms sleep and 20 ms idle. Keys add to the text
        // already there, so ".75" after "10" gives "10.75". The text may hold only digits and '.',
        // since any other character indexes past the digits array.
        EditText field = pea.findViewById(fieldId);
        touch(field);
        int[] digits = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : text.toCharArray()) {
            String before = field.getText().toString();
            pea.findViewById(c == '.' ? R.id.buttonperiod : digits[c - '0']).performClick();
            for (int i = 0; i < 200 && field.getText().toString().equals(before); i++) {
                Thread.sleep(5);
                idle();
            }
        }
    }

    /** Follows the last startActivityForResult of the points screen into the edit screen. */
    private PointEditActivity nextEditor(Activity from) {
        // The started activity must be PointEditActivity; its controller is kept in opened for
        // giveBack.
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(PointEditActivity.class.getName(), next.getComponent().getClassName());
        opened = Robolectric.buildActivity(PointEditActivity.class, next).setup();
        return (PointEditActivity) opened.get();
    }

    /** Hands the finished activity's result back to the points screen. */
    private void giveBack(PointsViewActivity pva, Activity done) {
        // The child must already be finishing. It is torn down before its result is delivered to
        // the points screen, using an intent that names the child's class.
        ShadowActivity s = shadowOf(done);
        assertTrue(done.isFinishing());
        opened.pause().stop().destroy();
        shadowOf(pva).receiveResult(new Intent(pva, done.getClass()), s.getResultCode(), s.getResultIntent());
        idle();
    }

    private void addPoint(PointsViewActivity pva, String group, String name, String e, String n,
                          String h, String code) throws Exception {
        // Group and name are set directly, while the numbers are typed on the keypad. Down must
        // set result code 4812 before the result is handed back.
        pva.findViewById(R.id.buttonAdd).performClick();
        PointEditActivity pea = nextEditor(pva);
        ((EditText) pea.findViewById(R.id.edit_text_point_group)).setText(group);
        ((EditText) pea.findViewById(R.id.edit_text_name)).setText(name);
        keypad(pea, R.id.edit_text_e, e);
        keypad(pea, R.id.edit_text_n, n);
        keypad(pea, R.id.edit_text_h, h);
        keypad(pea, R.id.edit_text_code, code);
        pea.findViewById(R.id.buttonDown).performClick();
        assertEquals(4812, shadowOf(pea).getResultCode());
        giveBack(pva, pea);
    }

    private static List<String> rows(String sql) {
        // Each query opens and closes its own read-only connection and joins every column of a row
        // with commas.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(AppState.dataDir, JOB + ".db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> out = new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                b.append(i > 0 ? "," : "").append(c.getString(i));
            }
            out.add(b.toString());
        }
        c.close();
        db.close();
        return out;
    }

    private static List<String> points() {
        // Rows come in insertion order by ID, with columns title, name, easting, northing, height
        // and code.
        return rows("SELECT title, name, easting, northing, height, code FROM pointsforjessie ORDER BY ID");
    }

    private static List<String> listed(Activity a) {
        // Adapter items in list order; the assertions show the newest point listed first.
        ListView lv = a.findViewById(R.id.data_file_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(lv.getAdapter().getItem(i).toString());
        }
        return out;
    }

    private static void tapRow(Activity a, int listId, int position) {
        ListView lv = a.findViewById(listId);
        // Clicks the row at the given position using a freshly made row view, then idles.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals text, or null.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first EditText under root, or null.
     */
    private static View findEditText(View root) {
        if (root instanceof EditText) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findEditText(((ViewGroup) root).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the button labelled OK of the dialog on top. */
    private static void okOnLatestDialog(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The OK button is found by its label anywhere in the top dialog's decor view.
        find(d.getWindow().getDecorView(), a.getString(R.string.ok)).performClick();
        idle();
    }

    private static void answerLatestDialog(Activity a, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) findEditText(d.getWindow().getDecorView())).setText(text);
        okOnLatestDialog(a);
    }

    private static String latestToast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text of the view with id text inside the latest toast.
        return ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    private PointsViewActivity withTwoPoints() throws Exception {
        PointsViewActivity pva = openPoints(false);
        // p1 in g1 is added before p2 in g2, so the list shows p2 first.
        addPoint(pva, "g1", "p1", "100.5", "200.25", "10", "7");
        addPoint(pva, "g2", "p2", "300", "400", "20.5", "8");
        return pva;
    }

    // ---- jobs ----

    @Test
    public void addTwoPointsShowsBothAndStoresTheirValues() throws Exception {
        PointsViewActivity pva = withTwoPoints();
        // Values are stored as typed, such as "100.5" and "10", with no reformatting.
        assertEquals("[g1,p1,100.5,200.25,10,7, g2,p2,300,400,20.5,8]", points().toString());
        assertEquals("[p2, p1]", listed(pva).toString());
        assertEquals("2", ((TextView) pva.findViewById(R.id.number_points_text)).getText().toString());
        assertEquals(pva.getString(R.string.point_added_to_database), latestToast());
    }

    @Test
    public void viewStepsThroughThePointsWithWrapAround() throws Exception {
        PointsViewActivity pva = withTwoPoints();
        // Row 0 is p2, the newest. Down moves to p1, Down again wraps back to p2, and Up from p2
        // wraps round to p1.
        tapRow(pva, R.id.data_file_list, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PointEditDialog && d.isShowing());
        TextView title = d.findViewById(R.id.title_text_point_view);
        assertEquals("p2", title.getText().toString());
        assertEquals("400", ((EditText) d.findViewById(R.id.edit_text_n)).getText().toString());
        d.findViewById(R.id.buttonDown).performClick();
        assertEquals("p1", title.getText().toString());
        assertEquals("g1", ((EditText) d.findViewById(R.id.edit_text_point_group)).getText().toString());
        d.findViewById(R.id.buttonDown).performClick();
        assertEquals("p2", title.getText().toString());
        d.findViewById(R.id.buttonUp).performClick();
        assertEquals("p1", title.getText().toString());
    }

    @Test
    public void editFromTheViewUpdatesTheSameRow() throws Exception {
        PointsViewActivity pva = withTwoPoints();
        // The ID and datetime of p1 before the edit. Getting the same pair afterwards shows the
        // row was updated in place, not inserted again.
        String idBefore = rows("SELECT ID, datetime FROM pointsforjessie WHERE name='p1'").get(0);
        tapRow(pva, R.id.data_file_list, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        // Touching a field of the view dialog opens the editor for result. Its height starts at
        // "10", so typing ".75" gives 10.75, which the still-open dialog must then show as well.
        touch(d.findViewById(R.id.edit_text_h));
        PointEditActivity pea = nextEditor(pva);
        EditText h = pea.findViewById(R.id.edit_text_h);
        assertEquals("10", h.getText().toString());
        keypad(pea, R.id.edit_text_h, ".75");
        pea.findViewById(R.id.buttonDown).performClick();
        giveBack(pva, pea);
        assertEquals("[g1,p1,100.5,200.25,10.75,7, g2,p2,300,400,20.5,8]", points().toString());
        assertEquals(idBefore, rows("SELECT ID, datetime FROM pointsforjessie WHERE name='p1'").get(0));
        assertEquals("10.75", ((EditText) d.findViewById(R.id.edit_text_h)).getText().toString());
    }

    @Test
    public void deletePointRemovesTheChosenRow() throws Exception {
        PointsViewActivity pva = openPoints(false);
        addPoint(pva, "g1", "p1", "1", "2", "3", "0");
        // Two points share the name p1 in different groups.
        addPoint(pva, "g2", "p1", "4", "5", "6", "0");
        addPoint(pva, "g2", "p3", "7", "8", "9", "0");
        assertEquals("[p3, p1, p1]", listed(pva).toString());
        // Row 2 is the oldest point, g1's p1. The garbage icon and OK delete only that row,
        // leaving g2's p1 and p3.
        tapRow(pva, R.id.data_file_list, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.garbage_icon128).performClick();
        okOnLatestDialog(pva);
        assertEquals("[g2,p1,4,5,6,0, g2,p3,7,8,9,0]", points().toString());
        assertEquals("[p3, p1]", listed(pva).toString());
        // the rows stay in step with the points: the second row is g2's p1
        tapRow(pva, R.id.data_file_list, 1);
        assertEquals("4", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_e)).getText().toString());
    }

    @Test
    public void groupsFilterSearchAndDeleteGroup() throws Exception {
        PointsViewActivity pva = withTwoPoints();
        Spinner spinner = pva.findViewById(R.id.filter_spinner);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            groups.add(spinner.getItemAtPosition(i).toString());
        }
        assertEquals("[all, g1, g2]", groups.toString());
        // Selection 1 is g1, which shows only p1. The search for "2" then lists p2 even though g1
        // is selected.
        spinner.setSelection(1);
        idle();
        assertEquals("[p1]", listed(pva).toString());
        pva.findViewById(R.id.search_icon78).performClick();
        answerLatestDialog(pva, "2");
        assertEquals("[p2]", listed(pva).toString());
        // delete group g1 (the current one)
        pva.findViewById(R.id.garbage_icon).performClick();
        // Deleting the group removes its points and its row in the group table, so the list keeps
        // only p2.
        okOnLatestDialog(pva);
        assertEquals("[g2,p2,300,400,20.5,8]", points().toString());
        assertEquals("[all, g2]", rows("SELECT group_name FROM groupNameTable45 ORDER BY ID").toString());
        assertEquals("[p2]", listed(pva).toString());
    }

    @Test
    public void importGoodFileIntoItsGroupAndRefuseBadFile() throws Exception {
        // The .csv file has padded numbers and no code on its second row. The .xyz file is
        // space-separated and has a non-number in its second row. The .txt file must not be
        // offered.
        write("survey_day1.csv", "s1,10.5,20,30,tree\ns2, 11 , 21 , 31\n");
        write("bad.xyz", "b1 1 2 3\nb2 x 2 3\n");
        write("notes.txt", "not listed\n");
        PointsViewActivity pva = openPoints(false);
        pva.findViewById(R.id.buttonImport).performClick();
        okOnLatestDialog(pva); // first-run help
        ImportPointDataConfiguratorGUI chooser = nextChooser(pva);
        List<String> files = new ArrayList<>();
        ListView lv = chooser.findViewById(R.id.setout_file_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            files.add(lv.getAdapter().getItem(i).toString());
        }
        // The chooser's order is not checked, so the names are sorted before comparing.
        java.util.Collections.sort(files);
        assertEquals("[bad.xyz, survey_day1.csv]", files.toString());
        chooseFile(pva, chooser, "survey_day1.csv");
        // Imported points go into group "survey", with the padding trimmed and the missing code
        // stored empty. The filter must switch to that group.
        assertEquals("[survey,s1,10.5,20,30,tree, survey,s2,11,21,31,]", points().toString());
        assertEquals("2 points imported", latestToast());
        assertEquals("survey", ((Spinner) pva.findViewById(R.id.filter_spinner)).getSelectedItem().toString());

        pva.findViewById(R.id.buttonImport).performClick(); // help is not shown again
        chooseFile(pva, nextChooser(pva), "bad.xyz");
        // The bad file must be refused with the multiline-file message and add nothing, so the
        // point count stays at 2.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                pva.getString(R.string.trans_error_csv_file_should_be_multiline)));
        assertEquals(2, points().size());
    }

    private void write(String name, String text) throws Exception {
        // Writes the text into the documents folder, where the import chooser looks for files.
        FileWriter w = new FileWriter(new File(AppState.documentsDir, name));
        w.write(text);
        w.close();
    }

    private ImportPointDataConfiguratorGUI nextChooser(PointsViewActivity pva) {
        // Builds the chooser from the intent the points screen started and keeps its controller in
        // opened for giveBack.
        Intent next = shadowOf(pva).getNextStartedActivityForResult().intent;
        opened = Robolectric.buildActivity(ImportPointDataConfiguratorGUI.class, next).setup();
        return (ImportPointDataConfiguratorGUI) opened.get();
    }

    private void chooseFile(PointsViewActivity pva, ImportPointDataConfiguratorGUI chooser, String name) {
        ListView lv = chooser.findViewById(R.id.setout_file_list);
        // Taps every row whose item equals name, then confirms with OK. The result code must be
        // 817928422 before the result is handed back.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i).equals(name)) {
                tapRow(chooser, R.id.setout_file_list, i);
            }
        }
        okOnLatestDialog(chooser);
        assertEquals(817928422, shadowOf(chooser).getResultCode());
        giveBack(pva, chooser);
    }

    @Test
    public void exportWritesTheGroupOrAllPointsToAFile() throws Exception {
        PointsViewActivity pva = withTwoPoints();
        pva.findViewById(R.id.buttonExport).performClick();
        // The typed name gets the output extension. With all points shown, each row is name,
        // easting, northing, height and code, without the group. Selecting item 2, g2, limits the
        // next export to p2.
        answerLatestDialog(pva, "out");
        File out = new File(AppState.documentsDir, "out" + AppState.outFileExtension);
        assertEquals("[p1,100.5,200.25,10,7, p2,300,400,20.5,8]", Files.readAllLines(out.toPath()).toString());
        ((Spinner) pva.findViewById(R.id.filter_spinner)).setSelection(2);
        idle();
        pva.findViewById(R.id.buttonExport).performClick();
        answerLatestDialog(pva, "g2");
        assertEquals("[p2,300,400,20.5,8]",
                Files.readAllLines(new File(AppState.documentsDir, "g2" + AppState.outFileExtension).toPath()).toString());
    }

    @Test
    public void pickModeReturnsTheTappedPoint() throws Exception {
        // The first screen is finished, so only the pick-mode screen is live. Row 1 is p1, the
        // older point. Tapping it must set AppState.currentPoint, return 11192 and finish without
        // opening the view dialog.
        withTwoPoints().finish();
        PointsViewActivity pick = openPoints(true);
        tapRow(pick, R.id.data_file_list, 1);
        assertEquals(11192, shadowOf(pick).getResultCode());
        assertTrue(pick.isFinishing());
        assertEquals("p1", AppState.currentPoint.getName());
        assertEquals("200.25", AppState.currentPoint.getNorthing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PointEditDialog);
    }

    @Test
    public void editorOpenedFromACalculatorSavesAndReturns33612() {
        // AppState.currentPoint holds the point the editor saves. Here the name extra carries the
        // .db suffix and requestCode is 48612; Down must store the row and return 33612.
        JobPoint r = new JobPoint();
        r.setTitle("calc");
        r.setName("r1");
        r.setEasting("5.5");
        r.setNorthing("6.5");
        r.setHeight("0");
        r.setCode("1");
        AppState.currentPoint = r;
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PointEditActivity.class);
        in.putExtra("name", AppState.jobName + ".db");
        in.putExtra("requestCode", 48612);
        PointEditActivity pea = Robolectric.buildActivity(PointEditActivity.class, in).setup().get();
        pea.findViewById(R.id.buttonDown).performClick();
        assertEquals(33612, shadowOf(pea).getResultCode());
        assertEquals("[calc,r1,5.5,6.5,0,1]", points().toString());
        assertEquals("r1", AppState.currentPoint.getName());
    }

    @Test
    public void importChooserOpensWithNoImportFolderSet() {
        PointsViewActivity pva = openPoints(false);
        // With both folders null, the chooser must still open and list nothing.
        AppState.documentsDir = null;
        ImportPointDataConfiguratorGUI.importDirectory = null;
        pva.findViewById(R.id.buttonImport).performClick();
        okOnLatestDialog(pva); // first-run help
        ImportPointDataConfiguratorGUI c = nextChooser(pva);
        assertEquals(0, ((ListView) c.findViewById(R.id.setout_file_list)).getAdapter().getCount());
    }

    private PointEditActivity newPointEditor() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PointEditActivity.class);
        in.putExtra("name", AppState.jobName);
        opened = Robolectric.buildActivity(PointEditActivity.class, in).setup();
        return (PointEditActivity) opened.get();
    }

    @Test
    public void backWithAnEmptyFieldWarnsAndKeepsTheForm() {
        // Only the name is filled, so Back must show a dialog and keep the editor open.
        PointEditActivity pea = newPointEditor();
        ((EditText) pea.findViewById(R.id.edit_text_name)).setText("p1");
        pea.onBackPressed();
        assertFalse(pea.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int refreshLoops() {
        int n = 0;
        // Counts live threads whose class is nested in PointEditActivity; tests subtract the count
        // taken before they start.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getClass().getEnclosingClass() == PointEditActivity.class) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void touchingTheNameRunsOneRefreshLoopThatEndsWithTheForm() throws Exception {
        int before = refreshLoops();
        PointEditActivity pea = newPointEditor();
        View name = pea.findViewById(R.id.edit_text_name);
        long t = SystemClock.uptimeMillis();
        // Down, move and up on the name field must start exactly one such thread within 100 ms.
        // After Up and teardown, none of the new threads may still be alive 500 ms later.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            name.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        }
        Thread.sleep(100);
        assertEquals(1, refreshLoops() - before);
        pea.findViewById(R.id.buttonUp).performClick();
        opened.pause().stop().destroy();
        Thread.sleep(500);
        assertEquals(0, refreshLoops() - before);
    }

    // ---- database rules ----

    @Test
    public void aNewGroupMadeCurrentIsStoredAndFlagged() {
        PointsDatabaseHelper db = new PointsDatabaseHelper(RuntimeEnvironment.getApplication(), JOB + ".db");
        // Two groups made current in turn are both stored, and only the later one must carry
        // lastInUseFlag 1.
        db.setCurrentGroup("g1");
        db.setCurrentGroup("g2");
        db.close();
        assertEquals("[g1,0, g2,1]", rows("SELECT group_name, lastInUseFlag FROM groupNameTable45 ORDER BY ID").toString());
    }

    @Test
    public void namesAreUniquePerGroupAndAllDeletesBothTables() {
        PointsDatabaseHelper db = new PointsDatabaseHelper(RuntimeEnvironment.getApplication(), JOB + ".db");
        ArrayList<JobPoint> list = new ArrayList<>();
        // Two points named p in g1 and one in g2 leave only two stored rows, so a name repeats
        // only across groups. Deleting group all then empties both the points and the group list.
        for (String g : new String[]{"g1", "g1", "g2"}) {
            JobPoint p = new JobPoint();
            p.setTitle(g);
            p.setName("p");
            list.add(p);
        }
        db.savePoints(list);
        assertEquals(2, db.countPoints());
        db.deleteGroup("all");
        assertEquals(0, db.countPoints());
        assertEquals(0, db.getGroups().size());
        db.close();
    }
}
