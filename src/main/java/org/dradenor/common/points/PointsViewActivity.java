/*
 * Lists the points stored in one point-set database, filtered by a group chosen in a spinner, and
 * lets the user add, edit, delete, search, import points from CSV and export them to a file.
 * onCreate builds the database name from the "name" extra, opens PointsDatabaseHelper, themes
 * every view and fills the spinner. Picking a group loads its points and hands them to showPoints,
 * which rebuilds the labels, the adapter and the tap handling, then restores the saved scroll.
 * Points pass to and from PointEditActivity through AppState.currentPoint and the static
 * selectedPoint, and the result code that comes back in onActivityResult decides whether to save,
 * import or refresh. In pick mode a tapped point is handed back to the caller instead of opening
 * the edit dialog.
 */
package org.dradenor.common.points;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.obsania.sope2.R;
import org.dradenor.common.diary.DiaryActivity;

import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.DialogHelper;
import unnamed.FlatDialog;
import unnamed.JobPoint;
import unnamed.PointCsvImporter;
import unnamed.PointStorage;
import unnamed.TextInputListener;
import unnamed.ThemeManager;

public class PointsViewActivity extends AppCompatActivity implements PointListener {
    /**
     * Static, so it is shared by every instance. onCreate reassigns it to the current layout's
     * spinner before anything reads it.
     */
    private static Spinner filterSpinner;
    /**
     * Opened in onCreate for the set named by pointsDbName. closeDb closes it from backButton and
     * onDestroy.
     */
    protected static PointsDatabaseHelper pointsDb;
    /**
     * Index of the first visible row. It is saved to and read from the database per group, keyed
     * by the last used group.
     */
    private static int scrollPosition;
    /**
     * After onCreate this always ends in ".db". It is passed as the "name" extra to
     * PointEditActivity.
     */
    public static String pointsDbName = "";
    /**
     * The point last tapped or stepped to in the dialog. Delete, edit and the 2999 result all act
     * on it, so it must be set before those run.
     */
    public static JobPoint selectedPoint;
    /**
     * The screen last created, told by PointsDatabaseHelper of each new point's row id.
     */
    public static PointsViewActivity instance;
    /**
     * selectedIndex indexes both points and pointLabels. importFirstRunValue is written to
     * preferences when the import prompt is confirmed. importButton compares the stored value
     * against it to decide whether to show the prompt again.
     */
    private int selectedIndex, importFirstRunValue = 99255864;
    /**
     * Set only in onCreate, when the pick-mode extra equals AppState.pickModeKey.
     */
    private boolean pickMode = false;
    private ListView listView;
    private ArrayAdapter listAdapter;
    /**
     * Kept parallel with pointLabels: entry i of each describes the same point, and deletions
     * remove the same index from both.
     */
    private ArrayList<JobPoint> points;
    private ArrayList<String> pointLabels;
    private PointEditDialog editDialog;
    private PointStorage pointStore;
    private DialogHelper dialogHelper;
    /**
     * Overwritten by every getView call, so it only holds the most recently built row.
     */
    private View rowView;
    private RelativeLayout topView, infoLayout;
    private LinearLayout buttonsLayout;
    private TextView  jobText, jobTitleText, numberPointsText, numberPointsLabel;
    private ImageButton addImageButton, importImageButton,
            exportImageButton, backImageButton;
    private ImageView garbageIcon, searchIcon, spinnerArrow, toTopArrow,
            toBottomArrow;
    /**
     * groupName holds the spinner entry currently chosen. Export, add and delete-set all read it.
     */
    private String groupName = "", importedFileName = "";

    @Override
    public void onBackPressed() {
        // Routed through backButton so the database is closed and the result code is set. The new
        // View is only there to satisfy the click-handler signature.
        backButton(new View(getApplicationContext()));
    }

    private void saveCurrentScroll() {
        int lastScrollPos = listView.getFirstVisiblePosition();
        scrollPosition = lastScrollPos;
        // Stored under the last used group, so each group keeps its own position. Example:
        // scrolling the group "A" to row 40 stores 40 for "A".
        pointsDb.saveScrollPosition(pointsDb.getLastUsedGroup(), scrollPosition);
    }

