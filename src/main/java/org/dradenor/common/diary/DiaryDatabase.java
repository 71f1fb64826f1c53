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
 * The notes and pictures of one journal, in AppState.dataDir/<journal>.db. The static methods
 * work on the journal DiaryGui has open (openJournal) and reopen its database when it was closed,
 * since the editor closes it in onStop while the camera still stores pictures.
 */
public class DiaryDatabase extends SQLiteOpenHelper {

	public static DiaryDatabase openJournal;

	public DiaryDatabase(Context context, String journalName) {
		// Version 2 as PointsDatabaseHelper: a job's journal and its points may share one file.
		super(context, AppState.dataDir + File.separator + journalName, null, 2);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS diary_notes(id integer primary key autoincrement, title TEXT, notes TEXT);");
		// archived marks a picture already copied off; resetArchivedPictures clears the mark.
		db.execSQL("CREATE TABLE IF NOT EXISTS diary_pictures(id integer primary key autoincrement, note_index INTEGER, path TEXT, link TEXT, archived INTEGER DEFAULT 0);");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	public void resetArchivedPictures() {
		ContentValues values = new ContentValues();
		values.put("archived", 0);
		getWritableDatabase().update("diary_pictures", values, null, null);
	}

	public static synchronized void closeSharedDatabase() {
		if (openJournal != null) {
			openJournal.close();
		}
	}

	/**
	 * getWritableDatabase opens the file again after closeSharedDatabase.
	 */
	private static SQLiteDatabase shared() {
		return openJournal.getWritableDatabase();
	}

	public static synchronized void insertPicture(int noteIndex, String path, String link) {
		ContentValues values = new ContentValues();
		values.put("note_index", noteIndex);
		values.put("path", path);
		values.put("link", link);
		shared().insert("diary_pictures", null, values);
	}

	public static synchronized ArrayList<String> getPicturesForDiary(int noteIndex) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = shared().rawQuery("SELECT path FROM diary_pictures WHERE note_index=? ORDER BY id",
				new String[] {String.valueOf(noteIndex)});
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		return result;
	}

	/**
	 * The notes oldest first, each with its pictures.
	 */
	public static synchronized ArrayList<DiaryNote> getNotes() {
		ArrayList<DiaryNote> result = new ArrayList<DiaryNote>();
		Cursor cursor = shared().rawQuery("SELECT id, title, notes FROM diary_notes ORDER BY id", null);
		while (cursor.moveToNext()) {
			DiaryNote note = new DiaryNote(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
			for (String path : getPicturesForDiary(note.getIndex())) {
				note.addEntry(path);
			}
			result.add(note);
		}
		cursor.close();
		return result;
	}

	/**
	 * Stores a new note with the placeholder title and notes and returns it with its index.
	 */
	public static synchronized DiaryNote addNote() {
		DiaryNote note = new DiaryNote();
		ContentValues values = new ContentValues();
		values.put("title", note.getTitle());
		values.put("notes", note.getNotes());
		return new DiaryNote((int) shared().insert("diary_notes", null, values), note.getTitle(), note.getNotes());
	}

	public static synchronized void saveNote(DiaryNote note) {
		ContentValues values = new ContentValues();
		values.put("title", note.getTitle());
		values.put("notes", note.getNotes());
		shared().update("diary_notes", values, "id=?", new String[] {String.valueOf(note.getIndex())});
	}

	/**
	 * Drops the note and its picture rows; the picture files stay.
	 */
	public static synchronized void deleteNote(int noteIndex) {
		String[] args = new String[] {String.valueOf(noteIndex)};
		shared().delete("diary_pictures", "note_index=?", args);
		shared().delete("diary_notes", "id=?", args);
	}
}
