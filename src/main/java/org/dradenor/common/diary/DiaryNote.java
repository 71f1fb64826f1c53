package org.dradenor.common.diary;

import java.util.ArrayList;

/**
 * One note of a journal: its index in the journal's database (the key of its pictures), title,
 * notes and picture paths. A new note shows the placeholders R.string.title_string and
 * R.string.notes_string, which DiaryGui copies into defaultTitle and defaultNotes.
 */
public class DiaryNote {

	static String defaultTitle = "";
	static String defaultNotes = "";

	private int index = -1;
	private String title = defaultTitle;
	private String notes = defaultNotes;
	private ArrayList<String> entries = new ArrayList<String>();

	public DiaryNote() {
	}

	DiaryNote(int index, String title, String notes) {
		this.index = index;
		this.title = title;
		this.notes = notes;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public ArrayList<String> getEntries() {
		return entries;
	}

	public void addEntry(String picturePath) {
		entries.add(picturePath);
	}
}
