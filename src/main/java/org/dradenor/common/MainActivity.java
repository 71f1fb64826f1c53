/*
 * Hosts the app's single main screen: a full-screen web view, a toolbar menu of calculator modes,
 * a numeric keypad and a sliding colour-theme panel. Choosing a menu item creates a CalculatorBase
 * mode, passes it the activity, keypad and web view, and sets it as the keypad's key and enter
 * listener, so typed input and Enter reach that mode. Results from child activities come back
 * through onActivityResult by request code and are routed to the current mode or to job and title
 * state. Theme changes animate the root background, then re-colour the toolbar, icons, web page
 * fonts and keypad after a short delay. Paths, the job name and screen size are kept in static
 * AppState fields for other classes.
 */
package org.dradenor.common;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import java.io.File;

import org.obsania.sope2.R;
import org.obsania.sope2.StringResources;
import org.dradenor.common.diary.DiaryActivity;
import org.dradenor.common.diary.DiaryEditor;
import org.dradenor.common.gui.CalculatorBase;
import org.dradenor.common.gui.ChainPage;
import org.dradenor.common.gui.LevelsPage;
import org.dradenor.common.gui.MakeScreen;
import org.dradenor.common.gui.PipesScreen;
import org.dradenor.common.gui.PolarScreen;
import org.dradenor.common.gui.PolygonEditor;
import org.dradenor.common.gui.RectangularScreen;
import org.dradenor.common.gui.StakeoutScreen;
import org.dradenor.common.gui.TransformGui;
import org.dradenor.common.job.JobActivity;
import org.dradenor.common.keypad.KeypadListener;
import org.dradenor.common.keypad.NumericKeypad;
import org.dradenor.common.keypad.OnEnterListener;
import org.dradenor.common.panels.SlidingPanelColorChooser;
import org.dradenor.common.points.PointsViewActivity;
import org.dradenor.common.triangle.TrianglesActivity;

import unnamed.AppState;
import unnamed.ColorListener;
import unnamed.ColorResolver;
import unnamed.ContextHolder;
import unnamed.DefaultTheme;
import unnamed.DialogHelper;
import unnamed.FileSizeUtils;
import unnamed.JobPoint;
import unnamed.KeyboardHelper;
import unnamed.PreferenceSync;
import unnamed.SurveyDataLog;
import unnamed.ThemeManager;
import unnamed.ThemeRegistry;
import unnamed.ThemeSettings;
import unnamed.TutorialOverlay;

