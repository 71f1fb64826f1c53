/*
 * Shows the saved journals as pages of thumbnail grids in a view pager and runs the theme color
 * chooser and the journal menu. onCreate sets up storage folders, theme, font size, color panel,
 * toolbar and pager in that order, then reloadPages reads the journal names and splits them into
 * grids of up to nine. Menu choices and dialog callbacks share the static pendingAction string,
 * which decides whether a later thumbnail tap opens, syncs or deletes a journal. The activity,
 * toolbar, panel and toast live in static fields, so the static helpers work only after onCreate
 * has set them. The selected page is kept in preferences and restored after each reload.
 */
package org.dradenor.common.diary;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.ContextWrapper;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import org.obsania.sope2.R;
import org.dradenor.common.panels.SlidingPanelColorChooser;

import unnamed.ColorResolver;
import unnamed.DialogHelper;
import unnamed.FlatDialog;
import unnamed.KeyboardHelper;
import unnamed.AppState;
import unnamed.ThemeManager;
import unnamed.SyncListener;

/**
 * Lists the journals as pages of thumbnail grids in a view pager, and handles
 * the color scheme chooser and the journal menu.
 */
public class DiaryActivity extends AppCompatActivity implements SyncListener {
	private ViewPager pager;
	private GridPagerAdapter pageAdapter;
	private ThumbnailGrid gridBuilder;
	public static int buttonTextSize = 22;
	/**
	 * Static, so it outlives the activity instance; the code sets it to "refresh", "show_diary",
	 * "delete", "sync" or "new_diary", and gridImageClick and onActivityResult branch on it.
	 */
	private static String pendingAction = "refresh";

	/**
	 * One list of up to nine journal names per pager page, cleared and rebuilt by reloadPages.
	 */
	private ArrayList<ArrayList> pageGrids = new ArrayList<>();

	private DialogHelper menuHandler;
	/**
	 * Set first thing in onCreate; preferences, color resolution and the static helpers all go
	 * through it.
	 */
	private static AppCompatActivity activity;
	private static Toast toast;
	public static Toolbar toolbar;
	private static RelativeLayout topView;
	protected static SlidingPanelColorChooser colorPanel;
	private static ImageView colorsButton;

	/**
	 * Checks for storage permission and requests it, with camera, when missing.
	 * @return true if the app right is granted
	 */
	private boolean requestStoragePermission(){
		// Below API 23 permissions are granted at install, so true is returned at once. Otherwise
		// a missing storage right triggers a request for storage and camera with request code 1;
		// onCreate ignores the result and carries on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the custom toast used for messages.
	 */
	private Toast buildToast() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.text);
		// The text starts empty and showMessage fills it in before each show.
		text.setText("");
		text.setTextSize(AppState.textSize);

