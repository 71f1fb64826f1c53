/*
 * Runs diary notes through the UI. The first test makes a journal, writes a note with dictation,
 * lets it autosave, takes three photos from the camera screen while GPS fixes arrive, and checks
 * their map links and the photo pager. The second discards an empty note that holds a photo. The
 * third counts open file descriptors around a pager over 30 photos.
 */
package org.dradenor.common.diary;

import static org.dradenor.common.diary.DataTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.dradenor.common.camera.CameraActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppState;
import unnamed.ImagePagerActivity;

@RunWith(RobolectricTestRunner.class)
public class DiaryNoteTest {

	@Test
	public void newJournalNoteDictatedAutosavedWithLinkedPhotosShownInThePager() throws Exception {
		setDirectories();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The camera feature and an enabled GPS provider let the editor start the camera and
		// request location updates.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		shadowOf(diary).clickMenuItem(R.id.editandpicture_font_size);
		// The font size is raised before the editor opens, so the title size checked below is the
		// larger size.
		clickDialogButton(diary.getString(R.string.dialog_font_sizes_plus));
		shadowOf(diary).clickMenuItem(R.id.editandpicture_new);
		typeInDialog("Trip");
		clickDialogButton(diary.getString(R.string.ok));
		Intent guiIntent = shadowOf(diary).getNextStartedActivity();
		DiaryGui gui = Robolectric.buildActivity(DiaryGui.class, guiIntent).setup().get();

		gui.findViewById(R.id.diary_gui_new).performClick();
		Intent editorIntent = shadowOf(gui).getNextStartedActivity();
		ActivityController<DiaryEditor> editorController = Robolectric.buildActivity(DiaryEditor.class, editorIntent).setup();
		DiaryEditor editor = editorController.get();
		EditText title = editor.findViewById(R.id.titleView323);
		// diaryFontSize is in sp; multiplied by scaledDensity it gives the pixel size that
		// getTextSize returns.
		assertEquals(AppState.diaryFontSize * editor.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
		title.setText("Boundary pegs");
		editor.findViewById(R.id.buttonMic24).performClick();
		Intent speech = shadowOf(editor).getNextStartedActivity();
		ArrayList<String> heard = new ArrayList<>(Arrays.asList("two pegs found"));
		// The test hands back a one-item list of heard texts under EXTRA_RESULTS.
		shadowOf(editor).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		// The main looper is advanced 1100 ms and then saveHandler's looper is drained; both steps
		// come before the saved title can be read back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		shadowOf(DiaryEditor.saveHandler.getLooper()).idle();
		assertEquals("Boundary pegs", DiaryDatabase.getNotes().get(0).getTitle());

		// A GPS fix just before the photos: they get its map link.
		for (int i = 0; i < 100 && shadowOf(locationManager).getLocationUpdateListeners().isEmpty(); i++) {
			// Waits up to 100 rounds of 10 ms for the editor to register a location listener,
			// running the main looper each round, so the simulated fix has a listener to reach.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-33.5);
		fix.setLongitude(151.25);
		// Latitude -33.5 and longitude 151.25 come out in the link as 33.5S and 151.25E.
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		editor.findViewById(R.id.buttonCamera24).performClick();
		Intent cameraIntent = shadowOf(editor).getNextStartedActivity();
		// Pausing and stopping the editor mimics the camera screen covering it.
		editorController.pause().stop();
		ActivityController<CameraActivity> cameraController = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup();
		cameraController.get().findViewById(R.id.camera_shutter).performClick();
		cameraController.get().findViewById(R.id.camera_shutter).performClick();
		// The editor keeps locating while the camera is open: a photo taken later gets a later fix.
		Thread.sleep(2100);
		// Both real time and the main looper's clock move on 2100 ms before the second fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		fix.setLatitude(-33.75);
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		cameraController.get().findViewById(R.id.camera_shutter).performClick();
		cameraController.get().findViewById(R.id.camera_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cameraController.get()).getResultCode());
		cameraController.pause().stop().destroy();
		// The editor is restarted before the result is delivered and resumed after it, the order
		// an activity sees when the camera screen closes.
		editorController.restart();
		shadowOf(editor).receiveResult(cameraIntent, Activity.RESULT_OK, null);
		editorController.resume();

		ArrayList<String> pictures = DiaryDatabase.getPicturesForDiary(DiaryGui.currentNote.getIndex());
		assertEquals(3, pictures.size());
		assertTrue(new File(pictures.get(1)).exists());
		Cursor link = DiaryDatabase.openJournal.getReadableDatabase().rawQuery("SELECT link FROM diary_pictures", null);
		link.moveToFirst();
		// The first row has the fix from before the first two shots; the last row has the later
		// fix.
		assertEquals("https://www.google.com/maps/place/33.5S,151.25E", link.getString(0));
		link.moveToLast();
		assertEquals("https://www.google.com/maps/place/33.75S,151.25E", link.getString(0));
		link.close();
		// Back from the camera, the note is autosaved again.
		title.setText("Boundary pegs, east");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		shadowOf(DiaryEditor.saveHandler.getLooper()).idle();
		assertEquals("Boundary pegs, east", DiaryDatabase.getNotes().get(0).getTitle());

		editor.findViewById(R.id.buttonDone244).performClick();
		// The notes text is checked only after the GUI has received the editor's result.
		assertEquals(2999, shadowOf(editor).getResultCode());
		editorController.pause().stop().destroy();
		shadowOf(gui).receiveResult(editorIntent, 2999, null);
		// The dictated words come back capitalized, with a full stop and a line end.
		assertEquals("Two pegs found.\n", DiaryDatabase.getNotes().get(0).getNotes());

		ListView notes = gui.findViewById(R.id.diary_gui_notes);
		// The photos button in the first note's row starts the pager, which has one page for each
		// of the three photos.
		notes.getAdapter().getView(0, null, notes).findViewById(R.id.diary_note_photos).performClick();
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(gui).getNextStartedActivity()).setup().get();
		assertEquals(3, ((ViewPager) viewer.findViewById(R.id.page_swiper_pager)).getAdapter().getCount());
	}

