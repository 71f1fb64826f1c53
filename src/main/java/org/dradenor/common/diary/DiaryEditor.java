/*
 * Edits the title and notes of the shared DiaryGui.currentNote, fills them from speech input and
 * attaches camera photos tagged with a recent map link. onCreate wires the views and loads the
 * note; each onStart builds a background thread that autosaves every second and a loop that asks
 * for the location on the main thread about every two seconds. onStop and onDestroy stop the
 * autosave, and the location loop stops unless the camera is in front. The done button ends the
 * activity with result 2999 when either field holds text, or 2359 when the note is empty.
 */
package org.dradenor.common.diary;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.obsania.sope2.R;
import org.dradenor.common.camera.CameraActivity;
import org.dradenor.common.camera.ValueListSource;

import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.FlatDialog;
import unnamed.LocationFinder;
import unnamed.PermissionChecker;
import unnamed.ThemeManager;
import unnamed.TouchRecorder;

/**
 * Editor for the title and text of a diary note.
 */
public class DiaryEditor extends AppCompatActivity implements
        ValueListSource {
    /**
     * Static so that the autosave runnable, which runs on the background thread, can read the
     * fields.
     */
    public static TextView titleView;
    public static EditText notesView;

	private RelativeLayout rootLayout;

	/**
	 * Rebuilt on every onStart, because stopSaveHandler quits its looper and a quit looper cannot
	 * be restarted.
	 */
	private static HandlerThread handlerThread;
    static Runnable saveRunnable;
    static Handler saveHandler;
	/**
	 * Latitude and longitude are stored without their sign; the hemisphere goes into mapsUrl as a
	 * letter instead.
	 */
	private static String latitude = "";
	private static String longitude = "";
	/**
	 * Serves as both the sleep between location requests and the maximum age of a fix that
	 * getValues will still attach to a photo.
	 */
	private static int refreshIntervalMs = 2001;
	/**
	 * Zero until the first GPS fix, so before any fix the age test in getValues fails and photos
	 * get an empty link.
	 */
	private static long locationTime = 0;

	private ImageButton doneButton;
	private ImageButton cameraButton;
	private ImageButton micButton;

	/**
	 * Keeps the location loop running, and stops onStart from starting a second loop while one is
	 * still active.
	 */
	boolean running = false;
	/**
	 * True while CameraActivity is in front, so onStop leaves the location loop running for the
	 * photos.
	 */
	private boolean cameraOpen = false;
	/**
	 * Set by any touch on the notes field, and tells saveAndExit to toggle the soft keyboard
	 * before leaving.
	 */
	private boolean notesTouched = false;

	private Uri photoUri;
	private LocationFinder locationHelper = null;
	private LocationFinder.LocationCallback locationListener = null;
	private AppCompatActivity self = null;
	/**
	 * Empty when the last callback had no GPS fix.
	 */
	private String mapsUrl = "";


    /**
     * Returns false while the request is pending; when it is granted, onRequestPermissionsResult
     * opens the camera through request code 278.
     */
    private boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 278);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

	/**
	 * Returns true only if storage and fine location are both granted; otherwise it asks for four
	 * permissions at once.
	 */
	private boolean requestStoragePermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& PermissionChecker.hasFineLocation(this)) {
				return true;
			} else {
				// The result of this request (code 1) is not acted on, because
				// onRequestPermissionsResult only handles 278. Location is asked with storage, for
				// the photos' map link.
				requestPermissions(new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
				return false;
			}
		} else { // permission is automatically granted on sdk<23 upon
			// installation
			return true;
		}
	}

	private void startSpeechInput() {
		// Unless the title ends with a space, the focus moves to the end of the notes, so
		// dictation goes to the notes. A title such as "Trip " keeps whichever field has focus,
		// which lets a dictated word extend it.
		if (isTitleFilled() && !titleView.getText().toString().endsWith(" ")) {
			notesView.requestFocus();
			notesView.setSelected(true);
			notesView.setSelection(notesView.length());
		}

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));

		try {
			// The recognised text comes back in onActivityResult under request code 100.
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException e) {
			Toast t = Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported), Toast.LENGTH_SHORT);
			t.show();
		}

	}

	public static void doNothing() {
	}

	private void applyTheme() {
		// If no ThemeManager instance exists, the views keep the colours and icons from the
		// layout.
		if (ThemeManager.getInstance() != null) {
			rootLayout.setBackgroundResource(ThemeManager.getInstance().getBackgroundResource());
			titleView.setTextColor(ColorResolver.resolve(getApplicationContext(),
					ThemeManager.getInstance().getTextColor()));
			titleView.setBackgroundColor(ColorResolver.resolve(getApplicationContext(),
					ThemeManager.getInstance().getBackgroundColor()));
			notesView.setTextColor(ColorResolver.resolve(getApplicationContext(),
					ThemeManager.getInstance().getTextColor()));
			notesView.setBackgroundColor(ColorResolver.resolve(getApplicationContext(),
					ThemeManager.getInstance().getBackgroundColor()));

			doneButton.setBackgroundResource(ThemeManager.getInstance()
					.getButtonBackground());
			cameraButton.setBackgroundResource(ThemeManager.getInstance()
					.getButtonBackground());
			micButton.setBackgroundResource(ThemeManager.getInstance()
					.getButtonBackground());
			doneButton.setImageResource(ThemeManager.getInstance().getAcceptIcon());
			cameraButton.setImageResource(ThemeManager.getInstance()
					.getCameraIcon());
			micButton.setImageResource(ThemeManager.getInstance().getMicIcon());

			doneButton.setColorFilter(ColorResolver.resolve(getApplicationContext(),
					ThemeManager.getInstance().getIconColor()));
			cameraButton.setColorFilter(ColorResolver.resolve(getApplicationContext(),
					ThemeManager.getInstance().getIconColor()));
			micButton.setColorFilter(ColorResolver.resolve(getApplicationContext(),
					ThemeManager.getInstance().getIconColor()));
		}
	}

	private void applyTextSize() {
		// Both fields use the same size in sp, taken from AppState.diaryFontSize each time this
		// runs.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.diaryFontSize);
		notesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.diaryFontSize);
	}

	/**
	 * Does nothing until onStart has created both the handler and the runnable. After the looper
	 * quits, saving only starts again when onStart builds a new thread.
	 */
	public static void stopSaveHandler() {
		if (saveHandler != null && saveRunnable != null) {
			// Removing the pending runnable first means no queued save runs after the looper
			// quits.
			saveHandler.removeCallbacks(saveRunnable);
			saveHandler.getLooper().quitSafely();
		}
	}

	private void openCamera() {
		// Copies the current text into the note before CameraActivity takes over.
		DiaryGui.currentNote.setTitle(String.valueOf(titleView.getText()));
		DiaryGui.currentNote.setNotes(String.valueOf(notesView.getText()));

		PackageManager packageManager = this.getPackageManager();
		if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// Registers this activity as the ValueListSource, so CameraActivity calls getValues
			// with each photo path. Devices without a camera feature do nothing.
			CameraActivity.setGalleryListener(this);
			Intent intentCamera = new Intent(this, CameraActivity.class);
			cameraOpen = true;

			startActivityForResult(intentCamera, 1888);

		}
	}

	private boolean isNotesFilled() {
		String note = String.valueOf(notesView.getText());
		// A field counts as filled only when it is non-empty and differs from the placeholder
		// resource string.
		return ((note.compareTo(getString(R.string.notes_string)) != 0) && (note
                .compareTo("") != 0));
	}

	private boolean isTitleFilled() {
		String title = String.valueOf(titleView.getText());
		return ((title.compareTo(getString(R.string.title_string)) != 0) && (title
                .compareTo("") != 0));
	}

	// Periodically asks for the current location on the main thread
	private void startRefreshLoop() {
		// Each pass posts one startLocating call to the main thread and then sleeps for
		// refreshIntervalMs. The loop ends within one sleep after onStop (unless the camera is
		// open, whose photos take the location) or onDestroy clears running.
		Thread timerThread = new Thread() {
			public void run() {
				try {
					running = true;
					while (running) {
						// Each pass makes a new main-looper Handler. startLocating runs on the
						// main thread, using the helper and callback that onStart set before
						// starting the loop.
						new Handler(Looper.getMainLooper())
								.postDelayed(new Runnable() {


                                    @Override
									public void run() {
										locationHelper.startLocating(self, locationListener);
									}
								}, 0);
						// running is checked only after the sleep, so the loop ends up to
						// refreshIntervalMs after running is cleared.
						sleep(refreshIntervalMs);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		timerThread.start();

	}

	private void toggleKeyboard(View v) {

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// This is a toggle, so it hides the keyboard when it is shown.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

	}

	public static String getLatitude() {
		return latitude;
	}

	public static String getLongitude() {
		return longitude;
	}

	@Override
	public ArrayList<String> getValues(String photoPath) {
		ArrayList<String> tmp = new ArrayList<String>();
		int index = DiaryGui.currentNote.getIndex();
		long timeDiff = System.currentTimeMillis() - locationTime;
		// The location link is only stored when the last fix is recent
		DiaryDatabase.insertPicture(index, photoPath, (timeDiff < refreshIntervalMs ? mapsUrl : ""));
		// Kept so that onActivityResult can tell the content resolver about this file when the
		// camera returns.
		photoUri = Uri.fromFile(new File(photoPath));
		tmp = DiaryDatabase.getPicturesForDiary(index);
		DiaryGui.currentNote.addEntry(photoPath);

		return tmp;
	}

	/**
	 * Shown by saveAndExit when the text is empty but the note already has pictures. Discard stops
	 * autosave and finishes with 2359; Back only closes the dialog and keeps the editor open.
	 */
	public void showDiscardDialog(String title, String message) {

		final FlatDialog flatDialog = new FlatDialog(this,
				R.layout.flat_dialog, 3);
		flatDialog.setTitleText(title);
		flatDialog.setMessageText(message);

		// Sets the content of first button
		Button firstButton = new Button(this);
		firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DiaryActivity.buttonTextSize);
		firstButton.setTypeface(null, Typeface.BOLD);
		flatDialog.setLeftButton(firstButton, getString(R.string.diary_editor_discard));

		// Sets the click listener on the first button
		firstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent backIntent = new Intent();

				setResult(2359, backIntent);
				stopSaveHandler();
				flatDialog.dismiss();
				finish();
			}
		});

		// Sets the content of second button
		Button c = new Button(this);
		c.setTextSize(TypedValue.COMPLEX_UNIT_SP, DiaryActivity.buttonTextSize);
		c.setTypeface(null, Typeface.BOLD);
		flatDialog.setRightButton(c, getString(R.string.diary_editor_back));

		// Sets the click listener on the second button
		c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flatDialog.dismiss();

			}
		});

		flatDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 100 gets past the switch; the camera codes and any other request code return here.
		switch (requestCode) {
		case 0:
		case 1888:
			cameraOpen = false;
			if (resultCode == RESULT_OK) {
				// The photo is notified to the content resolver and read back through MediaStore;
				// any failure is shown as a toast.
				getContentResolver().notifyChange(photoUri, null);
				ContentResolver cr = getContentResolver();
				try {
					MediaStore.Images.Media.getBitmap(cr,
							photoUri);
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			return;
		case 100:
			break;
		default:
			return;
		}
		// The recognised text is added after the focused field's text, or replaces that text when
		// it is empty or still the placeholder.
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<String> result = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			String originalText = "";
			if (titleView.isFocused()) {
				originalText = titleView.getText()
						.toString();
				if (!isTitleFilled())
					originalText = "";
			} else {
				originalText = notesView.getText()
						.toString();
				if (!isNotesFilled())
					originalText = "";
			}

			// The first entry is the recogniser's best match.
			String message = result.get(0);
			if (message.length() > 0) {
				// Only the first letter is made upper case. For example, title "Day " with speech
				// "one" gives "Day One"; notes "Hi.\n" with "went home" give "Hi.\nWent home.\n".
				String upper = message.substring(0, 1).toUpperCase();

				if (message.length() > 0)
					upper = upper + message.substring(1, message.length());

				if (titleView.isFocused()) {
					titleView
							.setText(originalText + upper);
					titleView.setCursorVisible(true);
				} else {

					// Notes get a full stop and a new line, and the cursor moves to the end, ready
					// for the next dictation.
					notesView.setText(originalText + upper + ".\n");
					notesView
							.setSelection(notesView.length());
				}
			}
		}
	}

	/**
	 * super is not called, so the back key does not close the editor; only the done button or the
	 * discard dialog finishes it.
	 */
	@Override
	public void onBackPressed() {
		notesTouched = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        self = this;
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		this.setContentView(R.layout.diary_editor);

		// The result is not used; the editor opens whether or not the permissions are granted.
		requestStoragePermissions();

		rootLayout = (RelativeLayout) findViewById(R.id.diaryEditorTopView);

		titleView = (TextView) findViewById(R.id.titleView323);

		titleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// Clear the placeholder title on the first touch
				if ((String.valueOf(titleView.getText()))
						.compareTo(new DiaryNote()
								.getTitle()) == 0) {
					titleView.setText("");
				}

				// The listener removes itself, so the title is cleared at most once, on the first
				// touch. Returning false lets the view still handle the touch.
				titleView.setOnTouchListener(null);

				return false;
			}
		});

		titleView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// The IME action on the title moves the focus to the notes, clears their
						// default text and puts the cursor at the end. Returning true consumes the
						// action.
						notesView.requestFocus();
						notesView.setSelected(true);
						notesView.setPressed(true);
						if ((String.valueOf(notesView.getText()))
								.compareTo(new DiaryNote()
										.getNotes()) == 0) {
							notesView.setText("");
						}

						notesView.setSelection(notesView
								.length());

						return true;
					}

				});

		notesView = (EditText) findViewById(R.id.textView2);
		notesView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Unlike the title listener, this one stays attached, so any touch clears the
				// notes while they still equal the DiaryNote default.
				if ((String.valueOf(notesView.getText()))
						.compareTo(new DiaryNote()
								.getNotes()) == 0) {
					notesView.setText("");
				}

				notesTouched = true;
				TouchRecorder.record(motionEvent);
				return false;
			}
		});

		doneButton = (ImageButton) findViewById(R.id.buttonDone244);
		cameraButton = (ImageButton) findViewById(R.id.buttonCamera24);
		micButton = (ImageButton) findViewById(R.id.buttonMic24);

		micButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSpeechInput();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveAndExit();
			}
		});

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (hasCameraPermission()) {
					openCamera();
				}
			}
		});

		// The keyboard stays hidden until a field is touched.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		applyTheme();
		applyTextSize();

		// Must run after the views are found, since it writes into titleView and notesView.
		loadFromDiary();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Saves the current note every second on a background thread
		handlerThread = new HandlerThread("DiaryEditorThread");
		handlerThread.start();
		saveHandler = new Handler(handlerThread.getLooper());
		saveRunnable = new Runnable() {
			String currentTitle;
            String currentDesc;

			// The runnable schedules its next run before doing any work, so a save that throws or
			// is skipped does not stop the one-second cycle. It saves only when the title or the
			// notes are filled.
			public void run() {
				saveHandler.postDelayed(this, 1000);

				if (notesView != null) {
					currentDesc = String.valueOf(notesView
							.getText());
					currentTitle = String.valueOf(titleView
							.getText());
					if (isTitleFilled() || isNotesFilled()) {
						DiaryGui.currentNote.setTitle(currentTitle);
						DiaryGui.currentNote.setNotes(currentDesc);
						DiaryGui.saveCurrentNote();
					}
				}
			}
		};
		saveHandler.postDelayed(saveRunnable, 1000);

		locationListener = new LocationFinder.LocationCallback() {
			@Override
			public void onLocationFound(Location loc) {
				LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
				// The coordinates are updated only when the GPS provider is enabled and a location
				// was delivered; otherwise only the link is cleared.
				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && loc != null) {
					latitude = String.valueOf(loc.getLatitude());

					longitude = String.valueOf(loc.getLongitude());

					latitude = latitude.replace("-", "");
					longitude = longitude.replace("-", "");

					locationTime = System.currentTimeMillis();

					String latHemisphere = loc.getLatitude() < 0 ? "S" : "N";
					String lonHemisphere = loc.getLongitude() < 0 ? "W" : "E";
					// For example, latitude -33.86 and longitude 151.2 become "33.86S,151.2E" at
					// the end of the link.
					mapsUrl = "https://www.google.com/maps/place/" + latitude + latHemisphere + ","
							+ longitude + lonHemisphere;

				} else {
					mapsUrl = "";
				}
			}
		};
		locationHelper = new LocationFinder();
		// After a return from the camera the old loop may still be running, because onStop left it
		// on; this check avoids starting a second one.
		if (!running)
			startRefreshLoop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Also closes the shared database and ends the location loop, which stops within one
		// sleep.
		stopSaveHandler();
		DiaryDatabase.closeSharedDatabase();
		running = false;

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
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the camera request (278) is acted on, and only when its first result is a grant.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& requestCode == 278) {
			openCamera();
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
	protected void onStop() {
		super.onStop();
		// Autosave stops whenever the activity leaves the screen; the next onStart builds a new
		// save thread.
		stopSaveHandler();
		if (!cameraOpen)
			running = false;
		DiaryDatabase.closeSharedDatabase();
	}

	public void saveAndExit() {
		boolean resultOK = false;
		// Toggles the keyboard only when the notes field was touched, which normally means the
		// keyboard is showing.
		if (notesTouched == true) {
			toggleKeyboard(notesView);
			notesTouched = false;
		}

		// Content counts when either field is non-empty and differs from the default DiaryNote
		// value. The text is then copied into the note and the activity finishes with 2999.
		if (((String.valueOf(titleView.getText())).compareTo(new DiaryNote()
				.getTitle()) != 0)
				&& ((String.valueOf(titleView.getText())).compareTo("") != 0))
			resultOK = true;
		if (((String.valueOf(notesView.getText())).compareTo(new DiaryNote()
				.getNotes()) != 0)
				&& ((String.valueOf(notesView.getText())).compareTo("") != 0))
			resultOK = true;

		if (resultOK) {

			stopSaveHandler();

			DiaryGui.currentNote.setTitle(String.valueOf(titleView.getText()));

			DiaryGui.currentNote.setNotes(String.valueOf(notesView.getText()));

			Intent backIntent = new Intent();
			setResult(2999, backIntent);

		} else {
			// An empty note with pictures needs confirmation before discarding
			if (DiaryGui.currentNote.getEntryCount() > 0) {
				showDiscardDialog(
						getString(R.string.diary_editor_discard_pics_title),
						getString(R.string.diary_editor_discard_pics_msg));
				return;
			}

			stopSaveHandler();
			Intent backIntent = new Intent();
			setResult(2359, backIntent);

		}
		finish();
	}

	public void loadFromDiary() {
		// Puts the note's stored title and notes into the fields; onCreate calls this after the
		// views are set up.
		titleView.setText(DiaryGui.currentNote.getTitle());
		notesView.setText(DiaryGui.currentNote.getNotes());
	}
}
