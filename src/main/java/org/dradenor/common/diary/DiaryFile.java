package org.dradenor.common.diary;

import android.content.Context;

/**
 * The record of a job's journal in the journal list (journals.db). JournalDbHelper adds ".db" to
 * the name.
 */
public class DiaryFile {

	private Context context;

	public DiaryFile(Context context) {
		this.context = context;
	}

	/**
	 * Adds the journal to the list; a name already listed is left as it is.
	 */
	public void create(String journalName) {
		new JournalDbHelper(context).addJournal(journalName);
	}

	public static void refresh() {
		JournalDbHelper.closeDatabase();
	}
}
