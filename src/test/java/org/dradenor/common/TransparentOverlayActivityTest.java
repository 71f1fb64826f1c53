/*
 * Checks the job name dialog of TransparentOverlayActivity. A blank name keeps the dialog open
 * with its please-set message. A padded name is trimmed, becomes the current job, gets a Quarry.db
 * journal and shows in the jobs screen.
 */
package org.dradenor.common;

import static org.dradenor.common.diary.DataTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.dradenor.common.diary.JournalDbHelper;
import org.dradenor.common.job.JobActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class TransparentOverlayActivityTest {

	@Test
	public void emptyNameIsRefusedThenTheJobIsCreatedAndListed() {
		// The data and photos folders must exist before the activity writes a journal.
		setDirectories();
		TransparentOverlayActivity overlay = Robolectric.buildActivity(TransparentOverlayActivity.class).setup().get();
		String ok = overlay.getString(R.string.ok);
		typeInDialog("   ");
		clickDialogButton(ok);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(overlay.isFinishing());
		assertTrue(dialogText().contains(overlay.getString(R.string.job_please_set_a_job_msg)));

		typeInDialog(" Quarry ");
		clickDialogButton(ok);
		// The activity's result code once a job has been made.
		assertEquals(88971, shadowOf(overlay).getResultCode());
		assertEquals("Quarry", AppState.jobName);
		assertEquals(Arrays.asList("Quarry.db"), new JournalDbHelper(overlay).getJournalNames());

		JobActivity jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
		// A fresh jobs screen lists the name without its .db suffix.
		assertEquals(Arrays.asList("Quarry"), cellTexts(jobs));
	}
}
