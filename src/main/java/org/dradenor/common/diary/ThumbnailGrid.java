package org.dradenor.common.diary;

import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.obsania.sope2.R;

/**
 * Builds one page of the jobs or journals screen: a three-column grid of name cells. A cell shows
 * the stored name without its ".db" and, through android:onClick in R.layout.grid_cell, calls
 * gridImageClick of the activity that inflates it.
 */
public class ThumbnailGrid {

	private AppCompatActivity activity;

	public ThumbnailGrid(AppCompatActivity activity) {
		this.activity = activity;
	}

	public GridView createGrid(ArrayList<String> names) {
		ArrayList<String> shownNames = new ArrayList<String>();
		for (String name : names) {
			shownNames.add(name.endsWith(".db") ? name.substring(0, name.length() - 3) : name);
		}
		GridView grid = new GridView(activity);
		grid.setNumColumns(3);
		grid.setAdapter(new ArrayAdapter<String>(activity, R.layout.grid_cell, R.id.text_view251, shownNames));
		return grid;
	}
}
