/*
 * Test helpers that set up the app's folders, search a view tree for views of a type, read, type
 * into and press buttons of the latest dialog, and read or tap the cells of the grids in a
 * screen's pager. The dialog helpers always act on ShadowDialog's latest dialog, so they must run
 * after the dialog in question has been shown.
 */
package org.dradenor.common.diary;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obsania.sope2.R;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;

/** Shared steps of the jobs and diary tests. */
public class DataTestSupport {

	/** The folders MainActivity makes at start, before the first job. */
	public static void setDirectories() {
		Context context = RuntimeEnvironment.getApplication();
		// The path is the external files dir, then the app_name string, then the data or photos
		// folder name, joined with the platform separator.
		AppState.appDirectory = context.getExternalFilesDir(null) + File.separator + context.getString(R.string.app_name);
		AppState.dataDir = AppState.appDirectory + File.separator + AppState.dataFolderName;
		AppState.photosDir = AppState.appDirectory + File.separator + AppState.photosFolderName;
		new File(AppState.dataDir).mkdirs();
		new File(AppState.photosDir).mkdirs();
	}

	/**
	 * Walks depth-first, parent before children, root included; the list keeps that order.
	 */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	private static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	public static String dialogText() {
		StringBuilder text = new StringBuilder();
		// Buttons and edit texts are TextViews too, so their labels and contents are part of the
		// text.
		for (TextView view : views(dialogView(), TextView.class)) text.append(view.getText()).append('\n');
		return text.toString();
	}

	public static void typeInDialog(String text) {
		// Fills the first EditText in tree order; a dialog with none throws
		// IndexOutOfBoundsException.
		views(dialogView(), EditText.class).get(0).setText(text);
	}

	public static void clickDialogButton(String label) {
		for (Button button : views(dialogView(), Button.class)) {
			// Labels must match exactly; only the first match is clicked.
			if (button.getText().toString().equals(label)) {
				button.performClick();
				return;
			}
		}
		fail("no button " + label + " in " + dialogText());
	}

	/** The grids the pager of the jobs or journals screen shows after a layout pass. */
	private static List<GridView> grids(Activity activity) {
		ViewPager pager = activity.findViewById(R.id.pager);
		// Measuring and laying out at a fixed 480 by 800 pixels lets the pager build its page
		// views, so the grids exist to be found.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		return views(pager, GridView.class);
	}

	public static List<String> cellTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		for (GridView grid : grids(activity)) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) texts.add(grid.getAdapter().getItem(i).toString());
		}
		return texts;
	}

	/** Taps a cell as a user does: the cell's android:onClick reaches the activity. */
	public static void clickCell(Activity activity, String text) {
		for (GridView grid : grids(activity)) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// A fresh cell view is made for each position rather than taking a child already
				// shown.
				View cell = grid.getAdapter().getView(i, null, grid);
				if (((TextView) cell.findViewById(R.id.text_view251)).getText().toString().equals(text)) {
					cell.performClick();
					return;
				}
			}
		}
		fail("no cell " + text);
	}
}
