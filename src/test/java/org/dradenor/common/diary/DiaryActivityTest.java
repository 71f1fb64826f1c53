/*
 * Drives the journals screen end to end: two journals listed in creation order, a tap opening
 * DiaryGui with the journal name, resync clearing the archived flag of the Trip journal's picture,
 * delete removing Site, and help showing its message.
 */
package org.dradenor.common.diary;

import static org.dradenor.common.diary.DataTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

	@Test
	public void listOpenResyncDeleteAndHelp() {
		setDirectories();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		new DiaryFile(context).create("Trip");
		new DiaryFile(context).create("Site");
		DiaryDatabase trip = new DiaryDatabase(context, "Trip.db");
		// One picture row with archived set to 1, so the resync below has a flag to clear.
		trip.getWritableDatabase().execSQL("INSERT INTO diary_pictures(note_index, path, link, archived) VALUES(1, 'a.jpg', '', 1)");
		trip.close();

		DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		String ok = diary.getString(R.string.ok);
		assertEquals(Arrays.asList("Trip", "Site"), cellTexts(diary));

		// Tapping a cell here starts DiaryGui rather than a resync or delete, since no menu item
		// has been chosen yet.
		clickCell(diary, "Site");
		Intent open = shadowOf(diary).getNextStartedActivity();
		assertEquals(DiaryGui.class.getName(), open.getComponent().getClassName());
		assertEquals("Site", open.getStringExtra("name"));

		// Resync and delete each take an ok, then a cell tap, then a second ok.
		shadowOf(diary).clickMenuItem(R.id.editandpicture_resync);
		clickDialogButton(ok);
		clickCell(diary, "Trip");
		clickDialogButton(ok);
		// The earlier trip handle was closed, so this query opens the database again and sees the
		// resync's write.
		Cursor archived = trip.getReadableDatabase().rawQuery("SELECT archived FROM diary_pictures", null);
		archived.moveToFirst();
		assertEquals(0, archived.getInt(0));
		archived.close();
		trip.close();

		shadowOf(diary).clickMenuItem(R.id.editandpicture_delete);
		clickDialogButton(ok);
		clickCell(diary, "Site");
		clickDialogButton(ok);
		assertEquals(Arrays.asList("Trip"), cellTexts(diary));

		shadowOf(diary).clickMenuItem(R.id.editandpicture_help);
		assertTrue(dialogText().contains(diary.getString(R.string.editandpicture_help_message)));
	}
}
