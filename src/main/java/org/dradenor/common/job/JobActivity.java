/*
 * Shows the stored job names as pages of thumbnail grids in a ViewPager and lets the user pick,
 * add, delete or sync a job, returning a picked name to the caller. onCreate sets up storage
 * paths, the saved theme and the views, then reloadPages reads names from JobNameDatabase and
 * splits them into grids of nine cells. Dialog results arrive through onDialogAction, which sets
 * the static pendingAction string. gridImageClick reads that mode to decide whether a tapped name
 * is confirmed for sync, confirmed for deletion or returned. The current page index is kept in the
 * activity's private preferences so each rebuild of the pager can return to it, and views live in
 * static fields so the static show and hide helpers can reach them.
 */
package org.dradenor.common.job;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import org.obsania.sope2.R;
import org.dradenor.common.diary.DiaryDatabase;
import org.dradenor.common.diary.GridPagerAdapter;
import org.dradenor.common.diary.JournalDbHelper;
import org.dradenor.common.diary.ThumbnailGrid;
import org.dradenor.common.panels.SlidingPanelColorChooser;

import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.DialogHelper;
import unnamed.FlatDialog;
import unnamed.KeyboardHelper;
import unnamed.SyncListener;
import unnamed.ThemeManager;

public class JobActivity extends AppCompatActivity implements SyncListener {
    /**
     * Filled by reloadPages; each entry is a copy of up to nine names, from which one grid is
     * built.
     */
    private ArrayList<ArrayList> jobPages = new ArrayList<ArrayList>();
    private ViewPager pager;
    private GridPagerAdapter pagerAdapter;
    private ThumbnailGrid gridBuilder;
    /**
     * Set at the start of onCreate and used by the static helpers, the preference methods and
     * delayed callbacks to reach the latest instance.
     */
    private static AppCompatActivity currentActivity;
    private DialogHelper jobActions;
    private static RelativeLayout topLayout;
    private static ImageView colorsButton;
    public static Toolbar toolbar;
    protected static SlidingPanelColorChooser colorChooser;
    private static Toast toast;
    /**
     * Selects what a grid tap does: "sync" and "delete" make gridImageClick ask for confirmation
     * of that action, and any other value, the initial one included, returns the tapped name. It
     * is static, so it keeps its value across instances in the same process.
     */
    private static String pendingAction = "refresh";