	@Test
	public void discardingAnEmptyNoteWithPhotosAsksFirstAndDropsIt() {
		setDirectories();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		// The GUI is opened straight on a Trip journal, without going through the journals screen.
		Intent open = new Intent(context, DiaryGui.class).putExtra("name", "Trip");
		DiaryGui gui = Robolectric.buildActivity(DiaryGui.class, open).setup().get();
		gui.findViewById(R.id.diary_gui_new).performClick();
		Intent editorIntent = shadowOf(gui).getNextStartedActivity();
		ActivityController<DiaryEditor> editorController = Robolectric.buildActivity(DiaryEditor.class, editorIntent).setup();
		DiaryEditor editor = editorController.get();
		// getValues hands the editor one photo path while the note has no text.
		editor.getValues(AppState.photosDir + "/a.jpg");

		editor.findViewById(R.id.buttonDone244).performClick();
		assertTrue(dialogText().contains(editor.getString(R.string.diary_editor_discard_pics_msg)));
		clickDialogButton(editor.getString(R.string.diary_editor_discard));
		// Discarding ends the editor with 2359, and once the GUI gets that result no note is left.
		assertEquals(2359, shadowOf(editor).getResultCode());
		editorController.pause().stop().destroy();
		shadowOf(gui).receiveResult(editorIntent, 2359, null);
		assertTrue(DiaryDatabase.getNotes().isEmpty());
	}

	@Test
	public void pagerClosesEveryPhotoItReads() throws Exception {
		setDirectories();
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			File photo = new File(AppState.photosDir, "IMG_" + i + ".jpg");
			// Three-byte files, so the pager opens files that hold no image.
			java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
			paths.add(photo.getPath());
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra(ImagePagerActivity.startImageKey, paths.get(0)).putStringArrayListExtra(ImagePagerActivity.imagePathsKey, paths);
		// A first start runs before counting, so descriptors that setup opens once are part of the
		// baseline.
		Robolectric.buildActivity(ImagePagerActivity.class, open).setup();
		int before = new File("/proc/self/fd").list().length;
		Robolectric.buildActivity(ImagePagerActivity.class, open).setup();
		// Counts entries in /proc/self/fd, the process's open descriptors on Linux; a second pager
		// over 30 photos must leave fewer than 15 more open.
		assertTrue(new File("/proc/self/fd").list().length < before + 15);
	}
}
