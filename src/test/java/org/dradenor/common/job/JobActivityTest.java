/*
 * Checks the job list activity using the shared helpers of DataTestSupport. It covers creating
 * jobs, refusing a repeated name, deleting a job, choosing one as the result, restoring the
 * pager's page on a new activity and the colour panel. Before each test, setUp calls
 * setDirectories() and grants the write-storage permission, ahead of building any activity.
 */
package org.dradenor.common.job;

import static org.dradenor.common.diary.DataTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class JobActivityTest {

	@Before
	public void setUp() {
		setDirectories();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void createTwoJobsRefuseARepeatDeleteOneSelectOne() {
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
		String ok = jobs.getString(R.string.ok);
		// The third name repeats the first. The last toast must report that North exists, and the
		// list must keep two cells.
		for (String name : new String[] {"North", "South", "North"}) {
			shadowOf(jobs).clickMenuItem(R.id.job_menu_items_new);
			typeInDialog(name);
			clickDialogButton(ok);
		}
		TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertEquals("North " + jobs.getString(R.string.toast_exists), toastText.getText().toString());
		assertEquals(Arrays.asList("North", "South"), cellTexts(jobs));

		// The delete item opens a dialog. After OK, tapping South and confirming again must leave
		// only North.db in the job name store and one cell on screen.
		shadowOf(jobs).clickMenuItem(R.id.job_menu_items_delete);
		clickDialogButton(ok);
		clickCell(jobs, "South");
		clickDialogButton(ok);
		assertEquals(Arrays.asList("North.db"), new JobNameDatabase(jobs).getJobNames());
		assertEquals(Arrays.asList("North"), cellTexts(jobs));

		// Tapping a job here must finish with result code 2359283 and the job's name in the
		// JOB_NAME extra.
		clickCell(jobs, "North");
		assertEquals(2359283, shadowOf(jobs).getResultCode());
		assertEquals("North", shadowOf(jobs).getResultIntent().getStringExtra("JOB_NAME"));
	}

	@Test
	public void thePageShownLastIsShownAgain() {
		JobNameDatabase names = new JobNameDatabase(RuntimeEnvironment.getApplication());
		// Ten jobs are stored before the pager is moved to item 1. A second activity built
		// afterwards must open on that same item.
		for (int i = 1; i <= 10; i++) names.addJobName("Job " + i);
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
		((ViewPager) jobs.findViewById(R.id.pager)).setCurrentItem(1);
		jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
		assertEquals(1, ((ViewPager) jobs.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void theColourPanelAppliesAScheme() {
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
		View panel = jobs.findViewById(R.id.colors_sliding_panel);
		// The colours button shows the panel. Picking a scheme must save its id through
		// ThemeManager and hide the panel again.
		jobs.findViewById(R.id.colors_button).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		jobs.findViewById(R.id.white_on_black).performClick();
		assertEquals(R.id.white_on_black, ThemeManager.loadSavedTheme());
		assertEquals(View.INVISIBLE, panel.getVisibility());
		jobs.findViewById(R.id.black_on_white).performClick();
	}
}
