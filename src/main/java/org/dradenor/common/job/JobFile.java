package org.dradenor.common.job;

import android.content.Context;

/**
 * The record of a job in the job list (jobs.db). JobNameDatabase adds ".db" to the name.
 */
public class JobFile {

	private Context context;

	public JobFile(Context context) {
		this.context = context;
	}

	/**
	 * Adds the job to the list; a name already listed is left as it is.
	 */
	public void create(String jobName) {
		new JobNameDatabase(context).addJobName(jobName);
	}

	public static void refresh() {
		JobNameDatabase.closeDatabase();
	}
}
