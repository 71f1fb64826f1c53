/*
 * Keeps the list of job database file names in a single-table SQLite file, jobs.db, under
 * AppState.dataDir. Each query method opens the database itself, runs a cursor scan, insert or
 * delete, and closes it again, so callers create a new instance for each use. The helper's
 * onCreate keeps its database in a static field, which closeDatabase closes.
 */
package org.dradenor.common.job;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppState;

/**
 * Lists job database file names in jobs.db under AppState.dataDir. That path is read when an
 * instance is built, so it must already be set. Names are stored trimmed and with ".db".
 */
public class JobNameDatabase extends SQLiteOpenHelper {

	/**
	 * Assigned only in onCreate, which onUpgrade also runs; null until then.
	 */
	public static SQLiteDatabase database;
	private static String databaseFileName="jobs.db";


	private String tableName="job_names";
	private static int databaseVersion=2;

	
	public JobNameDatabase(Context context) {
		
		super(context, AppState.dataDir+File.separator+databaseFileName, null, databaseVersion);
	}

	public static void closeDatabase()
	{
		if(database!=null) {
			database.close();
		}
	}

	/**
	 * Returns each stored name in cursor order; an empty table gives an empty list.
	 */
	public synchronized ArrayList<String> getJobNames() {
		SQLiteDatabase db = this.getWritableDatabase();	
		
		ArrayList<String> result=new ArrayList<String>();
		if (db.isOpen()==true)			
		{						
			String Query = "SELECT * FROM "+tableName;
			Cursor cursor = db.rawQuery(Query, null);
			if (cursor.moveToFirst()) 
			{
				while (cursor.isAfterLast() == false) 
				{
					String name=cursor.getString(cursor.getColumnIndex("database_name"));
					result.add(name);
					cursor.moveToNext();
				}				
			}			
			cursor.close();
			db.close();		
		}
		return result;
	}

	/**
	 * Returns true when the normalized name was already present and false when it has just been
	 * inserted. For example " Job " becomes "Job.db" before the comparison.
	 */
	public synchronized boolean addJobName(String jobName) {
		boolean result=false;
		SQLiteDatabase db = this.getWritableDatabase();

		String jobNameTrimmed=jobName.trim();
		if(!jobNameTrimmed.endsWith(".db"))
			jobNameTrimmed+=".db";
		
		if (db.isOpen()) {
			String query = "SELECT * FROM " + "job_names";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					String bookName = cursor.getString(cursor
							.getColumnIndex("database_name"));
					if (bookName.compareTo(jobNameTrimmed) == 0) {
						result = true;
					}
					cursor.moveToNext();
				}
				cursor.close();
				
				if (result == false) {
					ContentValues values = new ContentValues();
					values.put("database_name", jobNameTrimmed);
					db.insert(tableName, null, values);
				}
			} else {
				cursor.close();
				ContentValues values = new ContentValues();
				values.put("database_name", jobNameTrimmed);
				db.insert(tableName, null, values);
			}
			db.close();
		}
		return result;
	}

	public synchronized void removeJobName(String jobName)
	{
		SQLiteDatabase db = this.getWritableDatabase();	
		
		String jobNameTrimmed=jobName.trim();
		if(!jobNameTrimmed.endsWith(".db"))
			jobNameTrimmed+=".db";
		
        String whereClause = "database_name=?";
        String[] whereArgs = new String[] {jobNameTrimmed};
        // Deletes the row whose name matches exactly; when nothing matches, nothing is deleted.
        db.delete(tableName, whereClause, whereArgs);		
		
        db.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;		
		if(database.isOpen()==true)
		{
			String CREATE_JOB_NAME_TABLE= 
					"CREATE TABLE IF NOT EXISTS "+tableName+"(" + 
							"id integer primary key autoincrement, " + 
							"database_name VARCHAR UNIQUE);";				
			database.execSQL(CREATE_JOB_NAME_TABLE);						
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade re-runs the IF NOT EXISTS create, so existing rows are kept.
		this.onCreate(db);
	}

	
	
}