		// Text color and background come from the current theme, so colorsClick rebuilds the toast
		// after a scheme change.
		text.setTextColor(ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getTextColor()));
		text.setGravity(Gravity.BOTTOM);
		text.setPadding(0, 0, 0, 0);

		layout.setBackgroundResource(ThemeManager.getInstance().getBackgroundResource());
		Toast t = new Toast(getApplicationContext());
		t.setGravity(Gravity.BOTTOM, 0, 0);
		t.setDuration(Toast.LENGTH_LONG);
		t.setView(layout);
		return t;
	}


	private void setupStorageDirs() {
		// Removable external storage gives a Documents folder at the storage root; otherwise the
		// app-specific external files folder is used. Either way the app name is then appended as
		// a subfolder.
		if(Environment.isExternalStorageRemovable()) {
			AppState.appDirectory = Environment.getExternalStorageDirectory() + File.separator + "Documents";
		} else {
			new ContextWrapper(getApplicationContext());
			AppState.appDirectory = getApplicationContext().getExternalFilesDir(null) + "";
		}
		AppState.appDirectory += File.separator + getApplicationContext().getString(R.string.app_name);
		File appDir = new File(AppState.appDirectory);
		// mkdirs also creates missing parent folders; its result is not checked.
		if(! appDir.exists()) {
			appDir.mkdirs();
		}

		// Journals sit under the app dir, in appDirectory/dataFolderName.
		AppState.dataDir = AppState.appDirectory + File.separator + AppState.dataFolderName;
		File journalsDir = new File(AppState.dataDir);
		if(! journalsDir.exists()) {
			journalsDir.mkdirs();
		}

		// The public Documents folder gets its own app-named subfolder, created if absent.
		AppState.documentsDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOCUMENTS) + File.separator + this.getString(R.string.app_name);
		File documentsDir = new File(AppState.documentsDir);
		if(! documentsDir.exists()) {
			documentsDir.mkdirs();
		}

		// Only resolved here; this folder is not created.
		AppState.picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Handle diary page changes
	 */
	private void attachPageListener(ViewPager journalPager) {
		journalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Saves the selected position so later reloads and onCreate can return to that
				// page.
				savePreference(R.string.saved_page_number_view_page, position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	/**
	 * Updates the toast with a message and displays it
	 */
	private void showMessage(String message) {
		// Reads the static toast, so buildToast must have run; onCreate builds it as its last
		// step.
		TextView text = (TextView) DiaryActivity.getToast().getView().findViewById(R.id.text);
		text.setText(message);
		DiaryActivity.getToast().show();
	}

	private void applyColorScheme(final int pickedColor) {
		String hexString = String.format("#%06X", 0xffffff & ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getBackgroundColor()));
		// Read before saveTheme below, so this is the old scheme's background; colorTo is read
		// after the save and is the new one.
		int initialColor = ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getBackgroundColor());
		// Splits the packed color into channels, e.g. 0xFF3366CC gives red 0x33, green 0x66, blue
		// 0xCC.
		int red = (initialColor >> 16) & 0xFF;
		int green = (initialColor >> 8) & 0xFF;
		int blue = (initialColor >> 0) & 0xFF;

		ThemeManager.getInstance().getThemeId();
		ThemeManager.saveTheme(pickedColor, ThemeManager.getStyleFor(pickedColor));
		final int newTheme = ThemeManager.getStyleFor(pickedColor);

		int colorTo = ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getBackgroundColor());
		int redTo = (colorTo >> 16) & 0xFF;
		int greenTo = (colorTo >> 8) & 0xFF;
		int blueTo = (colorTo >> 0) & 0xFF;
		hexString = String.format("#%06X", 0xffffff & ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getBackgroundColor()));

		// The alpha is forced to 255, so the animation always ends fully opaque.
		final int finalbackground = Color.argb(255, redTo, greenTo, blueTo);

		// On API 23 and up the background fades from the old color to the new one over
		// animationDuration; older versions switch at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ObjectAnimator anim = ObjectAnimator.ofObject(DiaryActivity.topView, "backgroundColor",
					new ArgbEvaluator(),
					Integer.valueOf(Color.argb(255, red, green, blue)), finalbackground);
			anim.setDuration(AppState.animationDuration);
			anim.start();
		} else {
			DiaryActivity.topView.setBackgroundColor(ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getBackgroundColor()));
		}

		// The toolbar title, overflow icon and colors button are recolored 100 ms later on the
		// main thread, after the synchronous reloadPages call below has already run.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
				    public void run() {
					    //set contextual colors here
					    PorterDuffColorFilter filter = new PorterDuffColorFilter(
							    ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getTitleColor()),
							    PorterDuff.Mode.SRC_ATOP);
					    DiaryActivity.toolbar.getOverflowIcon().setColorFilter(filter);
					    String hexString = String.format("#%06X", 0xffffff & ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getTitleColor()));
					    DiaryActivity.toolbar.setTitleTextColor(ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getTitleColor()));

					    PorterDuffColorFilter colorsButtonFilter = new PorterDuffColorFilter(ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getIconColor()),
							    PorterDuff.Mode.SRC_ATOP);
					    DiaryActivity.colorsButton.getDrawable().setColorFilter(colorsButtonFilter);

					    DiaryActivity.activity.setTheme(newTheme);
				    }
			    }, 100);

		// Rebuilding the pages installs a new adapter, so the saved page is selected again right
		// after.
		reloadPages();

		pager.setCurrentItem(getPreference(R.string.saved_page_number_view_page));
	}

	public static Toast getToast() {
		return DiaryActivity.toast;
	}

	public static void hideColorPanel() {
		DiaryActivity.colorPanel.setVisibility(View.INVISIBLE);
	}

	private static void setupColorButton() {
		DiaryActivity.colorPanel.setVisibility(View.INVISIBLE);
		DiaryActivity.colorsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap toggles the panel between visible and invisible.
				if(DiaryActivity.colorPanel.getVisibility() == View.VISIBLE)
					DiaryActivity.hideColorPanel();
				else
					DiaryActivity.showColorPanel();
			}
		});

		// Holds a color reference that ColorResolver turns into the actual tint.
		int colorsButtonBackgroundColor = ThemeManager.getInstance().getIconColor();
		PorterDuffColorFilter filter = new PorterDuffColorFilter(
				ColorResolver.resolve(DiaryActivity.activity, colorsButtonBackgroundColor),
				PorterDuff.Mode.SRC_ATOP);

		DiaryActivity.colorsButton.getDrawable().setColorFilter(filter);

		DiaryActivity.showColorButton();
	}

	public static void showColorButton() {
		DiaryActivity.colorsButton.setVisibility(View.VISIBLE);
		DiaryActivity.colorsButton.invalidate();
	}

	public static void showColorPanel() {
		DiaryActivity.colorPanel.setVisibility(View.VISIBLE);
		DiaryActivity.colorPanel.showPanel();
	}

	/**
	 * Saves an int preference keyed by the given string resource
	 */
	public void savePreference(int stringId, int value) {
		// Uses the activity's own private preferences file; commit writes synchronously.
		SharedPreferences preferences = this.activity.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(this.activity.getResources().getString(stringId), value);
		editor.commit();
	}

	@Override
	public void onDialogAction(String action, String filename) {
		// Every action first resets to normal opening, so an unknown action string leaves
		// "show_diary".
		pendingAction = "show_diary";

		if (action.compareTo("cancel") == 0) { pendingAction = "show_diary"; }

		else if (action.compareTo("delete") == 0) {
			// An empty filename means no journal was chosen yet. The action is kept for the next
			// thumbnail tap.
			if (filename.compareTo("") != 0) {
				JournalDbHelper helper = new JournalDbHelper(this.activity);
				// The ".db" suffix is always appended here, while the sync branch adds it only
				// when missing.
				helper.removeJournal(filename + ".db");
				JournalDbHelper.closeDatabase();

				pendingAction = "show_diary";
				reloadPages();
				pager.setCurrentItem(getPreference(R.string.saved_page_number_view_page));
			} else {
				pendingAction = "delete";
			}
		}

		else if (action.compareTo("refresh") == 0) {
			pendingAction = "show_diary";
			reloadPages();
		}

		else if (action.compareTo("sync") == 0) {
			if (filename.compareTo("") != 0) {
				// Trimmed, then suffixed only if needed: " Trip " becomes "Trip.db", and "Trip.db"
				// stays as it is.
				String databaseName = filename.trim();

				if (! databaseName.endsWith(".db"))
					databaseName += ".db";

				DiaryDatabase archive = new DiaryDatabase(activity, databaseName);

				try {
					archive.resetArchivedPictures();
					archive.close();
					this.showMessage(activity.getString(R.string.toast_done));
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the reset shows the error toast, and the finally block
					// still returns pendingAction to "show_diary".
					this.showMessage(this.getString(R.string.toast_error));
				} finally {
					archive.close();
					pendingAction = "show_diary";
				}
			} else {
				pendingAction = "sync";
			}
		}
	}

	public void colorsClick(View v) {
		// The tapped swatch's view id is passed as the picked color, so each swatch id works as
		// the color key for ThemeManager.
		applyColorScheme(v.getId());
		ThemeManager.selectColor(ThemeManager.getInstance().getThemeId());
		DiaryActivity.hideColorPanel();
		// Rebuilt so the toast takes the new theme's text and background colors.
		toast = this.buildToast();
	}

	public int getPreference(int stringId) {
		SharedPreferences preferences = this.activity.getPreferences(MODE_PRIVATE);
		// When the key is unset the resource id itself comes back as the default, which is why
		// onCreate checks the returned values against bounds.
		return preferences.getInt(this.activity.getString(stringId), stringId);
	}

	public void gridImageClick(View v) {
		TextView textView = (TextView) v.findViewById(R.id.text_view251);
		// The label text is the journal name; an empty label makes the tap do nothing.
		String text = (String) textView.getText();

		if (text.compareTo("") != 0) {
			// With sync or delete armed the tap asks for confirmation of that action instead of
			// opening the journal.
			if (pendingAction.compareTo("sync") == 0)	{
				this.menuHandler.confirmSyncBook(this, text);
			} else if (pendingAction.compareTo("delete") == 0){
				this.menuHandler.confirmDeleteBook(this, text);
			} else {
				// Otherwise the journal opens in DiaryGui with its name under the "name" key.
				Bundle bundle = new Bundle();
				bundle.putString("name", text);
				Intent intent = new Intent(activity.getApplicationContext(), DiaryGui.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2214);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editor's save handler is stopped for every result before the result code is checked.
		DiaryEditor.stopSaveHandler();
		switch(resultCode) {
			case(1823) :
				this.reloadPages();
				break;
			case(2359778) :
				DiaryEditor.doNothing();
				break;
			case(1287):
				// Pages are reloaded only when the finished editor was started from the
				// new-journal dialog, which sets this value.
				if (pendingAction.compareTo("new_diary") == 0){
					this.reloadPages();
					pager.setCurrentItem(pageAdapter.getCount()-1); // Go to the last page, which holds the new diary
				}
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else because buildToast, preferences and color lookups read it.
		DiaryActivity.activity = this;
		// Must come before setContentView, or the window rejects the feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The return value is ignored, so folders are set up even while the permission request is
		// still pending.
		this.requestStoragePermission();
		this.setupStorageDirs();
		// A ThemeManager is built only when getInstance returns null; everything below reads it
		// through getInstance.
		if (ThemeManager.getInstance() == null) new ThemeManager(this, AppState.defaultTheme);

		// The theme is applied before setContentView so the layout inflates with the saved scheme.
		this.setTheme(ThemeManager.getStyleFor(ThemeManager.loadSavedTheme()));

		int fontSize = this.getPreference(R.string.saved_font_size_diary);
		/* An unset preference yields the resource id, so only values below 200 are taken. */
		if (fontSize < 200) {
			AppState.diaryFontSize = fontSize;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.journals);

		DiaryActivity.topView = (RelativeLayout) findViewById(R.id.topViewDiary);
		DiaryActivity.topView.setBackgroundColor(ColorResolver.resolve(this.activity, ThemeManager.getInstance().getBackgroundColor()));

		DiaryActivity.colorPanel = (SlidingPanelColorChooser) findViewById(R.id.colors_sliding_panel);
		DiaryActivity.colorsButton = (ImageView) findViewById(R.id.colors_button);
		DiaryActivity.colorsButton.setVisibility(View.VISIBLE);
		// Needs colorPanel and colorsButton assigned just above, since it tints and wires them.
		setupColorButton();

		DiaryActivity.toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(DiaryActivity.toolbar);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		DiaryActivity.toolbar.setTitle("");
		this.setSupportActionBar(DiaryActivity.toolbar);

		this.pager = (ViewPager) findViewById(R.id.pager);
		this.attachPageListener(this.pager);

		// The grid builder must exist before reloadPages below, which uses it to build each page.
		this.gridBuilder = new ThumbnailGrid(this);
		this.menuHandler = new DialogHelper(this);

		/* Set up the color of the menu icon */
		PorterDuffColorFilter filter = new PorterDuffColorFilter(
				ColorResolver.resolve(DiaryActivity.activity, ThemeManager.getInstance().getTitleColor()),
		PorterDuff.Mode.SRC_ATOP);
		// Tinted with the title color, matching what applyColorScheme does after a scheme change.
		DiaryActivity.toolbar.getOverflowIcon().setColorFilter(filter);

		this.reloadPages();
		int savedPageNumber = getPreference(R.string.saved_page_number_view_page);
		/* Out-of-range values, such as an unset preference, fall back to the first page. */
		if (savedPageNumber > 2220) { savedPageNumber = 0; }
		this.pager.setCurrentItem(savedPageNumber);

		// The panel is brought forward first and the button second, so the button stays on top of
		// the open panel.
		topView.bringChildToFront(DiaryActivity.colorPanel);
		topView.bringChildToFront(DiaryActivity.colorsButton);

		// Built last, once the theme and the activity field are both set.
		DiaryActivity.toast = buildToast();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_journal, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.setVisible(false);
		// Same cleanup as onStop: the editor's save handler stops and the journal database closes.
		DiaryEditor.stopSaveHandler();
		JournalDbHelper.closeDatabase();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.editandpicture_new) {
			this.showNewDiaryDialog();
		} else if (id == R.id.editandpicture_resync) {
			this.menuHandler.confirmSync(this);
		} else if (id == R.id.editandpicture_delete) {
			this.menuHandler.confirmDelete(this);
		} else if (id == R.id.editandpicture_font_size) {
			this.menuHandler.showDiaryFontSizeDialog();
		} else if (id == R.id.editandpicture_help) {
			this.menuHandler.showHelp();
		} else if (id == R.id.editandpicture_exit) {
			// Exiting closes both databases before the activity finishes.
			DiaryDatabase.closeSharedDatabase();
			JournalDbHelper.closeDatabase();
			this.finish();
		}

		return super.onOptionsItemSelected(item);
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int [] grantResults) {
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
		}
		if (grantResults.length > 0) {
			int grantResult = grantResults[0];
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
		// Runs each time the activity leaves the screen, so the save handler and database are
		// released even without onDestroy.
		DiaryEditor.stopSaveHandler();
		JournalDbHelper.closeDatabase();
	}

	public void showNewDiaryDialog() {
		final FlatDialog dialog = new FlatDialog(this, R.layout.flat_dialog, 2);
		dialog.setTitleText(getString(R.string.new_diary_text));

		final EditText input = new EditText(this);
		dialog.addBodyView(input);
		KeyboardHelper.hideKeyboard(this, input);

		Button ok_btn = new Button(this);
		dialog.setLeftButton(ok_btn, getString(R.string.ok));
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed, and an empty name leaves the dialog open with
				// nothing done.
				String journalName = input.getText().toString().trim();

				if (journalName.length() > 0) {
					String databaseName = journalName + ".db";
					JournalDbHelper helper = new JournalDbHelper(getApplicationContext());
					helper.getWritableDatabase();
					// A true result counts as failure and shows the name with the "exists"
					// message, e.g. "Trip.db" followed by that text.
					boolean isFailed = helper.addJournal(databaseName);
					JournalDbHelper.closeDatabase();

					if (! isFailed) {
						dialog.dismiss();
						Bundle bundle = new Bundle();
						bundle.putString("name", databaseName);
						// Marks the request so onActivityResult reloads the pages when the editor
						// returns.
						pendingAction = "new_diary";
						hideKeyboard(input);
						Intent intent = new Intent(getApplicationContext(), DiaryGui.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1287);
					} else {
						DiaryActivity.this.showMessage(databaseName + " " + getString(R.string.toast_exists));
					}
				}
			}
		});

		Button cancel_btn = new Button(this);
		dialog.setRightButton(cancel_btn, getString(R.string.cancel));
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(input);
				dialog.dismiss();
			}
		});

		dialog.show();
		// The handler is making sure the keyboard shows after the flat dialog
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				KeyboardHelper.showKeyboard(activity);
				input.requestFocus();
				input.setFocusableInTouchMode(true);
				input.setFocusable(true);
				input.performClick();
				input.setPressed(true);
				input.invalidate();
			}
		}, 1000);
	}

	/**
	 * reloadPages handles the Grid and pager devices. Create a grid for each page along with
	 * thumbnails for each grid. So the end result is the current pager is set with a grid per page,
	 * with a thumbnail filling in the grids.
	 */
	public void reloadPages() {
		if (pager != null)
			pager.removeAllViews();

		JournalDbHelper helper = new JournalDbHelper(this.getApplicationContext());
		ArrayList<String> journalsList = helper.getJournalNames();
		JournalDbHelper.closeDatabase();

		ArrayList pageList = new ArrayList();
		ArrayList<GridView> views = new ArrayList<>();
		pageGrids.clear();


		/* Up to nine journals per page */
		int page = 0, listIndex = 0;
		// Fills slots 0 to 8 of a page and closes the page when slot 8 is filled or the last name
		// is reached. With 11 names, page 0 closes at i = 8 with nine names and page 1 closes at i
		// = 10 with two; with no names no page is built.
		for (int i = 0; i < journalsList.size(); i++) {
			pageList.add(listIndex, journalsList.get(i));

			if (listIndex != 8 && i != journalsList.size() -1) {
				listIndex += 1;
			} else {
				// Copied because pageList is cleared and reused for the next page.
				pageGrids.add(page, (ArrayList<String>) pageList.clone());
				GridView grid = this.gridBuilder.createGrid(pageGrids.get(page));
				// The page index advances only after a full page; a partial page is always the
				// last one, so it never needs to advance.
				if (listIndex == 8)
					page += 1;
				views.add(grid);
				pageList.clear();
				pageList.trimToSize();
				listIndex = 0;
			}
		}

		// A new adapter is built on every reload from the freshly built grids.
		this.pageAdapter = new GridPagerAdapter(this.getApplicationContext(), views);
		this.pager.setAdapter(this.pageAdapter);
		System.gc();
	}

}