    private void showExportDialog() {
        // The entered text becomes the export file name. The group decides which points are
        // written.
        dialogHelper.promptInput(getString(R.string.socg_create_new_file), new TextInputListener() {
            @Override
            public void onTextEntered(final String input) {
                ArrayList<JobPoint> points;
                // The "all" resource string exports every point. Any other group exports only the
                // points whose title matches it.
                if (groupName.compareTo(getResources().getString(R.string.point_gui_filter_spin_all)) == 0) {
                    points = pointsDb.getAllPoints();
                } else {
                    points = pointsDb.getPointsByTitle(groupName);
                }
                // savePointList reverses this list in place before writing it.
                savePointList(points, input);
            }
        });
    }

    private void startImport() {
        try {
            // The configurator returns a file name under result code 817928422, which
            // onActivityResult turns into an importPointData call. Launch failures are only
            // printed.
            Intent importPointDataConfigurationActivityIntent = new Intent(
                    PointsViewActivity.this, ImportPointDataConfiguratorGUI.class);
            PointsViewActivity.this.startActivityForResult(
                    importPointDataConfigurationActivityIntent, 3842);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Verifies that all data in points array is valid
     */
    private boolean validatePoints(ArrayList<JobPoint> arrayData) {
        // Stops at the first bad point. An empty list returns true. Example: easting "12.5"
        // passes, but "12,5" makes Double.parseDouble throw, so the method returns false. A null
        // field or name also throws and is caught the same way.
        boolean check = true;
        for (JobPoint point : arrayData) {
            try {
                Double.parseDouble(point.getEasting());
                Double.parseDouble(point.getNorthing());
                Double.parseDouble(point.getHeight());
                checkNotEmpty(point.getName());
            } catch (Exception e) {
                e.printStackTrace();
                check = false;
                break;
            }
        }
        return check;
    }

    /**
     * Throws if the string is empty
     */
    private void checkNotEmpty(String name) throws Exception {
        // Only the exact empty string is rejected. A name of " " passes, and a null name throws a
        // NullPointerException, which validatePoints also treats as invalid.
        if (name.compareTo("") == 0) {
            throw new Exception();
        }
    }

    /**
     * Gets all point data by group
     *
     * @return ArrayList of points
     */
    private ArrayList getPointsByGroup(String title) {
        // Returns the helper's list directly, as a raw ArrayList, with no copy or filtering.
        ArrayList pointsByGroupTitle = pointsDb.getPointsByTitle(title);
        return pointsByGroupTitle;
    }

    /**
     * Selects a group in the spinner
     */
    private void selectGroup(String pointsGroup) {
        // Only the part before the first AppState.groupSeparator is matched. For a stored group of
        // "A" + separator + "B", the spinner looks for "A".
        if (pointsGroup.contains(AppState.groupSeparator)) {
            pointsGroup = pointsGroup.substring(0, pointsGroup.indexOf(AppState.groupSeparator));
        }
        // The loop does not break, so the last matching entry wins. If no entry matches, the
        // spinner keeps its current selection.
        for (int i = 0; i < filterSpinner.getCount(); i++) {
            if (filterSpinner.getItemAtPosition(i).toString().compareTo(pointsGroup) == 0) {
                filterSpinner.setSelection(i);
            }
        }
    }

    /**
     * Point view dialog
     */
    public static void onPointViewDialogClick(View view) {

    }

    private void closeDb() {
        try {
            // Failures are printed and swallowed, so backButton and onDestroy still go on to
            // finish the screen.
            pointsDb.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets all points
     *
     * @return ArrayList of points
     */
    private ArrayList getAllPoints() {
        ArrayList points = pointsDb.getAllPoints();
        return points;
    }

    /**
     * Populate group spin
     */
    private void populateGroupSpinner() {
        // get point groups
        ArrayList<JobPoint> pointGroups = pointsDb.getGroups();
        // add names into array
        final List<String> groups = new ArrayList<String>();
        for (JobPoint groupPoint : pointGroups) {
            String pointGroup = groupPoint.getTitle();
            groups.add(pointGroup);
        }
        // ArrayAdapter for spinner
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this,
                R.layout.list_item, groups) {

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Built from super.getView rather than getDropDownView, so dropdown rows use the
                // list_item layout and are then given the theme's text and background colours.
                TextView tv = (TextView) super.getView(position, convertView,
                        parent);
                tv.setTextColor(getResources().getColorStateList(ThemeManager.getInstance().getTextColor()));
                tv.setBackgroundColor(ColorResolver.resolve(getApplicationContext(),
                        ThemeManager.getInstance().getBackgroundColor()));
                tv.setGravity(Gravity.START);
                return tv;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // An out-of-range position returns an empty TextView instead of letting the
                // superclass throw.
                if ((position < 0) || (groups.size() <= position)) {
                    return new TextView(getContext());
                }
                TextView tv = (TextView) super.getView(position, convertView,
                        parent);
                tv.setGravity(Gravity.START);
                tv.setTextSize(AppState.textSize);
                tv.setPadding(0, 0, 0, 0);
                tv.setTextColor(getResources().getColorStateList(ThemeManager.getInstance().getTextColor()));
                return tv;
            }
        };
        // Each call installs a new adapter and a new listener. The selection made afterwards fires
        // onItemSelected, which is what loads the list.
        filterSpinner.setAdapter(spinAdapter);
        filterSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // The group is recorded in the database before the points are loaded. The
                        // literal "all" matches the group that onCreate adds with addGroup("all").
                        // On any exception the list is left as it was.
                        groupName = parent.getItemAtPosition(position).toString();
                        ArrayList<JobPoint> points;
                        try {
                            // set current group
                            pointsDb.setCurrentGroup(groupName);
                            // get points by group
                            if (groupName.compareTo("all") == 0) {
                                points = getAllPoints();
                            } else {
                                points = getPointsByGroup(groupName);
                            }
                            showPoints(points, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // Reselects the group stored as last used, so the spinner reopens on the same filter.
        String group = pointsDb.getLastUsedGroup();
        selectGroup(group);
    }

    private void refreshList() {
        ArrayList<JobPoint> points;
        String group = pointsDb.getLastUsedGroup();
        // An empty last-used group is treated like "all", so a set with no recorded group still
        // shows every point.
        if ((group.compareTo("all") == 0) || (group.compareTo("") == 0)) {
            points = getAllPoints();
        } else {
            points = getPointsByGroup(group);
        }
        showPoints(points, true);
    }

    private void resetGroupFilter() {
        // Takes the group name from the string resource, then rebuilds the spinner and forces the
        // first entry, which fires onItemSelected.
        groupName = getResources().getString(R.string.point_group_all);
        pointsDb.setCurrentGroup(groupName);
        try {
            populateGroupSpinner();
            filterSpinner.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restore scroll position
     */
    private void restoreScroll() {
        // Reads the position saved for the last used group.
        int scroll = pointsDb.getScrollPosition(pointsDb
                .getLastUsedGroup());
        scrollPosition = scroll;
        Handler handler = new Handler();
        // Posted with no delay rather than called directly, so setSelection runs in a later pass
        // of the main looper, after the newly set adapter has been handled. Errors are ignored and
        // leave the list at its top.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    listView.setSelection(scrollPosition);
                } catch (Exception e) {

                }
            }
        }, 0);
    }

    /**
     * Will save preference to shared storage
     */
    public void savePreference(int pref, int value) {
        // Uses this activity's private preferences, with the resource string's text as the key.
        // commit writes synchronously before returning.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(getResources().getString(pref), value);
        editor.commit();
    }

    /**
     * Edit point
     */
    public void editPoint(JobPoint point) {
        try {
            // The editor reads the point from AppState.currentPoint. A non-null value means an
            // existing point is being edited, unlike addButton, which sets it to null.
            AppState.currentPoint = point;
            Bundle extras = new Bundle();
            extras.putString("name", pointsDbName);
            Intent in = new Intent(PointsViewActivity.this,
                    PointEditActivity.class);
            in.putExtras(extras);
            // The editor is started for result. onActivityResult acts on result code 4812 by
            // refreshing the list and the spinner.
            startActivityForResult(in, 4812);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void savePointList(ArrayList<JobPoint> points, String fileName) {
        // Reverses the caller's list in place, so the caller sees the reversed order afterwards.
        // Points are written last-to-first relative to how they were passed.
        Collections.reverse(points);
        Iterator<JobPoint> it = points.iterator();

        // startFile, then writePoint for each point, then closeFile: the file must be opened
        // before any write and closed after the last one.
        pointStore.startFile(fileName);
        while (it.hasNext()) {
            Object oneObj = it.next();
            // A null entry fails the instanceof test and is skipped rather than written.
            if (oneObj instanceof JobPoint) {
                JobPoint pd = (JobPoint) oneObj;
                pointStore.writePoint(pd);
            }
        }
        PointStorage.closeFile();

        showToast("saved..");
    }

    public void showPoints(final ArrayList<JobPoint> points, boolean doRestoreScroll) {
        // Replaces the list that click, step and delete handling index into, so selectedIndex
        // refers to this list from now on.
        this.points = points;
        pointLabels = new ArrayList<String>();
        int i = 0;
        ListIterator<JobPoint> e = points.listIterator();
        JobPoint point = new JobPoint();
        while (e.hasNext()) {
            point = e.next();
            pointLabels.add(i, point.getName());
            i++;
        }
        // i ends equal to the number of points, so three points show "3". An empty list shows "0"
        // and an empty ListView.
        numberPointsText.setText(String.valueOf(i));
        listAdapter = new ArrayAdapter(this,
                R.layout.list_view_gui_text_item, R.id.list_view_text_item,
                pointLabels) {
            public View getView(int position, View convertView, ViewGroup parent) {
                rowView = super.getView(position, convertView, parent);
                rowView.setBackgroundColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));
                TextView textView = (TextView) rowView.findViewById(R.id.list_view_text_item);
                // Rows are right-aligned with 20 pixels of right padding, and coloured from the
                // theme on every call, because recycled rows may arrive with any styling.
                textView.setGravity(Gravity.END);
                textView.setPadding(0, 0, 20, 0);
                textView.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getTextColor()));
                textView.setBackgroundColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));
                return rowView;
            }
        };
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> pointListView,
                                    View pointListItemView, int positionInPointList, long rowId) {
                // The position is the same index in pointLabels and points, because both lists
                // were built in one pass.
                selectedIndex = positionInPointList;
                String pointTitle = pointLabels.get(positionInPointList);
                selectedPoint = points.get(positionInPointList);
                // In pick mode the chosen point travels back through AppState.currentPoint. Result
                // code 11192 is set with an empty intent, and the screen closes.
                if (pickMode == true) {
                    AppState.currentPoint = selectedPoint;
                    Intent pointsViewActivityIntent = new Intent();
                    setResult(11192, pointsViewActivityIntent);
                    finish();
                } else {
                    showPointDialog(selectedPoint);
                }
            }

        });
        // Search passes false, so the position saved for the group is not applied to its results.
        if (doRestoreScroll == true)
            restoreScroll();
    }

    /**
     * Add button was clicked
     */
    public void addButton(View view) {
        try {
            Bundle extras = new Bundle();
            extras.putString("name", pointsDbName);
            // The group extra is sent only when a group is set, and the "all" entry is also sent
            // as a group.
            if (this.groupName.compareTo("") != 0) {
                extras.putString("group", this.groupName);
            }
            // null tells the editor to create a new point rather than edit one.
            AppState.currentPoint = null;
            Intent in = new Intent(PointsViewActivity.this,
                    PointEditActivity.class);
            in.putExtras(extras);
            startActivityForResult(in, 4812);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(int action) {
        // 12221 steps back and 8897 steps forward, both wrapping around the list, and 11238 opens
        // the editor for the current point. Example with five points: back from index 0 sets 5,
        // then decrements to 4; forward from 4 goes to 0.
        if (action == 12221 || action == 8897) {
            if (action == 12221) {
                // previous point, wrapping around to the last one
                if (selectedIndex == 0) {
                    selectedIndex = points.size();
                }
                selectedIndex--;
            } else {
                // next point, wrapping around to the first one
                if (selectedIndex == points.size() - 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
            }
            // The dialog stays open and is refilled with the neighbouring point, and selectedPoint
            // follows it.
            selectedPoint = points.get(selectedIndex);
            editDialog.setData(selectedPoint);
        } else if (action == 11238) {
            editPoint(selectedPoint);
        }
    }

    /**
     * Called after a new point's insert with its row id, or -1 when the row was ignored. The id is
     * recorded on the point being handed over in AppState.currentPoint, if any.
     */
    public void onPointSaved(int rowId) {
        // Only applied while a point is being handed over. With no current point, the row id is
        // dropped.
        if (AppState.currentPoint != null) {
            AppState.currentPoint.setId(rowId);
        }
    }

    public void showPointDialog(JobPoint pointData) {
        editDialog.setData(pointData);
        // Registers this screen as the dialog's listener, so its previous, next and edit actions
        // come back through onAction.
        editDialog.setListener(this);
        editDialog.show();
    }

    /**
     * Shows imports prompt
     */
    public void showImportPrompt(String title, String message) {
        // OK stores the first-run marker and starts the import. Cancel only dismisses, so the
        // prompt appears again on the next import.
        final FlatDialog dialog = new FlatDialog(this, R.layout.flat_dialog, 5);
        dialog.setTitleText(title.trim());
        dialog.setMessageText(message.trim());
        Button cancelButton = new Button(this);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DiaryActivity.buttonTextSize);
        cancelButton.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getButtonTextColor()));
        cancelButton.setTypeface(null, Typeface.BOLD);
        cancelButton.setTransformationMethod(null);
        dialog.setRightButton(cancelButton, getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // set ok button
        Button okButton = new Button(this);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DiaryActivity.buttonTextSize);
        okButton.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getButtonTextColor()));
        okButton.setTypeface(null, Typeface.BOLD);
        okButton.setTransformationMethod(null);
        dialog.setLeftButton(okButton, getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // savePreference
                savePreference(R.string.import_data_first_run, importFirstRunValue);
                // start import process
                startImport();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Back button click was detected
     */
    public void backButton(View view) {
        // The database is closed before finishing. Result 432492 goes to the parent activity when
        // this screen is embedded in one, otherwise to this activity itself.
        closeDb();
        Intent resultIntent = new Intent();
        if (this.getParent() == null) {
            setResult(432492, resultIntent);
        } else {
            Activity mainActivity = this.getParent();
            mainActivity.setResult(432492, resultIntent);
        }
        this.finish();
    }

    /**
     * Handles importing the data
     */
    public synchronized void importPointData(String filePath) {
        // synchronized, so two imports on this screen cannot interleave their count and save
        // steps.
        long countBefore = pointsDb.countPoints();
        PointCsvImporter parser = new PointCsvImporter(this);
        parser.setSource(filePath);
        try {

            ArrayList<JobPoint> importedPoints = parser.parse(filePath);

            // If any point fails validation, nothing from the file is saved.
            if (validatePoints(importedPoints) == true) {
                pointsDb.savePoints(importedPoints);
                // The count difference, not the parsed size, is reported, so points that do not
                // become new rows are not counted. Example: 100 rows before, 20 parsed, 115 after
                // gives "15 points imported".
                long diff = pointsDb.countPoints() - countBefore;
                showToast(diff + " points imported");
                // The text before the first group separator in the file path becomes the current
                // group before the spinner is rebuilt.
                if (filePath.contains(AppState.groupSeparator)) {
                    String group = filePath.substring(0, filePath.indexOf(AppState.groupSeparator));
                    pointsDb.setCurrentGroup(group);
                }
                populateGroupSpinner();
            } else {
                dialogHelper.showMessage(getString(R.string.trans_error_csv_file_should_be_multiline));
            }

        } catch (Exception e) {
            e.printStackTrace();
            dialogHelper.showMessage(getString(R.string.trans_error_csv_file_should_be_multiline));
        } finally {
            // Runs on success and failure alike, so the importer is always released once parsing
            // ends.
            PointCsvImporter.release();
            System.gc();
        }
    }

    /**
     * Down arrow was clicked
     */
    public void downArrowClick(View view) {
        Handler handler = new Handler();
        // Posted like restoreScroll, so it takes effect after pending work on the main looper.
        // Selecting at getCount moves the list to its end, and errors are ignored.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    listView.setSelection(listView.getCount());
                } catch (Exception e) {

                }

            }
        }, 0);
    }

    /**
     * @return value found for preferenceId, or preferenceId itself if none is
     * found
     */
    public int getPreference(int preferenceId) {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // The resource id doubles as the default, so an unset key returns the id itself.
        // importButton then finds it different from importFirstRunValue and shows the prompt.
        int preferenceValue = sharedPref.getInt(getString(preferenceId),
                preferenceId);
        return preferenceValue;
    }

    /**
     * Shows toast
     */
    public void showToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        // The toast uses the custom_toast layout, styled with the theme's button text colour and
        // button background, and shows at the bottom for the long duration.
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);
        text.setTextSize(AppState.textSize);
        text.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getButtonTextColor()));
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setPadding(0, 0, 0, 0);
        layout.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
        Toast t = new Toast(getApplicationContext());
        t.setGravity(Gravity.BOTTOM, 0, 0);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(layout);
        t.show();
    }

    /**
     * Export button item click
     */
    public void exportButton(View view) {
        showExportDialog();
    }

    /**
     * Garbage icon clicked to delete point
     */
    public void garbageIconPressDeletePoint(View view) {
        // Confirms deleting selectedPoint, so a point must have been selected first: its name
        // builds the message.
        final FlatDialog dialog = new FlatDialog(this, R.layout.flat_dialog, 2);
        dialog.setTitleText(getResources().getString(
                R.string.pointset_delete_point_title));
        dialog.setMessageText(getResources().getString(R.string.pointset_delete_word)
                + " " + PointsViewActivity.selectedPoint.getName() + "?");
        Button cancelButton = new Button(this);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DiaryActivity.buttonTextSize);
        cancelButton.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getButtonTextColor()));
        cancelButton.setTypeface(null, Typeface.BOLD);
        cancelButton.setTransformationMethod(null);
        dialog.setRightButton(cancelButton, getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // create ok button
        Button okButton = new Button(this);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DiaryActivity.buttonTextSize);
        okButton.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getButtonTextColor()));
        okButton.setTypeface(null, Typeface.BOLD);
        okButton.setTransformationMethod(null);
        dialog.setLeftButton(okButton, getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove view from list
                try {
                    // The point is removed from the database by id, then from both lists at
                    // selectedIndex, labels first. An exception stops the remaining steps, but the
                    // dialog is still dismissed.
                    pointsDb.deletePoint(PointsViewActivity.selectedPoint
                            .getId());
                    editDialog.hide();
                    pointLabels.remove(selectedIndex);
                    listAdapter.notifyDataSetChanged();
                    listView.invalidateViews();
                    PointsViewActivity.this.points.remove(selectedIndex);
                    // trim array down
                    PointsViewActivity.this.points.trimToSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Garbage icon was clicked
     */
    public void garbageIconPressDeletePointSet(View view) {
        // Confirms deleting the whole group named in groupName, which is shown in the message.
        final FlatDialog dialog = new FlatDialog(this, R.layout.flat_dialog, 2);
        dialog.setTitleText(getResources().getString(
                R.string.pointset_delete_pointset_title));
        dialog.setMessageText(getResources().getString(R.string.pointset_delete_word) + " "
                + groupName + "?");
        Button cancelButton = new Button(this);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DiaryActivity.buttonTextSize);
        cancelButton.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getButtonTextColor()));
        cancelButton.setTypeface(null, Typeface.BOLD);
        cancelButton.setTransformationMethod(null);
        dialog.setRightButton(cancelButton, getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // create ok button
        Button okButton = new Button(this);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DiaryActivity.buttonTextSize);
        okButton.setTextColor(ColorResolver.resolve(getApplicationContext(), ThemeManager.getInstance().getButtonTextColor()));
        okButton.setTypeface(null, Typeface.BOLD);
        okButton.setTransformationMethod(null);
        dialog.setLeftButton(okButton, getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove the group
                pointsDb.deleteGroup(groupName);
                resetGroupFilter();
                try {
                    showPoints(getAllPoints(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Import button item click
     */
    public void importButton(View view) {
        // The help prompt is shown until its OK button has stored importFirstRunValue. After that,
        // the import starts directly.
        if (getPreference(R.string.import_data_first_run) != importFirstRunValue) {
            String msg = "";
            msg = getResources().getString(R.string.import_data_help_message);
            msg = msg.trim();
            showImportPrompt(getString(R.string.import_point_data_title), msg);
        } else {
            startImport();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code only, never on the request code. 2999 saves selectedPoint
        // and lists every point, finishing the screen if that fails. 2359 and 3842 are ignored.
        if (resultCode == 2999) {
            pointsDb.savePoint(selectedPoint);
            try {
                showPoints(getAllPoints(), true);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else if (resultCode != 2359
                && resultCode != 3842) {
            // Points should be added via CSV
            if (resultCode == 817928422) {
                // The configurator's result carries the CSV path under this key.
                importedFileName = data
                        .getStringExtra("IMPORT_POINT_DATA_FILE_NAME");
                importPointData(importedFileName);
            } else {
                if (resultCode == 4812) {
                    // An open dialog is refilled with the point the editor left in
                    // AppState.currentPoint, before the list and spinner are rebuilt.
                    if (editDialog.isShowing()) {
                        editDialog.setData(AppState.currentPoint);
                    }
                    try {
                        refreshList();
                        populateGroupSpinner();
                        showToast(getResources().getString(
                                R.string.point_added_to_database));
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.toast_error));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so PointsDatabaseHelper can reach onPointSaved.
        instance = this;
        // The theme is created and applied only when none exists yet. An existing ThemeManager is
        // reused as it is.
        if (ThemeManager.getInstance() == null) {
            new ThemeManager(this, AppState.defaultTheme);
            setTheme(ThemeManager.getStyleFor(ThemeManager.loadSavedTheme()));
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with a "name" entry: missing extras or a missing name makes
        // onCreate throw.
        String pointSetName = extras.getString("name");
        String pickModeStr = extras.getString(AppState.pickModeKey);
        if (pickModeStr != null && pickModeStr.compareTo(AppState.pickModeKey) == 0) {
            this.pickMode = true;
        }
        dialogHelper = new DialogHelper(this);
        pointStore = PointStorage.getInstance(this);
        editDialog = new PointEditDialog(this, R.layout.point_edit_dialog,
                1);
        // Prepare database
        pointsDbName = pointSetName;
        // ".db" is appended unless the name ends with it. For example, "survey" becomes
        // "survey.db", while "survey.db" is left as is.
        if (pointsDbName.endsWith(".db") == false) {
            pointsDbName += ".db";
        }
        // Must come before setContentView's views are filled, because the spinner and list setup
        // below read from this helper.
        pointsDb = new PointsDatabaseHelper(getApplicationContext(),
                pointsDbName);
        setContentView(R.layout.activity_points_view);
        // set background etc...
        topView = (RelativeLayout) findViewById(R.id.top_view);
        topView.setPadding(3, 3, 3, 3);
        topView.setBackgroundColor(ColorResolver.resolve(this,
                ThemeManager.getInstance().getBackgroundColor()));
        infoLayout = (RelativeLayout) findViewById(R.id.info_linear_layout);
        infoLayout.setBackgroundColor(ColorResolver.resolve(getApplicationContext(),
                ThemeManager.getInstance().getBackgroundColor()));
        infoLayout.setPadding(10, 10, 10, 10);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttons_linear_layout);
        // background color of top menu buttons, same as the theme's
        // background color
        buttonsLayout.setBackgroundColor(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));
        // add coloring to arrow
        spinnerArrow = (ImageView) findViewById(R.id.spinner_image_arrow);
        spinnerArrow.setBackgroundResource(R.mipmap.drop_down_arrow);
        // One colour filter in the theme's text colour is shared by the spinner arrow and both
        // scroll arrows.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(
                ColorResolver.resolve(this, ThemeManager.getInstance().getTextColor()),
                PorterDuff.Mode.SRC_ATOP);
        spinnerArrow.getBackground().setColorFilter(porterDuffColorFilter);
        filterSpinner = null;
        filterSpinner = (Spinner) findViewById(R.id.filter_spinner);
        filterSpinner.setBackgroundColor(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getBackgroundColor()));
        toTopArrow = (ImageView) findViewById(R.id.to_top_arrow);
        toTopArrow.setBackgroundResource(R.mipmap.up_arrow);
        toTopArrow.getBackground().setColorFilter(porterDuffColorFilter);
        toBottomArrow = (ImageView) findViewById(R.id.to_bottom_arrow);
        toBottomArrow.setBackgroundResource(R.mipmap.drop_down_arrow);
        toBottomArrow.getBackground().setColorFilter(porterDuffColorFilter);
        // add title
        jobTitleText = (TextView) findViewById(R.id.job_text_title);
        jobTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.textSize);
        jobTitleText.setTextColor(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getTextColor()));
        // add job name to button
        jobText = (TextView) findViewById(R.id.job_text);
        jobText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.textSize);
        jobText.setTextColor(ColorResolver.resolve(getApplicationContext(),
                ThemeManager.getInstance().getTextColor()));
        jobText.setText(pointSetName);
        // add number of points label
        numberPointsLabel = (TextView) findViewById(R.id.number_points_label);
        numberPointsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                AppState.textSize);
        numberPointsLabel.setTextColor(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getTextColor()));
        // add number of points to button
        numberPointsText = (TextView) findViewById(R.id.number_points_text);
        numberPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                AppState.textSize);
        numberPointsText.setTextColor(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getTextColor()));
        // find garbage icon
        garbageIcon = (ImageView) findViewById(R.id.garbage_icon);
        searchIcon = (ImageView) findViewById(R.id.search_icon78);
        // find view items
        addImageButton = (ImageButton) findViewById(R.id.buttonAdd);
        backImageButton = (ImageButton) findViewById(R.id.buttonBack);
        importImageButton = (ImageButton) findViewById(R.id.buttonImport);
        exportImageButton = (ImageButton) findViewById(R.id.buttonExport);
        // set listener on back button
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton(v);
            }
        });
        // set proper background resources
        addImageButton.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
        backImageButton.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
        importImageButton.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
        exportImageButton.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
        // set the button icons
        addImageButton.setImageResource(ThemeManager.getInstance().getAddIcon());
        backImageButton.setImageResource(ThemeManager.getInstance().getBackIcon());
        importImageButton.setImageResource(ThemeManager.getInstance().getImportIcon());
        exportImageButton.setImageResource(ThemeManager.getInstance().getExportIcon());
        // tint the button icons
        addImageButton.setColorFilter(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getTextColor()));
        backImageButton.setColorFilter(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getTextColor()));
        importImageButton.setColorFilter(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getTextColor()));
        exportImageButton.setColorFilter(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getTextColor()));
        // set the icon and color for deleting
        garbageIcon.setImageResource(ThemeManager.getInstance().getDeleteIcon());
        garbageIcon.setColorFilter(ColorResolver.resolve(
                getApplicationContext(), ThemeManager.getInstance().getTextColor()));
        // set the icon and colour for searching
        searchIcon.setImageResource(ThemeManager.getInstance().getSearchIcon());
        searchIcon.setColorFilter(ColorResolver.resolve(getApplicationContext(),
                ThemeManager.getInstance().getTextColor()));
        // Find List View from framework
        listView = (ListView) findViewById(R.id.data_file_list);
        listView.setPadding(0, 10, 0, 0);
        listView.setDivider(getResources().getDrawable(
                ThemeManager.getInstance().getDivider()));
        listView.setDividerHeight(1);
        // set a scroll change listener
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // called when scroll state is changed
                // save the current scroll position
                saveCurrentScroll();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // add all to spinner
        pointsDb.addGroup("all");
        // populate the group spin
        populateGroupSpinner();
        // Takes groupName from the stored last group and reselects it after populateGroupSpinner.
        groupName = pointsDb.getLastUsedGroup();
        selectGroup(groupName);
    }

    @Override
    protected void onDestroy() {
        // Closes the database even when the screen is destroyed without going through backButton.
        closeDb();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Search icon clicked
     */
    public void searchPoints(View view) {
        // Results replace the list without changing groupName or the spinner. Scroll is not
        // restored, and taps then index into the results.
        dialogHelper.promptNewName(getString(R.string.pointset_search_points), new TextInputListener() {

            @Override
            public void onTextEntered(String s) {
                // search for string
                ArrayList<JobPoint> points = pointsDb.searchPointsByName(s);
                try {
                    showPoints(points, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Drop down arrow was clicked
     */
    public void spinnerClick(View view) {
        // Opens the spinner's dropdown when the separate arrow image is tapped.
        filterSpinner.performClick();
    }

    /**
     * To up arrow was clicked
     */
    public void upArrowClick(View view) {
        Handler handler = new Handler();
        // Posted like downArrowClick, moving the list to its first row once pending work is done.
        // Errors are ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.setSelection(0);
                } catch (Exception e) {
                }
            }
        }, 0);
    }
}
