/*
 * Drives the app's Main activity under Robolectric through its start-up, menus, calculator screens
 * and activity results, as the launcher would start it. The static helpers share one controller
 * and one activity. start grants the storage and camera permissions, sets up Main and lets its
 * posted work run. firstStart goes further: it accepts the EULA, completes the overlay activity
 * Main launches, and hands that overlay's result back so a job is named. restart destroys the
 * activity and builds a new one, so what Main persisted can be checked. keys reaches the private
 * keypad by reflection, and the @After method destroys whatever controller the test left.
 */
package org.obsania.sope2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.dradenor.common.TransparentOverlayActivity;
import org.dradenor.common.diary.DiaryActivity;
import org.dradenor.common.gui.CalculatorBase;
import org.dradenor.common.gui.ChainPage;
import org.dradenor.common.gui.LevelsPage;
import org.dradenor.common.gui.MakeScreen;
import org.dradenor.common.gui.PipesScreen;
import org.dradenor.common.gui.PolarScreen;
import org.dradenor.common.gui.PolygonEditor;
import org.dradenor.common.gui.RectangularScreen;
import org.dradenor.common.gui.StakeoutScreen;
import org.dradenor.common.gui.TransformGui;
import org.dradenor.common.job.JobActivity;
import org.dradenor.common.points.PointEditActivity;
import org.dradenor.common.points.PointsViewActivity;
import org.dradenor.common.triangle.TrianglesActivity;
import org.dradenor.common.MainActivity;
import org.dradenor.common.keypad.NumericKeypad;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.FileSizeUtils;
import unnamed.JobPoint;
import unnamed.SurveyDataLog;
import unnamed.ThemeManager;