@SuppressWarnings({"MissingPermission", "ALL"})
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ColorListener, OnEnterListener, ActivityCallbacks {

	public int screenWidth;
	public Toolbar toolbar;
	public DialogHelper dialogs;
	public RelativeLayout rootLayout;
	public CalculatorBase currentMode;
	// Passed to the ThemeManager constructor in onCreate; R.id.black_on_white is also the theme
	// that gets the white web background and the first-run tutorial.
	public int defaultColorId = R.id.black_on_white;

	private Intent pointsIntent;
	// Set first thing in onCreate and used as the context for every ColorResolver call and for
	// getSharedString, so those calls need onCreate to have run.
	private static AppCompatActivity activity; 
	private NumericKeypad keypad;
	private static Toast toast;
	// Stays false until mainview.html finishes loading; changeColorScheme only calls the page's
	// JavaScript functions once it is true.
	protected boolean pageLoaded 			= false;
	protected WebView webView;
	protected SlidingPanelColorChooser colorPanel;
	// Replaced on each initTheme call and read through getThemeName.
	@SuppressLint("StaticFieldLeak")
	private static ThemeSettings theme;
	// Recorded only for the polar, rectangular and chainage items, and replayed by reselectItem.
	private MenuItem selectedMenuItem = null;
	private ImageView colorsButton;


	public static String getThemeName() {

		return MainActivity.theme.name;
	}


	public static Toast getToast() {

		return MainActivity.toast;
	}


	// Joins the pending text (or the app name when it is empty), the job name and, when it is not
	// empty, the output text. For example, pending "", job "Site1" and output "f.txt" give "<app
	// name> | Site1 | f.txt"; an empty output leaves just two parts.
	private String buildTitle() {
		String title = (CalculatorBase.pendingText.compareTo("") == 0
				? getString(R.string.app_name)
				: CalculatorBase.pendingText) + " | " + AppState.jobName;
		if (CalculatorBase.outputText.compareTo("") != 0) {
			title += (" | " + CalculatorBase.outputText);
		}

		return title;
	}


	// Hides the panel at first, so the first click on the button opens it. Then each click toggles
	// it. The button's drawable is tinted with the theme's icon colour before the button is shown.
	private void setupColorsButton() {
		colorPanel.setVisibility(View.INVISIBLE);
		colorsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (colorPanel.getVisibility() == View.VISIBLE) {
					hideColorPanel();
				} else {
					showColorPanel();
				}
			}
		});
		int filterColor = ThemeManager.getInstance().getIconColor();
		PorterDuffColorFilter filter1 = new PorterDuffColorFilter(ColorResolver.resolve(MainActivity.activity, filterColor), PorterDuff.Mode.SRC_ATOP);
		Drawable drawable = colorsButton.getDrawable();
		drawable.setColorFilter(filter1);
		showColorsButton();

	}


	// Returns true only when the camera permission is already held or the SDK is below 23.
	// Otherwise it starts an asynchronous request with request code 1 and returns false, and the
	// answer arrives in onRequestPermissionsResult.
	@SuppressLint("NewApi")
	private boolean requestCameraPermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
			if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {

				return true;
			}
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
			return false;
		} else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}


	// Works the same way as requestCameraPermission. onCreate asks for the camera directly only
	// when this returns true; otherwise the camera is requested after the storage answer arrives.
	@SuppressLint("NewApi")
	private boolean requestStoragePermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return false;
		} else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}


	// Builds a long-duration toast from the custom_toast layout, using the theme's text colour,
	// background and the title text size. Its text starts empty and showToast fills it later. It
	// is rebuilt after each theme change so that it picks up the new colours.
	private Toast createCustomToast() {

		// Create custom toast
		LayoutInflater inflater = getLayoutInflater();
		View toastLayout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) toastLayout.findViewById(R.id.text);
		text.setText("");
		text.setTextSize(AppState.titleTextSize);
		text.setTextColor(ColorResolver.resolve(MainActivity.activity, ThemeManager.getInstance().getTextColor()));
		text.setGravity(Gravity.BOTTOM);
		text.setPadding(0, 0, 0, 0);
		toastLayout.setBackgroundResource(ThemeManager.getInstance().getBackgroundResource());
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastLayout);

		return toast;
	}


	// Sets the AppState directory paths that other classes read: app, photos and data folders
	// under the app-specific external files directory, plus public Pictures and Documents
	// locations. Each folder that is missing is created with mkdirs.
	private void createAppDirectories() {

		// Create directories in AppData section
		AppState.appDirectory = getApplicationContext().getExternalFilesDir(null) + File.separator + getApplicationContext().getString(R.string.app_name);
		File appDirectoryFile = new File(AppState.appDirectory);
		if (!appDirectoryFile.exists()) {
			appDirectoryFile.mkdirs();
		}
		// The photos and data folders are nested under appDirectory, so that path must be assigned
		// first.
		AppState.photosDir = AppState.appDirectory + File.separator + AppState.photosFolderName;
		File photoDirectory = new File(AppState.photosDir);
		if (!photoDirectory.exists()) {
			photoDirectory.mkdirs();
		}
		AppState.dataDir = AppState.appDirectory + File.separator + AppState.dataFolderName;
		File dataDirectory = new File(AppState.dataDir);
		if (!dataDirectory.exists()) {
			dataDirectory.mkdirs();
		}

		// Create App Directories in Pictures and Documents sections. Files
		// placed in these areas are
		// accessible to the user
		AppState.picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		AppState.documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name);
		File documentsDirectory = new File(AppState.documentsDir);
		if (!documentsDirectory.exists()) {
			documentsDirectory.mkdirs();
		}
	}


	// loadPreference returns "default" when no job name has been stored, so this branch runs when
	// no job is saved. The overlay result comes back under request code 12009.
	private void ensureJobName() {

		// Make sure a Job is selected on startup
		String jobName = loadPreference(R.string.job_name);
		if (jobName.compareTo("default") == 0) {

			startActivityForResult(new Intent(getApplicationContext(), TransparentOverlayActivity.class), 12009);
		} else {
			AppState.jobName = jobName;
			updateTitle();
		}
	}


	// Passes the saved job name to the points view under the key "name".
	private void openPointsView() {

		Bundle bundle = new Bundle();
		bundle.putString("name", loadPreference(R.string.job_name));
		this.pointsIntent = new Intent(this, PointsViewActivity.class);
		this.pointsIntent.putExtras(bundle);
		startActivity(this.pointsIntent);
	}


	private void openJobActivity() {

		Intent intent = new Intent(this, JobActivity.class);
		startActivityForResult(intent, 748);
	}


	// Stores the job name in the activity preferences and in AppState, so a later ensureJobName
	// finds it.
	private void saveJobName(String jobName) {

		savePreference(R.string.job_name, jobName);
		AppState.jobName = jobName;
	}


	// Saves the new theme and animates the root layout's background from the old colour to the new
	// one. The rest of the restyling is posted to run 100 ms later. The start colour is read
	// before saveTheme and the end colour after it. Each channel is taken by shifting and masking:
	// 0xFF204080 gives red 0x20, green 0x40 and blue 0x80.
	private void changeColorScheme(int colorId) {

		webView.setBackgroundColor(Color.TRANSPARENT);
		int startColor = ColorResolver.resolve(MainActivity.activity, ThemeManager.getInstance().getBackgroundColor());
		int startRed = (startColor >> 16) & 0xFF;
		int startGreen = (startColor >> 8) & 0xFF;
		int startBlue = (startColor >> 0) & 0xFF;
		ThemeManager.saveTheme(colorId, ThemeManager.getStyleFor(colorId));
		int styleId = ThemeManager.getStyleFor(colorId);
		int endColor = ColorResolver.resolve(MainActivity.activity, ThemeManager.getInstance().getBackgroundColor());
		int endRed = (endColor >> 16) & 0xFF;
		int endGreen = (endColor >> 8) & 0xFF;
		int endBlue = (endColor >> 0) & 0xFF;
		// On Lollipop and later the web view stays transparent, so the animated root background
		// shows through it. On older versions the web view is painted the new colour directly,
		// without animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ObjectAnimator objectAnimator = ObjectAnimator.ofObject(rootLayout, "backgroundColor", new ArgbEvaluator(), Color.argb(255, startRed, startGreen, startBlue), Color.argb(255, endRed, endGreen, endBlue));
			objectAnimator.setDuration(AppState.animationDuration);
			objectAnimator.start();
		} else {
			webView.setBackgroundColor(ColorResolver.resolve(MainActivity.activity, ThemeManager.getInstance().getBackgroundColor()));
		}
		final MainActivity self = this;
		// This runs 100 ms later on the main thread, after setTheme(styleId), so the keypad
		// re-themes with the new style.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				PorterDuffColorFilter filter = new PorterDuffColorFilter(ColorResolver.resolve(MainActivity.activity, ThemeManager.getInstance().getTitleColor()), PorterDuff.Mode.SRC_ATOP);
				toolbar.getOverflowIcon().setColorFilter(filter);
				// Masks off alpha and formats six hex digits, so 0xFF336699 becomes "#336699", the
				// form the page's JavaScript expects.
				String fontColor = String.format("#%06X", (0xFFFFFF & ColorResolver.resolve(MainActivity.activity, ThemeManager.getInstance().getTitleColor())));
				if (pageLoaded) {
					updateWebBackground();
					webView.loadUrl("javascript:fadeFonts(\"" + fontColor + "\", " + AppState.animationDuration + ")");
				}
				toolbar.setTitleTextColor(ColorResolver.resolve(MainActivity.activity, ThemeManager.getInstance().getTitleColor()));
				PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(ColorResolver.resolve(MainActivity.activity, ThemeManager.getInstance().getIconColor()), PorterDuff.Mode.SRC_ATOP);
				colorsButton.getDrawable().setColorFilter(colorFilter);
				setTheme(styleId);
				keypad.applyTheme(self);

			}
		}, 100L);
		// Runs at once, before the delayed block, so the toast and the current mode's theme class
		// update right away.
		toast = createCustomToast();
		if (this.currentMode != null) {
			this.currentMode.applyThemeClass();
		}
	}


	// Puts the text into the custom toast's TextView and shows it, but only when the toast is not
	// already on screen.
	private void showToast(final String str) {

		if (toast == null) {
			toast = MainActivity.getToast();
		}
		// A window visibility other than View.VISIBLE means the toast is not on screen, so a
		// toast still being shown is never re-shown.
		if (toast.getView().getWindowVisibility() != View.VISIBLE) {
			Toast.makeText(MainActivity.activity.getApplicationContext(), str, Toast.LENGTH_SHORT);
			TextView tv = (TextView) toast.getView().findViewById(R.id.text);
			tv.setText(str);
			toast.show();
		}
	}


	// Writes to this activity's private preferences, keyed by the resource string. commit writes
	// synchronously. loadPreference reads from the same store.
	public void savePreference(int resourceId, String parameter) {

		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putString(getResources().getString(resourceId), parameter);
		editor.commit();
	}


	@Override
	public void setKeypadListener(KeypadListener listener) {

		this.hideColorsButton();
		this.hideColorPanel();
		this.keypad.setKeyListener(listener);
		this.keypad.show(listener);
		if (this.currentMode instanceof PolarScreen
				|| this.currentMode instanceof RectangularScreen
				|| this.currentMode instanceof TransformGui
				|| this.currentMode instanceof PolygonEditor
				|| this.currentMode instanceof StakeoutScreen
				|| this.currentMode instanceof ChainPage) {
			this.keypad.showDbKey();
		}
	}


	// Always returning true lets the options panel always be shown.
	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {

		return true;
	}


	// Reads the app's default shared preferences, which is a different store from the activity
	// preferences used by savePreference and loadPreference.
	@SuppressWarnings("SameParameterValue")
	public String getSharedString(String stringKey, String stringDefault) {
		return PreferenceManager.getDefaultSharedPreferences(MainActivity.activity.getApplicationContext()).getString(stringKey, stringDefault);
	}


	// Called on Enter from the keypad; it needs a current mode to be set.
	@Override
	public void onEnter() {

		this.currentMode.evaluate();
	}


	@Override
	public void applyColorScheme(int colorId) {

		changeColorScheme(colorId);
	}


	@Override
	public void setTitleText(String text) {

		toolbar.setTitle(text.toString());

	}


	// The id of the clicked view is used as the colour id, so each chooser view's id must be a
	// theme id that ThemeManager understands.
	public void colorsClick(View view) {

		int newId = view.getId();
		changeColorScheme(newId);
		hideColorPanel();
	}


	// Loads the bundled mainview.html page. When it finishes, pageLoaded is set and the current
	// title colour and background class are pushed into the page. The htmlText argument plays no
	// part in this.
	public void loadMainView(String htmlText) {

		webView.loadUrl("file:///android_asset/mainview.html");
		webView.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pageLoaded = true;
				String fontColor = String.format("#%06X", (0xFFFFFF & ColorResolver.resolve(MainActivity.activity, ThemeManager.getInstance().getTitleColor())));
				webView.loadUrl("javascript:setFontColor(\"" + fontColor + "\")");
				updateWebBackground();
			}
		});
	}


	// Returns "default" when the key is absent; ensureJobName relies on this.
	public String loadPreference(final int id) {

		SharedPreferences pref = getPreferences(MODE_PRIVATE);

		return pref.getString(getString(id), "default");
	}


	// Runs the menu handler again with the last recorded item. selectedMenuItem starts as null and
	// is dereferenced, so polar, rectangular or chainage must have been chosen before this is
	// called.
	@Override
	public void reselectItem() {

		this.onOptionsItemSelected(this.selectedMenuItem);
	}


	@Override
	public void updateTitle() {

		String title = buildTitle();
		toolbar.setTitle(title);
	}


	@Override
	public void resetKeypad() {

		keypad.fadeOut();
		showColorsButton();
	}


	@Override
	@SuppressWarnings("fallthrough")
	@SuppressLint("SwitchIntDef")
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {

		// Every result first restores the mode held in CalculatorBase.first, and the cases below
		// act on that mode.
		this.currentMode = CalculatorBase.first;

		switch (requestCode) {
			// Request 23 reloads the plain layout and drops the current mode.
			case 23: {
				MainActivity.this.setContentView(R.layout.activity_main);
				this.currentMode = null;
				System.gc();
				break;
			}
			/**
			 * JOB ACTIVITY FINISHED
			 */
			case 748: {
				// Only this result code counts as a job being chosen. The name from the JOB_NAME
				// extra is shown in the title and saved.
				if (resultCode == 2359283) {
					AppState.jobName = data.getStringExtra("JOB_NAME");
					this.updateTitle();
					this.saveJobName(AppState.jobName);
				}
				break;
			}
			case 11192: {
				if (resultCode == 11192) {
					// Applies AppState.currentPoint to the current mode and turns on the prefix
					// display.
					this.currentMode.applyRecord(AppState.currentPoint);
					CalculatorBase.showPrefix = true;
					this.updateTitle();
				}
				break;
			}
			/**
			 * TRANSFORM FILES CHOSEN
			 */
			case 22733: {
				// The cast needs the restored mode to be a TransformGui; any other mode throws
				// ClassCastException. The input and output paths come from intent extras.
				if (resultCode == 22738483) {
					String path = data.getStringExtra("TRANS_IN_FILE");
					String outPath = data.getStringExtra("TRANS_OUT_FILE");
					this.updateTitle();
					((TransformGui) this.currentMode).convertFile(path, outPath, true);
				}
				break;
			}
			/** POINT ADDED TO DATABASE */
			case 48612: {
				// Only polar and transform modes receive the added point, but the toast is shown
				// for any mode.
				if (resultCode == 33612) {
					if (this.currentMode instanceof PolarScreen) {
						((PolarScreen) this.currentMode).updateValues(AppState.currentPoint);
					} else if (this.currentMode instanceof TransformGui) {
						((TransformGui) this.currentMode).applyResult(AppState.currentPoint);
					}
					showToast(getResources().getString(R.string.point_added_to_database));
				}
				break;
			}
			/**
			 * JOB SELECTION OVERLAY FINISHED
			 */
			case 12009: {
				if (resultCode == 88971) {
					this.savePreference(R.string.job_name, AppState.jobName);
					this.updateTitle();
				}
			}
			case 2359778: {
				DiaryEditor.doNothing();
			}
			case 22: {
				// Result 24 carries a chosen file name: it is stored as outputText, saved through
				// whichever of the four file-saving modes is current, and shown in the title.
				if (resultCode == 24) {
					/** FILE NAME CHOSEN */
					String newName = data.getStringExtra("FILE_NAME");
					CalculatorBase.outputText = newName;
					if (this.currentMode instanceof PolarScreen) {
						((PolarScreen) this.currentMode).saveFile(newName);
					} else if (this.currentMode instanceof MakeScreen) {
						((MakeScreen) this.currentMode).saveFile(newName);
					} else if (this.currentMode instanceof PolygonEditor) {
						((PolygonEditor) this.currentMode).saveFile(newName);
					} else {
						if (this.currentMode instanceof ChainPage) {
							((ChainPage) this.currentMode).saveFile(newName);
						}
					}
					this.updateTitle();
				} else if (resultCode == 25) {
					if (this.currentMode instanceof PolarScreen || this.currentMode instanceof MakeScreen) {
						CalculatorBase.current.clearWebView();
						this.currentMode.onStepComplete();
					}
					this.currentMode.armTouchRestart();
				}
				break;
			}
			default:
				break;
		}
	}


	@Override
	public void onBackPressed() {

		// do not allow user to back out of the
		// main activity.
	}


	@Override
	@SuppressLint("SdCardPath")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MainActivity.activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// When storage is not yet granted, the camera request is left to
		// onRequestPermissionsResult.
		if (requestStoragePermission()) {
			requestCameraPermission();
		}
		setContentView(R.layout.activity_main_with_colors_panel);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		this.screenWidth = size.x;
		int screenHeight = size.y;
		AppState.screenWidth = this.screenWidth;
		AppState.screenHeight = screenHeight;
		createAppDirectories();
		StringResources.loadStrings(this);
		this.dialogs = new DialogHelper(this);
		// The ThemeManager must exist before loadSavedTheme, getInstance and changeColorScheme are
		// called below.
		new ThemeManager(this, this.defaultColorId);
		ThemeManager.attach(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		this.rootLayout = (RelativeLayout) findViewById(R.id.topView223344);
		this.webView = (WebView) findViewById(R.id.fullscreen_content);
		this.webView.getSettings().setJavaScriptEnabled(true);
		initTheme();
		AppState.jobName = this.loadPreference(R.string.job_name);
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		updateTitle();
		setSupportActionBar(toolbar);
		this.keypad = new NumericKeypad(this.getLayoutInflater(), this.rootLayout, this.screenWidth);
		this.colorPanel = (SlidingPanelColorChooser) findViewById(R.id.colors_sliding_panel);
		this.colorsButton = (ImageView) findViewById(R.id.colors_button);
		// Re-applies the saved theme through the normal change path, so the background animates
		// from the default colours to the saved ones.
		int currentColorId = ThemeManager.loadSavedTheme();
		int currentStyleId = ThemeManager.getStyleFor(currentColorId);
		changeColorScheme(currentColorId);
		setTheme(currentStyleId);
		setupColorsButton();
		this.rootLayout.addView(this.keypad.getPanel());
		SurveyDataLog.getInstance();
		SurveyDataLog.initialize(this);
		this.resetKeypad();
		this.loadMainView("");
		MainActivity.toast = createCustomToast();
		ensureJobName();
		// The tutorial is shown only when the saved theme is black on white.
		if (currentColorId == R.id.black_on_white) {
			TutorialOverlay tutorial = new TutorialOverlay(this);
			tutorial.setRepeating(false);
			tutorial.setStartDelay(0L);
			tutorial.setStepDelay(20L);
			tutorial.show();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		DiaryEditor.stopSaveHandler();
		ThemeRegistry.clear();
		ContextHolder.clear();
		PreferenceSync.flush();
		SurveyDataLog.closeWriter();
		this.keypad.stopWorker();
		this.keypad.stopWorker();
		KeyboardHelper.hideKeyboard(this);
	}


	@Override
	@SuppressLint("RestrictedApi")
	public boolean onOptionsItemSelected(MenuItem item) {
		// Hides the points-count input group whenever the prefix text is showing.
		if (((TextView) this.findViewById(R.id.point_prefix_text231)).getVisibility() == View.VISIBLE) {
			((RelativeLayout) this.findViewById(R.id.number_of_points_user_input_no_radio)).setVisibility(View.INVISIBLE);
		}
		int id = item.getItemId();
		// Mode items set up keypad keys and leave initialize true. Items that open another
		// activity, a dialog or exit set it to false, so the current mode is not rewired. Only the
		// diary item pauses the keypad.
		CalculatorBase.initialized = false;
		boolean initialize = true;
		boolean pauseKeypad = false;

		if (id == R.id.item_polar) {
			this.currentMode = new PolarScreen(null, this);
			CalculatorBase.dmsKeyButton.setVisibility(View.VISIBLE);
			CalculatorBase.dmsKeyButton.setClickable(true);
			this.keypad.set3dLabel(this.keypad.readPreference(this.getResources().getString(R.string.pol_pref_2d_or_3d)));
			this.keypad.hideMinusKey();
			this.keypad.showDbKey();
			this.selectedMenuItem = item;
		}
		else if (id == R.id.item_points) {
			this.openPointsView();
			initialize = false;
		} else if (id != R.id.item_jobs) {
			if (id == R.id.item_rectangular) {
				this.currentMode = new RectangularScreen(null, this);
				this.keypad.hideMinusKey();
				this.keypad.set3dLabel(this.keypad.readPreference(this.getResources().getString(R.string.rec_pref_2d_or_3d)));
				this.keypad.showDbKey();
				this.selectedMenuItem = item;
			} else if (id == R.id.item_transform_grid) {
				this.currentMode = new TransformGui(null, this);
				this.keypad.hide3dKey();
				this.keypad.hideMinusKey();
				this.keypad.showDbKey();
			} else if (id == R.id.lines) {
				this.currentMode = new StakeoutScreen(null, this);
				this.keypad.hide3dKey();
				this.keypad.hideMinusKey();
				this.keypad.showDbKey();
			} else if (id == R.id.polygon) {
				this.currentMode = new PolygonEditor(null, this);
				this.keypad.hide3dKey();
				this.keypad.hideMinusKey();
				this.keypad.showDbKey();
			} else if (id == R.id.chainage) {
				this.currentMode = new ChainPage(null, this);
				this.keypad.set3dLabel(this.keypad.readPreference(this.getResources().getString(R.string.ch_pref_2d_or_3d)));
				this.keypad.showDmsKey();
				CalculatorBase.dmsKeyButton.setClickable(true);
				this.keypad.hideMinusKey();
				this.keypad.showDbKey();
				this.selectedMenuItem = item;
			} else if (id == R.id.triangle) {
				this.startActivity(new Intent(this.getApplicationContext(), TrianglesActivity.class));
				initialize = false;
			} else if (id == R.id.pipes) {
				this.currentMode = new PipesScreen(null, this);
				this.keypad.hide3dKey();
				this.keypad.hideMinusKey();
				this.keypad.showDbKey();
			} else if (id == R.id.levels) {
				this.currentMode = new LevelsPage(null, this);
				this.keypad.hide3dKey();
				this.keypad.showDbKey();
				this.keypad.showMinusKey();
			} else if (id == R.id.make_file) {
				this.currentMode = new MakeScreen(null, this);
			} else if (id == R.id.editandpicture) { 
				this.startActivity(new Intent(this.getApplicationContext(), DiaryActivity.class));
				pauseKeypad = true;
				initialize = false;
			} else if (id == R.id.font_size) {
				this.dialogs.showFontSizeDialog();
				initialize = false;
			} else if (id == R.id.item_help) {
				this.dialogs.showTitledMessage(getString(R.string.app_title), FileSizeUtils.getHelpText(MainActivity.activity));
				initialize = false;
			} else if (id == R.id.item_about) {
				this.dialogs.showAbout();
				initialize = false;
			} else if (id == R.id.item_exit) {
				System.exit(0);
				initialize = false;
			} else {
				initialize = false;
			}
		} else {
			this.openJobActivity();
			initialize = false;
		}


		// The new mode receives its host, keypad and web view before it is asked to clear, draw
		// and evaluate. It then becomes the keypad's key and enter listener. The keypad is faded
		// out first and shown again by setKeypadListener.
		if (initialize) {
			this.webView.setOnTouchListener(null);
			this.updateTitle();
			this.keypad.fadeOut();
			KeyboardHelper.hideKeyboard(this);
			this.currentMode.setHost(this);
			this.currentMode.setKeypad(this.keypad);
			this.currentMode.setWebView(this.webView);
			this.currentMode.clearWebView();
			this.currentMode.onDisplayReady();
			this.currentMode.evaluateCurrent();
			this.updateWebBackground();
			this.keypad.setKeyListener(this.currentMode);
			this.keypad.setEnterListener(this.currentMode);
			this.setKeypadListener(currentMode);
		}

		if (pauseKeypad) {
			this.keypad.requestPause();
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPause() {

		// The keypad worker is paused here and resumed in onRestart or onResume.
		super.onPause();
		if (this.keypad.isRunning()) {
			this.keypad.requestPause();
		}
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only one request can be pending, so the camera is asked once the storage request is answered.
		if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			requestCameraPermission();
		}
	}


	@Override
	protected void onRestart() {

		super.onRestart();
		if (this.keypad.isRunning()) {
			this.keypad.resumeWorker();
		}
	}


	@Override
	protected void onResume() {

		super.onResume();
		// Unlike onRestart, this resumes the worker only when its loop is also running.
		if (this.keypad.isRunning() && this.keypad.isLoopRunning()) {
			this.keypad.resumeWorker();
		}
	}


	@Override
	protected void onStart() {

		super.onStart();
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
	}


	// Only the black_on_white theme selects the white page class; every other theme selects black.
	public void updateWebBackground() {

		if (ThemeManager.getInstance().getThemeId() == R.id.black_on_white) {
			this.webView.loadUrl("javascript:setClassBackgroundWhite()");
		} else {
			this.webView.loadUrl("javascript:setClassBackgroundBlack()");
		}
	}


	public void hideColorsButton() {

		this.colorsButton.setVisibility(View.INVISIBLE);
	}


	public void hideColorPanel() {

		this.colorPanel.setVisibility(View.INVISIBLE);
	}


	// Creates a new DefaultTheme, uses its name as the output file extension, registers it, and
	// clears outputText so the title drops its third part.
	public ThemeSettings initTheme() {

		MainActivity.theme = new DefaultTheme();
		AppState.outFileExtension = MainActivity.theme.name;
		ThemeRegistry.register(MainActivity.theme);
		CalculatorBase.outputText = "";

		return MainActivity.theme;
	}


	public void showColorsButton() {

		this.colorsButton.setVisibility(View.VISIBLE);
		this.colorsButton.invalidate();
	}


	// Makes the panel visible before asking it to show, and hideColorPanel reverses this. The
	// colour button's click listener toggles between the two.
	public void showColorPanel() {

		this.colorPanel.setVisibility(View.VISIBLE);
		this.colorPanel.showPanel();
	}

}
