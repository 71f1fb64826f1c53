/*
 * Checks the job and journal name tables, and the shared open journal, against the folders
 * setDirectories makes.
 */
package org.dradenor.common.diary;

import static org.dradenor.common.diary.DataTestSupport.setDirectories;
import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.dradenor.common.job.JobNameDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataDatabasesTest {

	private Context context;

	@Before
	public void setUp() {
		setDirectories();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void jobAndJournalNamesAreUniqueAndGetDbOnce() {
		JobNameDatabase jobs = new JobNameDatabase(context);
		// The two add calls return false and then true, and afterwards exactly one name, Plan.db,
		// is listed: the padded name and the suffixed one end as the same single entry.
		assertFalse(jobs.addJobName(" Plan "));
		assertTrue(jobs.addJobName("Plan.db"));
		assertEquals(Arrays.asList("Plan.db"), jobs.getJobNames());
		// Removal takes the bare name, without .db.
		jobs.removeJobName("Plan");
		assertTrue(jobs.getJobNames().isEmpty());

		JournalDbHelper journals = new JournalDbHelper(context);
		assertFalse(journals.addJournal(" Trip "));
		assertTrue(journals.addJournal("Trip.db"));
		assertEquals(Arrays.asList("Trip.db"), journals.getJournalNames());
		journals.removeJournal("Trip");
		assertTrue(journals.getJournalNames().isEmpty());
	}

	@Test
	public void theOpenJournalReopensAfterClose() {
		DiaryDatabase.openJournal = new DiaryDatabase(context, "Trip.db");
		DiaryNote note = DiaryDatabase.addNote();
		// Each close is followed by a call that must reopen the shared journal by itself.
		DiaryDatabase.closeSharedDatabase();
		DiaryDatabase.insertPicture(note.getIndex(), "a.jpg", "");
		DiaryDatabase.closeSharedDatabase();
		assertEquals(Arrays.asList("a.jpg"), DiaryDatabase.getPicturesForDiary(note.getIndex()));
		// The note read back reports an entry count of 1 after the one insertPicture call.
		assertEquals(1, DiaryDatabase.getNotes().get(0).getEntryCount());
	}
}