/** The main screen's jobs, each started from Main as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    static ActivityController<Main> controller;
    /**
     * The activity held by controller; title, keys and the assertions all read this one instance.
     */
    static Main main;

    /**
     * setup() runs create, start and resume; the 50 ms idle then lets the work Main posts to the
     * main looper during start-up run before a test inspects dialogs or started activities.
     */
    static Main start() {
        // Granted on an earlier start; the request order is tested on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        idle(50);
        return main;
    }

    /**
     * Whatever the new activity shows after this comes only from what Main stored, such as the job
     * name and the colour scheme, which is how the tests check persistence.
     */
    static void restart() {
        controller.pause().stop().destroy();
        start();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * span; for example, idle(1000) lets tasks delayed by up to one second run.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks the given button of the most recent dialog, which is taken to be the EULA
     * AlertDialog, and then idles 10 ms so the click's follow-up work runs.
     */
    static void eula(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(10);
    }

    /** First start: the EULA accepted and the job typed into the overlay Main starts. */
    static Main firstStart(String job) {
        start();
        eula(DialogInterface.BUTTON_POSITIVE);
        // After the EULA is accepted, Main is expected to have started the overlay for a result
        // with request code 12009.
        IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TransparentOverlayActivity.class.getName(), overlay.intent.getComponent().getClassName());
        assertEquals(12009, overlay.requestCode);
        // Building the overlay from Main's own intent gives it the extras Main sent.
        TransparentOverlayActivity toa = Robolectric.buildActivity(TransparentOverlayActivity.class, overlay.intent).setup().get();
        // The overlay shows its input as a dialog, so the dialog's decor view is searched for the
        // text field and the OK button.
        View dialog = ((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        ((EditText) find(dialog, EditText.class, null)).setText(job);
        find(dialog, Button.class, main.getString(R.string.ok)).performClick();
        // The overlay's result code and intent are handed to Main with receiveResult, which
        // matches them to the started intent and its request code, and this is how the typed job
        // reaches Main.
        shadowOf(main).receiveResult(overlay.intent, shadowOf(toa).getResultCode(), shadowOf(toa).getResultIntent());
        return main;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type and, when text
     * is not null, with exactly that text; it returns null if nothing matches. A text match casts
     * to TextView, so type must then be a TextView kind.
     */
    static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The title is expected as the app name followed by " | job" and, on some screens, " | file";
     * several tests check only the suffix.
     */
    static String title() {
        return main.toolbar.getTitle().toString();
    }

    /** Presses keypad keys: digits, '.', 'E' for Enter, 'D' for the DB key. */
    static void keys(String typed) throws Exception {
        // The tap as the keypad's worker hands it to the main thread (the worker's queue is shared
        // by every keypad in this JVM).
        Field field = MainActivity.class.getDeclaredField("keypad");
        // keypad is a private field of MainActivity, so reflection is the only way to reach the
        // live instance.
        field.setAccessible(true);
        NumericKeypad keypad = (NumericKeypad) field.get(main);
        int[] digits = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : typed.toCharArray()) {
            // Maps each character to a key id; for example, "45E100E" presses 4, 5, Enter, 1, 0,
            // 0, Enter. Any character other than a digit, '.', 'E' or 'D' gives an index outside
            // digits and throws.
            int id = c == 'E' ? R.id.buttonenter : c == 'D' ? R.id.dbkey : c == '.' ? R.id.buttonperiod : digits[c - '0'];
            keypad.handleClick(main.findViewById(id));
            // A 20 ms idle after each tap lets the main thread handle that tap before the next one
            // is pressed.
            idle(20);
        }
    }

    /**
     * Reads the whole survey log and returns its final line, or an empty string when the file has
     * no lines.
     */
    static String lastLogLine() throws Exception {
        List<String> lines = Files.readAllLines(SurveyDataLog.dataFile.toPath());
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    /**
     * Reads a TextView of the latest dialog by id; the caller must know that the view exists in
     * that dialog.
     */
    static String dialogText(int id) {
        return ((TextView) ((Dialog) ShadowDialog.getLatestDialog()).findViewById(id)).getText().toString();
    }

    @Before
    public void freshProcess() {
        // pendingText is static and outlives a single test in this JVM, so it is cleared to keep
        // text typed in an earlier test out of the next one.
        CalculatorBase.pendingText = "";
    }

    @After
    public void stop() {
        // Each test ends with controller pointing at a live activity, so destroying it here
        // releases that activity before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void startUpAcceptsEulaAsksForTheJobAndKeepsIt() {
        firstStart("Quarry");
        assertFalse(main.isFinishing());
        // The title joins the app name and the job with " | ", so firstStart("Quarry") gives
        // "app_name | Quarry".
        assertEquals(main.getString(R.string.app_name) + " | Quarry", title());
        assertTrue(new File(AppState.dataDir).isDirectory() && new File(AppState.photosDir).isDirectory());
        assertTrue(new File(AppState.documentsDir).isDirectory() && SurveyDataLog.dataFile.exists());
        assertEquals(main.getString(R.string.pol_origin_e), StringResources.polarOriginEast);
        assertNotNull(main.findViewById(R.id.keypad_container));
        assertNotNull(main.findViewById(R.id.black_on_white));
        WebView page = main.findViewById(R.id.fullscreen_content);
        assertEquals("file:///android_asset/mainview.html", shadowOf(page).getLastLoadedUrl());
        ViewGroup content = main.findViewById(android.R.id.content);
        // The tutorial hint is the last child added to the content frame, and it starts at step 0
        // of tutorial_steps.
        TextView tutorial = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(main.getResources().getStringArray(R.array.tutorial_steps)[0], tutorial.getText().toString());

        // The count of dialogs shown so far; an unchanged count after restart means that neither
        // the EULA nor any other dialog appeared again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        restart();
        // No overlay is started again, so the job chosen before restart was kept.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(main.getString(R.string.app_name) + " | Quarry", title());
    }

    @Test
    public void cameraPermissionIsAskedWhenTheStorageRequestIsAnswered() {
        // Built without granting permissions, so Main has to ask for them.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Answers request code 1 with a grant (0 is PERMISSION_GRANTED); only then is the camera
        // permission expected to be asked for.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void declinedEulaClosesTheApp() {
        start();
        eula(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void chosenSchemeIsAppliedAndComesBackAfterRestart() {
        firstStart("J1");
        View panel = main.findViewById(R.id.colors_sliding_panel);
        main.findViewById(R.id.colors_button).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.white_on_black).performClick();
        // The panel hides after a delay, so one second is idled before checking that it is
        // invisible.
        idle(1000);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(R.id.white_on_black, ThemeManager.getInstance().getThemeId());
        restart();
        assertEquals(R.id.white_on_black, ThemeManager.getInstance().getThemeId());
        // After restart the scheme is applied by posted work, so the test idles before reading the
        // top view's background.
        idle(1000);
        int dark = main.getResources().getColor(ThemeManager.getInstance().getBackgroundColor());
        assertEquals(dark, ((ColorDrawable) main.findViewById(R.id.topView223344).getBackground()).getColor());
        // The page finishing after the scheme step still gets the scheme's background.
        WebView page = main.findViewById(R.id.fullscreen_content);
        // Simulates the page load finishing, which must push the scheme's background into the page
        // as a javascript: URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/mainview.html");
        assertEquals("javascript:setClassBackgroundBlack()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void fontSizePlusThenOkIsSaved() {
        firstStart("J1");
        shadowOf(main).clickMenuItem(R.id.font_size);
        View dialog = ((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        find(dialog, Button.class, main.getString(R.string.dialog_font_sizes_plus)).performClick();
        // The dialog shows the working value: one press of plus from the default gives default +
        // 1.
        assertEquals(String.valueOf(AppState.defaultFontSize + 1), dialogText(R.id.flat_dialog_value));
        find(dialog, Button.class, main.getString(R.string.ok)).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The calculator pages read the size from this activity's preferences.
        assertEquals(AppState.defaultFontSize + 1, main.getPreferences(0).getInt(main.getString(R.string.saved_font_size), 0));
    }

    @Test
    public void helpShowsTheHelpText() {
        firstStart("J1");
        shadowOf(main).clickMenuItem(R.id.item_help);
        assertEquals(FileSizeUtils.getHelpText(main), dialogText(R.id.flat_dialog_message));
    }

    @Test
    public void aboutShowsTheVersion() {
        firstStart("J1");
        shadowOf(main).clickMenuItem(R.id.item_about);
        // The about message is expected to end with the version name and code joined as "1.0 v.1".
        assertTrue(dialogText(R.id.flat_dialog_message).endsWith("1.0 v.1"));
    }

    @Test
    public void everyMenuItemOpensItsScreen() {
        firstStart("J1");
        // Pairs of a menu item id and the activity class that item should start.
        Object[][] activities = {{R.id.triangle, TrianglesActivity.class}, {R.id.item_points, PointsViewActivity.class},
                {R.id.editandpicture, DiaryActivity.class}, {R.id.item_jobs, JobActivity.class}};
        for (Object[] item : activities) {
            shadowOf(main).clickMenuItem((Integer) item[0]);
            // getNextStartedActivity removes each started intent from the queue, so every pass of
            // the loop sees the activity started by its own item.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
        // The jobs screen is also started for a result, with request code 748; the test answers it
        // with 2359283 and a JOB_NAME extra, and the title must switch to J2.
        IntentForResult jobs = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(748, jobs.requestCode);
        shadowOf(main).receiveResult(jobs.intent, 2359283, new Intent().putExtra("JOB_NAME", "J2"));
        assertTrue(title(), title().endsWith(" | J2"));

        // These items switch Main's current calculator mode in place rather than starting an
        // activity; each needs the keypad and keeps the job in the title.
        Object[][] screens = {{R.id.item_polar, PolarScreen.class}, {R.id.item_rectangular, RectangularScreen.class},
                {R.id.item_transform_grid, TransformGui.class}, {R.id.lines, StakeoutScreen.class},
                {R.id.polygon, PolygonEditor.class}, {R.id.chainage, ChainPage.class}, {R.id.pipes, PipesScreen.class},
                {R.id.levels, LevelsPage.class}, {R.id.make_file, MakeScreen.class}};
        for (Object[] item : screens) {
            shadowOf(main).clickMenuItem((Integer) item[0]);
            // The mode switch completes through posted work, so 100 ms is idled before currentMode
            // is read.
            idle(100);
            assertEquals(item[1], main.currentMode.getClass());
            assertEquals(View.VISIBLE, main.findViewById(R.id.keypad_container).getVisibility());
            assertTrue(title(), title().endsWith(" | J2"));
            if (item[1] == ChainPage.class) {
                assertTrue(CalculatorBase.dmsKeyButton.isClickable());
            }
        }
    }

    @Test
    public void chainageOutputFileShowsInTheTitle() {
        firstStart("J1");
        shadowOf(main).clickMenuItem(R.id.chainage);
        ((ChainPage) main.currentMode).onMenuItemSelected(new RoboMenuItem().setTitle(main.getString(R.string.pol_generate)));
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(22, picker.requestCode);
        // The picker is answered with code 24 and FILE_NAME, and the file is then added as a third
        // title part, giving "app | J1 | chain.csv".
        shadowOf(main).receiveResult(picker.intent, 24, new Intent().putExtra("FILE_NAME", "chain.csv"));
        assertTrue(title(), title().endsWith(" | J1 | chain.csv"));
    }

    @Test
    public void dbKeyPicksAPointIntoPolar() throws Exception {
        firstStart("J1");
        shadowOf(main).clickMenuItem(R.id.item_polar);
        // The DB key on the polar screen opens the points list for a result with request code
        // 11192.
        keys("D");
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PointsViewActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(11192, picker.requestCode);
        // The points list hands the tapped point over in AppState.currentPoint.
        JobPoint point = new JobPoint();
        point.setName("P1");
        point.setEasting("1000");
        point.setNorthing("2000");
        AppState.currentPoint = point;
        // Only the request code is answered; the point itself travels through
        // AppState.currentPoint.
        shadowOf(main).receiveResult(picker.intent, 11192, new Intent());
        // Bearing 45 and distance 100 from the picked point (1000, 2000) give easting 1000 +
        // 100·sin 45° = 1070.71, and the log line is expected to hold both the origin easting and
        // this value.
        keys("45E100E");
        assertTrue(lastLogLine(), lastLogLine().contains(",1000.0") && lastLogLine().contains(",1070.71"));
    }

    @Test
    public void polarTargetIsSavedToTheDatabase() throws Exception {
        firstStart("J1");
        shadowOf(main).clickMenuItem(R.id.item_polar);
        // The keys enter origin easting 1000, northing 2000, bearing 45 and distance 100 in turn,
        // which puts the target at easting 1070.71.
        keys("1000E2000E45E100E");
        ((PolarScreen) main.currentMode).onMenuSelected(new RoboMenuItem().setTitle(main.getString(R.string.save_to_database)));
        IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PointEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor is given the job's database name, formed as the job name plus ".db".
        assertEquals("J1.db", editor.intent.getStringExtra("name"));
        assertTrue(AppState.currentPoint.getEasting().startsWith("1070.71"));
        // The editor saves the point, leaves it in AppState.currentPoint and answers 33612.
        AppState.currentPoint.setName("T1");
        // Answering with 33612 after the editor has left the saved point in AppState.currentPoint
        // makes Main confirm the save with a toast.
        shadowOf(main).receiveResult(editor.intent, 33612, new Intent());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(main.getString(R.string.point_added_to_database), toast.getText().toString());
    }
}
