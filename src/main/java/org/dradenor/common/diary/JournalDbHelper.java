package org.dradenor.common.diary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppState;

/**
 * Lists journal database file names in journals.db under AppState.dataDir, as JobNameDatabase
 * lists the jobs. Names are stored trimmed and with ".db".
 */
public class JournalDbHelper extends SQLiteOpenHelper {

	/**
	 * The database opened last; closeDatabase closes it.
	 */
	public static SQLiteDatabase database;
	private static String databaseFileName="journals.db";

	private String tableName="journal_names";
	private static int databaseVersion=1;

	public JournalDbHelper(Context context) {
		super(context, AppState.dataDir+File.separator+databaseFileName, null, databaseVersion);
	}

	public static void closeDatabase()
	{
		if(database!=null) {
			database.close();
		}
	}

	/**
	 * "Trip " becomes "Trip.db"; a name ending in ".db" is kept as it is.
	 */
	private static String storedName(String journalName) {
		String journalNameTrimmed=journalName.trim();
		if(!journalNameTrimmed.endsWith(".db"))
			journalNameTrimmed+=".db";
		return journalNameTrimmed;
	}

	/**
	 * Names come back in stored form with ".db", oldest first.
	 */
	public synchronized ArrayList<String> getJournalNames() {
		ArrayList<String> result=new ArrayList<String>();
		Cursor cursor = getWritableDatabase().rawQuery("SELECT journal_name FROM "+tableName+" ORDER BY id", null);
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns true if the name is already listed; a new name is inserted and false is returned.
	 */
	public synchronized boolean addJournal(String journalName) {
		SQLiteDatabase db = getWritableDatabase();
		String name=storedName(journalName);
		Cursor cursor = db.rawQuery("SELECT id FROM "+tableName+" WHERE journal_name=?", new String[] {name});
		boolean result = cursor.moveToFirst();
		cursor.close();
		if (!result) {
			ContentValues values = new ContentValues();
			values.put("journal_name", name);
			db.insert(tableName, null, values);
		}
		return result;
	}

	public synchronized void removeJournal(String journalName)
	{
		getWritableDatabase().delete(tableName, "journal_name=?", new String[] {storedName(journalName)});
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+"(" +
				"id integer primary key autoincrement, " +
				"journal_name VARCHAR UNIQUE);");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		database = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.onCreate(db);
	}
}