    /**
     * Returns true when storage writes are already allowed or the platform predates runtime
     * permissions. Otherwise it starts the system request with code 1 and returns false at once,
     * because the user's answer arrives later through onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Builds the single custom toast view that showToast reuses. Text size and colors are taken
     * from AppState and the current theme at creation, and applyColorTheme does not restyle it
     * afterwards.
     */
    private Toast createToast() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView toastMessage = (TextView) layout.findViewById(R.id.text);
        toastMessage.setText("");
        toastMessage.setTextSize(AppState.textSize);
        toastMessage.setTextColor(ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getTextColor()));
        toastMessage.setGravity(Gravity.BOTTOM);
        toastMessage.setPadding(0, 0, 0, 0);
        layout.setBackgroundResource(ThemeManager.getInstance().getBackgroundResource());

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        return toast;
    }

    /**
     * Removable storage uses the public Documents folder; otherwise the app's external files
     * directory is used. Both get the app name and then dataFolderName appended, and missing
     * directories are created.
     */
    private void initStoragePaths() {
        if (Environment.isExternalStorageRemovable()) {
            AppState.appDirectory = Environment.getExternalStorageDirectory() + File.separator + "Documents";
        } else {
            AppState.appDirectory = "" + getApplicationContext().getExternalFilesDir(null);
        }
        AppState.appDirectory += File.separator + getApplicationContext().getString(R.string.app_name);
        File f = new File(AppState.appDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }
        AppState.dataDir = AppState.appDirectory + File.separator + AppState.dataFolderName;
        f = new File(AppState.dataDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Set to the public Pictures directory whichever branch chose appDirectory.
        AppState.picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static void showColorsButton() {
        colorsButton.setVisibility(View.VISIBLE);
        colorsButton.invalidate();
    }

    /**
     * The panel is made visible before it is asked to slide in, since setupColorsButton leaves it
     * invisible.
     */
    public static void showColorChooser() {
        colorChooser.setVisibility(View.VISIBLE);
        colorChooser.showPanel();
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void setupPageListener(ViewPager pager) {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saves under saved_page_number_jobs_view_page, the key onCreate, theme changes and
                // deletions read back.
                saveIntPreference(R.string.saved_page_number_jobs_view_page, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }
        });

    }

    /**
     * Reuses the toast built at the end of onCreate, so it must not run before that point; only
     * the message text changes on each call.
     */
    private void showToast(String text) {
        TextView toastMessage = (TextView) getToast().getView().findViewById(R.id.text);
        toastMessage.setText(text);
        getToast().show();
    }

    /**
     * Animates the top layout from the old to the new background color, then tints the toolbar and
     * the colors button. The old color is read before ThemeManager.saveTheme so that it reflects
     * the theme in effect before the change.
     */
    private void applyColorTheme(int colorId) {

        int colorFrom = ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getBackgroundColor());
        // Splits the packed ARGB int into channels: 0xFF336699 gives red 0x33, green 0x66 and blue
        // 0x99. Alpha is dropped and set back to 255 when the animation colors are built.
        int colorR1 = (colorFrom >> 16) & 0xFF;
        int colorG1 = (colorFrom >> 8) & 0xFF;
        int colorB1 = (colorFrom >> 0) & 0xFF;

        ThemeManager.saveTheme(colorId, ThemeManager.getStyleFor(colorId));
        int newStyle = ThemeManager.getStyleFor(colorId);
        int finalColor = ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getBackgroundColor());
        int colorR2 = (finalColor >> 16) & 0xFF;
        int colorG2 = (finalColor >> 8) & 0xFF;
        int colorB2 = (finalColor >> 0) & 0xFF;

        // The animator path runs only on API 23 and later; older versions switch the color at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ObjectAnimator colorAnimation = ObjectAnimator.ofObject(topLayout, "backgroundColor", new ArgbEvaluator(), Color.argb(255, colorR1, colorG1, colorB1), Color.argb(255, colorR2, colorG2, colorB2));
            colorAnimation.setDuration(AppState.animationDuration);
            colorAnimation.start();
        } else {
            topLayout.setBackgroundColor(ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getBackgroundColor()));
        }

        final int finalTheme = newStyle;
        // Toolbar tinting, the button tint and setTheme run 100 ms later on the main thread, after
        // the background change has started.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                PorterDuffColorFilter filter = new PorterDuffColorFilter(ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getTitleColor()), PorterDuff.Mode.SRC_ATOP);
                toolbar.getOverflowIcon().setColorFilter(filter);

                String.format("#%06X", 0xFFFFFF & ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getTitleColor()));
                toolbar.setTitleTextColor(ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getTitleColor()));

                PorterDuffColorFilter colorsButtonFilter = new PorterDuffColorFilter(ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getIconColor()), PorterDuff.Mode.SRC_ATOP);
                colorsButton.getDrawable().setColorFilter(colorsButtonFilter);

                currentActivity.setTheme(finalTheme);

            }
        }, 100);


        // The grids are built again from storage, and the pager then goes back to the page that
        // the page listener saved.
        reloadPages();

        pager.setCurrentItem(getSavedInt(R.string.saved_page_number_jobs_view_page));


    }

    public static Toast getToast() {
        return toast;
    }

    public static void hideColorChooser() {
        colorChooser.setVisibility(View.INVISIBLE);
    }

    /**
     * Static, so it relies on colorChooser, colorsButton and currentActivity already being
     * assigned in onCreate. The button toggles the panel between visible and invisible.
     */
    private static void setupColorsButton() {
        colorChooser.setVisibility(View.INVISIBLE);
        colorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorChooser.getVisibility() == View.VISIBLE) {
                    hideColorChooser();
                } else {
                    showColorChooser();
                }
            }
        });

        int colorShown = ThemeManager.getInstance().getIconColor();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(ColorResolver.resolve(currentActivity, colorShown), PorterDuff.Mode.SRC_ATOP);
        colorsButton.getDrawable().setColorFilter(filter);
        showColorsButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // Window features have to be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result is not used here; initStoragePaths runs whether or not the permission has
            // been granted yet.
            checkStoragePermission();
        }

        // Must run before reloadPages, because JobNameDatabase builds its file path from
        // AppState.dataDir when it is constructed.
        initStoragePaths();

        // The theme singleton is created only when none exists; later instances reuse it.
        if (ThemeManager.getInstance() == null) {
            new ThemeManager(this, AppState.defaultTheme);
        }
        // setTheme must come before setContentView for the inflated views to pick up the saved
        // style.
        setTheme(ThemeManager.getStyleFor(ThemeManager.loadSavedTheme()));


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        setContentView(R.layout.journals);

        topLayout = (RelativeLayout) findViewById(R.id.topViewDiary);
        topLayout.setBackgroundColor(ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getBackgroundColor()));

        colorChooser = (SlidingPanelColorChooser) findViewById(R.id.colors_sliding_panel);

        colorsButton = (ImageView) findViewById(R.id.colors_button);
        colorsButton.setVisibility(View.VISIBLE);
        setupColorsButton();

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        pager = (ViewPager) findViewById(R.id.pager);
        setupPageListener(pager);

        // gridBuilder has to exist before reloadPages, which uses it to build each grid.
        gridBuilder = new ThumbnailGrid(this);
        jobActions = new DialogHelper(this);

        PorterDuffColorFilter filter = new PorterDuffColorFilter(ColorResolver.resolve(currentActivity, ThemeManager.getInstance().getTitleColor()), PorterDuff.Mode.SRC_ATOP);
        toolbar.getOverflowIcon().setColorFilter(filter);

        reloadPages();
        // getSavedInt returns the key's resource id when no page has been saved; any value above
        // 2220 falls back to the first page.
        int recentLocation = getSavedInt(R.string.saved_page_number_jobs_view_page);
        {
            if (recentLocation > 2220) {
                recentLocation = 0;
            }
            pager.setCurrentItem(recentLocation);
        }

        // Keeps the color panel and its button drawn above the pager in the shared RelativeLayout.
        topLayout.bringChildToFront(colorChooser);
        topLayout.bringChildToFront(colorsButton);

        // The toast is built last, so showToast works only once onCreate has finished.
        toast = createToast();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_job, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        setVisible(false);
        super.onDestroy();

        // Closes the shared handle that JobNameDatabase stored when its table was created.
        JobNameDatabase.closeDatabase();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.job_menu_items_new) {
            showNewJobDialog();
        } else if (id == R.id.job_menu_items_delete) {
            jobActions.confirmDelete(this);
        } else if (id == R.id.job_menu_items_exit) {
            // Closes the job list database before finishing, as onStop also does.
            JobNameDatabase.closeDatabase();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogAction(String action, String content) {
        pendingAction = "show_diary";

        if (action.compareTo("cancel") == 0) {
            pendingAction = "show_diary";
        } else if (action.compareTo("delete") == 0) {
            if (content.compareTo("") != 0) {
                JobNameDatabase jobs = new JobNameDatabase(currentActivity);
                String contentTrimmed = content;
                // For example "work" becomes "work.db", the form in which names are stored.
                contentTrimmed += ".db";
                jobs.removeJobName(contentTrimmed);
                jobs.close();
                pendingAction = "show_diary";
                reloadPages();
                // A deletion can shrink the page count, so the pager goes back to the saved page
                // index.
                pager.setCurrentItem(getSavedInt(R.string.saved_page_number_jobs_view_page));
            } else pendingAction = "delete";

        } else if (action.compareTo("refresh") == 0) {
            pendingAction = "show_diary";
            reloadPages();
        } else if (action.compareTo("sync") == 0) {
            if (content.compareTo("") == 0) pendingAction = "sync";
            else {
                String contentTrimmed = content.trim();
                // Sync accepts names with or without the suffix: "work" and " work.db " both open
                // work.db.
                if (!contentTrimmed.endsWith(".db")) contentTrimmed += ".db";
                DiaryDatabase dbTemp = new DiaryDatabase(currentActivity, contentTrimmed);
                try {
                    // Resets the archived pictures of that job's diary database. close also runs
                    // in finally, so it is called twice when this succeeds.
                    dbTemp.resetArchivedPictures();
                    dbTemp.close();
                    showToast(getString(R.string.toast_done));
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.toast_error));
                } finally {
                    dbTemp.close();
                    pendingAction = "show_diary";
                }
            }
        }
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
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode   , String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0)
        {
            int status = grantResults[0];

        }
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
        // Closes the job list database whenever the activity leaves the screen; reloadPages builds
        // a new helper each time it runs.
        JobNameDatabase.closeDatabase();
    }


    /**
     * Handler for the color swatches. The tapped view's id is passed to applyColorTheme as the
     * color id, and the panel is hidden afterwards.
     */
    public void colorsClick(View curView) {
        applyColorTheme(curView.getId());
        ThemeManager.selectColor(ThemeManager.getInstance().getThemeId());
        hideColorChooser();
    }

    /**
     * Reads from the activity's private preferences, not the default ones that savePreference
     * writes. When the key is absent, keyId itself is returned.
     */
    public int getSavedInt(int keyId) {
        SharedPreferences sharedPref = currentActivity.getPreferences(Context.MODE_PRIVATE);
        String keyText = currentActivity.getString(keyId);
        return sharedPref.getInt(keyText, keyId);
    }

    /**
     * Handler for a tapped grid cell; the name comes from its text view and empty cells are
     * ignored. For sync or delete mode a confirmation is shown. Otherwise the name is put in the
     * JOB_NAME extra with result code 2359283 and the activity finishes.
     */
    public void gridImageClick(View curView) {
        TextView txtV = (TextView) curView.findViewById(R.id.text_view251);
        String jobName = (String) txtV.getText();
        if (jobName.compareTo("") != 0) {
            if (pendingAction.compareTo("sync") == 0) {
                jobActions.confirmSyncBook(JobActivity.this, jobName);
            } else if (pendingAction.compareTo("delete") == 0) {
                jobActions.confirmDeleteBook(JobActivity.this, jobName);
            } else {
                showToast(getResources().getString(R.string.job_using_this_job_name_msg) + jobName);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("JOB_NAME", jobName);
                setResult(2359283, returnIntent);
                finish();
            }
        }
    }

    /**
     * Writes to the app's default shared preferences asynchronously with apply.
     */
    public void savePreference(String text, String keyText) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .putString(keyText, text)
                .apply();
    }

    /**
     * Uses commit, so the page index is written before the method returns; the key text is looked
     * up from the resource id.
     */
    public void saveIntPreference(int keyId, int value) {
        SharedPreferences sharedPref = currentActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String keyText = currentActivity.getResources().getString(keyId);
        editor.putInt(keyText, value);
        editor.commit();
    }

    /**
     * Opens the new-job dialog. On OK the trimmed name, with .db added, goes to JobNameDatabase.
     * addJobName returns true when the name already existed, and then only a toast is shown and
     * the dialog stays open.
     */
    public void showNewJobDialog() {
        final FlatDialog flatDialog = new FlatDialog(this, R.layout.flat_dialog, 2);
        flatDialog.setMessageText(getString(R.string.job_new_job_text));

        final EditText editText = new EditText(JobActivity.this);
        flatDialog.addBodyView(editText);

        KeyboardHelper.showKeyboard(JobActivity.this, editText);

        Button btnPositive = new Button(JobActivity.this);
        flatDialog.setLeftButton(btnPositive, getString(R.string.ok));
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored and the dialog stays open.
                if (editText.getText().length() > 0) {
                    String typedName = editText.getText().toString().trim();
                    String jobName = typedName;
                    if (!jobName.endsWith(".db"))
                        jobName += ".db";
                    JobNameDatabase jobs = new JobNameDatabase(getApplicationContext());
                    jobs.getWritableDatabase();
                    boolean exists = jobs.addJobName(jobName);
                    if (!exists) {
                        // The name is stored as typed and trimmed, without the .db suffix.
                        savePreference(typedName, getResources().getString(R.string.job_name));
                        reloadPages();
                        // Moves to the last page of the rebuilt pager.
                        pager.setCurrentItem(pagerAdapter.getCount() - 1);
                        hideKeyboard(editText);
                        flatDialog.dismiss();

                        // Also registers the job in the journal list under the suffixed name.
                        JournalDbHelper dbJournals = new JournalDbHelper(getApplicationContext());
                        dbJournals.addJournal(jobName);
                        JournalDbHelper.closeDatabase();
                    } else {
                        showToast(typedName + " " + getString(R.string.toast_exists));
                    }
                }
            }
        });

        Button btnNegative = new Button(JobActivity.this);
        flatDialog.setRightButton(btnNegative, getString(R.string.cancel));
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editText);
                flatDialog.dismiss();
            }
        });

        flatDialog.show();

        // Focus and keyboard are requested again 500 ms after the dialog has been shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(currentActivity);
                editText.requestFocus();
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                editText.performClick();
                editText.setPressed(true);
                editText.invalidate();
            }
        }, 500);
    }

    /**
     * Rebuilds every grid page from the job names in storage and installs a new adapter. pager
     * must already be assigned, because setAdapter is called without a null check.
     */
    public void reloadPages() {
        if (pager != null) {
            pager.removeAllViews();
        }

        JobNameDatabase jobs = new JobNameDatabase(getApplicationContext());
        ArrayList<String> jobList = jobs.getJobNames();
        ArrayList<String> tempPage = new ArrayList<String>();
        ArrayList<GridView> tempPagesList = new ArrayList<GridView>();

        // Split the job names into grid pages of nine entries each
        int j = 0, page = 0;
        for (int i = 0; i < jobList.size(); i++) {
            tempPage.add(j, jobList.get(i));
            if ((j == 8) || (i == jobList.size() - 1)) {
                // A clone is stored because tempPage is cleared right afterwards and reused for
                // the next page.
                jobPages.add(page, (ArrayList<String>) tempPage.clone());

                GridView newGrid = gridBuilder.createGrid(jobPages.get(page));
                page++;
                tempPagesList.add(newGrid);
                tempPage.clear();
                tempPage.trimToSize();
                j = 0;
            } else j++;
        }

        pagerAdapter = new GridPagerAdapter(this.getApplicationContext(), tempPagesList);
        pager.setAdapter(pagerAdapter);

        System.gc();
    }
}
