package org.dradenor.common.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.obsania.sope2.R;

import unnamed.ImagePagerActivity;

/**
 * A journal's page: its notes, oldest first. A tap on a note opens it in DiaryEditor, the new
 * note button starts one, and a note's photos button shows its pictures in ImagePagerActivity.
 * The editor works on currentNote and returns 2999 to keep it or 2359 to drop it.
 */
public class DiaryGui extends AppCompatActivity {

	public static DiaryNote currentNote;
	private ListView notesList;

	public static void saveCurrentNote() {
		DiaryDatabase.saveNote(currentNote);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new journal comes as "x.db", an opened one as its cell text "x".
		String journalName = getIntent().getExtras().getString("name").trim();
		if (!journalName.endsWith(".db"))
			journalName += ".db";
		DiaryNote.defaultTitle = getString(R.string.title_string);
		DiaryNote.defaultNotes = getString(R.string.notes_string);
		DiaryDatabase.openJournal = new DiaryDatabase(getApplicationContext(), journalName);

		setContentView(R.layout.diary_gui);
		((TextView) findViewById(R.id.diary_gui_title)).setText(journalName.replace(".db", ""));
		notesList = (ListView) findViewById(R.id.diary_gui_notes);
		findViewById(R.id.diary_gui_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEditor(DiaryDatabase.addNote());
			}
		});
		reloadNotes();
	}

	private void openEditor(DiaryNote note) {
		currentNote = note;
		startActivityForResult(new Intent(this, DiaryEditor.class), 2999);
	}

	private void openPictures(DiaryNote note) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.startImageKey, note.getEntries().get(0));
		intent.putStringArrayListExtra(ImagePagerActivity.imagePathsKey, note.getEntries());
		startActivity(intent);
	}

	private void reloadNotes() {
		final ArrayList<DiaryNote> notes = DiaryDatabase.getNotes();
		notesList.setAdapter(new ArrayAdapter<DiaryNote>(this, R.layout.diary_note_row, notes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = getLayoutInflater().inflate(R.layout.diary_note_row, parent, false);
				final DiaryNote note = notes.get(position);
				TextView title = (TextView) row.findViewById(R.id.diary_note_title);
				title.setText(note.getTitle());
				title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openEditor(note);
					}
				});
				Button photos = (Button) row.findViewById(R.id.diary_note_photos);
				photos.setText(getString(R.string.diary_photos) + " (" + note.getEntryCount() + ")");
				photos.setVisibility(note.getEntryCount() > 0 ? View.VISIBLE : View.GONE);
				photos.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPictures(note);
					}
				});
				return row;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2999) {
			saveCurrentNote();
		} else if (resultCode == 2359) {
			DiaryDatabase.deleteNote(currentNote.getIndex());
		}
		reloadNotes();
	}

	@Override
	public void onBackPressed() {
		// DiaryActivity reloads and shows the last page on 1287 after creating a journal.
		setResult(1287);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DiaryDatabase.closeSharedDatabase();
	}
}
