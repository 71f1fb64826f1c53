/*
 * Full-screen form that edits one JobPoint's group title, name, easting, northing, height and
 * code. onCreate reads the database name, request code and group from the intent extras, takes
 * AppState.currentPoint or a new JobPoint, fills the inputs and styles them. Inputs marked for the
 * numeric keypad send touches to the NumericKeypad, the others to the soft keyboard, and Enter
 * from either moves focus to the next input in collectInputs order. Accepting or pressing Back
 * requires every touchable input to be non-empty, then writes the fields back, saves the point and
 * its group, stores it in AppState.currentPoint and finishes with a result code; the up button
 * finishes with result 432492 without saving. While the name input has the soft keyboard, a
 * background thread copies its text into the header about every 200 ms until stopRefresh.
 */
package org.dradenor.common.points;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.obsania.sope2.R;
import org.dradenor.common.keypad.NumericKeypad;
import org.dradenor.common.keypad.OnEnterListener;
import org.dradenor.common.views.CustomEditText;

import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.FlatDialog;
import unnamed.JobPoint;
import unnamed.KeyboardHelper;
import unnamed.ThemeManager;

/**
 * Implements OnEnterListener so the numeric keypad's Enter key reaches onEnter.
 */
public class PointEditActivity extends AppCompatActivity implements OnEnterListener {
	// the activity, used as context
	private AppCompatActivity context;

	// input GUI objects
	private CustomEditText titleEdit;
	private TextView pointGroupLabel;
	private TextView nameLabel;
	private TextView messageLabel;
	private TextView nLabel;
	private TextView hLabel;
	private TextView codeLabel;
	/**
	 * Each input is filled from pointData in onCreate and read back only in onSubmit.
	 */
	private CustomEditText pointGroupInput;
	private CustomEditText nameInput;
	private CustomEditText nInput;
	private CustomEditText eInput;
	private CustomEditText hInput;
	private CustomEditText codeInput;

	private ImageButton upButton, downButton;
	private RelativeLayout topView;
	private TextView blankLabel;

	/**
	 * Read by the refresh thread and written under this activity's lock by startRefresh and
	 * stopRefresh; volatile so the thread sees the change without taking the lock.
	 */
	private volatile boolean looping = false;
	private boolean waitingFlag = false;
	private Object waitLock;
	private Thread refreshThread;
	private Runnable refreshRunnable;
	/**
	 * Set by the refresh thread: false while its loop runs, true once it has left the loop.
	 */
	private boolean loopDone;

	// database name
	private String dbName;
	private String groupName = "";
	private NumericKeypad keypad = null;

	/**
	 * The point being edited; when AppState.currentPoint is set this is that same object, so the
	 * setters here change it in place.
	 */
	private JobPoint pointData;

	/**
	 * Copied from the extras; only the value 48612 changes the result code chosen in onSubmit.
	 */
	private int requestCode = 0;

	// the point's database
	protected static PointsDatabaseHelper pointsDb = null;

	// submit the data being edited
	private void onSubmit(View v) {
		// check for empty fields
		ArrayList<View> touchables = topView.getTouchables();
		// Set when any touchable CustomEditText in the form has empty text; one empty input is
		// enough to block the save.
		boolean found = false;
		for (Object o : touchables) {
			if (o instanceof CustomEditText) {
				String t = ((CustomEditText) o).getText().toString();
				if (t.compareTo("") == 0) {
					found = true;
				}
			}
		}

		// inform user if fields are empty
		if (found) {
			showEmptyFieldsDialog();
		} else {

			// Inputs are copied into the point only after the emptiness check passes, so a
			// rejected submit leaves pointData unchanged.
			pointData.setTitle(pointGroupInput.getText().toString());
			pointData.setName(nameInput.getText().toString());
			pointData.setEasting(eInput.getText().toString());
			pointData.setNorthing(nInput.getText().toString());
			pointData.setHeight(hInput.getText().toString());
			pointData.setCode(codeInput.getText().toString());

			pointsDb.savePoint(pointData);
			pointsDb.addGroup(pointData.getTitle());

			// Publishes the saved point to the rest of the app through the shared AppState.
			AppState.currentPoint = pointData;

			Intent returnIntent = new Intent();

			// The result code is 4812 by default and 33612 when the activity was launched with
			// requestCode 48612; for example 48612 gives 33612 and 0 gives 4812.
			int state = 4812;
			if (requestCode == 48612) {
				state = 33612;
			}

			setResult(state, returnIntent);
			finish();
		}
	}

	// customize look of label
	private TextView lastLabel = null;

	private void styleLabel(TextView tv) {
		tv.setTextColor(ColorResolver.resolve(context, ThemeManager.getInstance().getTextColor()));
		tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		tv.setTextSize(AppState.textSize);
		tv.setPadding(5, 0, 5, 0);

		if (lastLabel != null) {
			// The first styled label keeps its layout params from XML; each later one gets a third
			// of the screen width and the small list-item height and sits below the previous one,
			// e.g. messageLabel goes below blankLabel.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(AppState.screenWidth / 3, getResources().getDimensionPixelSize(R.dimen.list_item_dimen_small_40));
			rlp.addRule(RelativeLayout.BELOW, lastLabel.getId());
			tv.setLayoutParams(rlp);
		}

		lastLabel = tv;

	}

	// customize look of data input
	private void styleInput(final CustomEditText et, boolean noKeyboard) {
		// Hides the cursor on every focusable view of the form, including inputs styled earlier,
		// so a cursor only appears after a touch or focusNext.
		ArrayList<View> views = topView.getFocusables(View.FOCUS_FORWARD);
		for (View v : views) {
			((CustomEditText) v).setCursorVisible(false);
		}

		// set class attributes
		et.setUseNumericKeypad(noKeyboard);

		// appearance
		et.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		et.setFocusableInTouchMode(true);
		et.setTextColor(ColorResolver.resolve(context, ThemeManager.getInstance().getTextColor()));
		et.setBackgroundResource(ThemeManager.getInstance().getInputBackground());
		et.setTextSize(AppState.textSize);
		et.setPadding(30, 0, 5, 0);

		// on editor action, move to the next input
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				// Dims all inputs first so that focusNext leaves only the following input at full
				// opacity; returning true consumes the action.
				dimInputs();
				focusNext(et);
				return true;
			}
		});

		// Consumes every touch event, so the EditText's own focus and selection handling never
		// runs; each event of a gesture (down, moves, up) calls the matching click handler again.
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (et.usesNumericKeypad()) {
					customEditTextClickNumericKeypad(v);
				} else {
					customEditTextClickSoftInput(v);
				}

				return true;
			}
		});

		// set the cursor's drawable colour
		try {
			// Sets TextView's private cursor drawable field by reflection to get the theme's
			// cursor; if the field is missing or inaccessible the trace is printed and the default
			// cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(et, ThemeManager.getInstance().getCursorDrawable());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Tints the input background with the theme's icon colour, drawn over the resource set
		// above.
		et.getBackground().setColorFilter(ColorResolver.resolve(context, ThemeManager.getInstance().getIconColor()), PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Every CustomEditText found by collectInputs, in the order getTouchables returned them;
	 * focusNext follows this order.
	 */
	ArrayList<CustomEditText> inputs = new ArrayList<CustomEditText>();
	/**
	 * Full touchable list from collectInputs; focusNext uses its size to end its loop, so it must
	 * be set before any Enter is handled.
	 */
	ArrayList<View> touchables = null;

	// move focus to the next CustomEditText
	// in the inputs array
	private void focusNext(View current) {

		int size = touchables.size();
		int size1 = inputs.size();
		// Each pass reads input i and then advances i, so inputs.get(i) inside the branch is the
		// input after current; e.g. with inputs A, B, C and current B the branch focuses C, while
		// current C reaches i == 3 and nothing is focused.
		for (int i = 0; i < size1; ) {
			CustomEditText t = inputs.get(i);
			View v = inputs.get(i++);
			if (v == current && i < size1) {
				t = inputs.get(i);
				t.requestFocus();

				t.requestFocus();
				t.setAlpha(1f);
				t.setActivated(true);
				t.setSelected(true);

				t.setEnabled(true);

				t.setClickable(true);
				t.setTextIsSelectable(true);
				t.setSelection(t.getText().length());
				t.setCursorVisible(true);

				// The next input decides the entry method: keypad inputs hide the soft keyboard
				// and bind the keypad to t, the others open the soft keyboard.
				if (t.usesNumericKeypad()) {
					KeyboardHelper.hideKeyboard(context, current);
					keypad.show(t);
				} else {
					t.setCursorVisible(true);
					KeyboardHelper.showKeyboard(context, t);
				}

				t.setSelection(t.length());

				// touchables holds every collected input, so its size is at least size1 and this
				// assignment ends the loop after the first match.
				i = size;

			}
		}
	}

	// cancel button action
	private void cancelButton(View v) {
		// Reports the result 432492 to the parent activity when this one is embedded, otherwise to
		// its own caller; nothing is saved.
		Intent returnIntent = new Intent();
		if (this.getParent() == null) {

			setResult(432492, returnIntent);

		} else {

			this.getParent().setResult(432492, returnIntent);
		}

		finish();
	}

	// dim inputs
	private void dimInputs() {
		// Sets every CustomEditText in the form to 60% opacity; callers then raise the input that
		// gets focus back to full opacity.
		for (Object o : topView.getFocusables(View.FOCUS_FORWARD)) {
			if (!(o instanceof CustomEditText)) {
				continue;
			}

			CustomEditText b = (CustomEditText) o;
			b.setAlpha(0.6f);
			b.invalidate();

		}
	}

	// create a styled toast
	private Toast createToast() {
		// inflate toast
		LayoutInflater inflater = getLayoutInflater();
		// Inflates the themed toast layout with empty text, bottom gravity and long duration; the
		// toast is returned, not shown.
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText("");

		text.setTextSize(AppState.textSize);
		text.setTextColor(ColorResolver.resolve(context, ThemeManager.getInstance().getTextColor()));
		text.setGravity(Gravity.BOTTOM);
		text.setPadding(0, 0, 0, 0);

		int id = ThemeManager.getInstance().getInputBackground();

		layout.setBackgroundResource(id);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		return toast;

	}

	// collect all inputs
	private void collectInputs() {
		// Only CustomEditText views are kept, and inputs is not cleared here, so a second call
		// would append the same inputs again.
		touchables = topView.getTouchables();
		int size = touchables.size();
		for (int i = 0; i < size; i++) {
			View v = touchables.get(i);
			if (!(v instanceof CustomEditText)) {
				continue;
			}

			inputs.add((CustomEditText) v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// theme manager
		if (ThemeManager.getInstance() == null) {
			// On first use the theme manager is created with the default theme and the saved
			// theme's style is applied, before setContentView so the inflated views pick it up.
			new ThemeManager(this, AppState.defaultTheme);
			setTheme(ThemeManager.getStyleFor(ThemeManager.loadSavedTheme()));

		}

		// Window features and flags are requested before setContentView, which Android requires
		// for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		setContentView(R.layout.point_edit_activity);

		createToast();

		Bundle b = getIntent().getExtras();
		// The intent must carry extras with a database name: a missing bundle or name fails here
		// or at the endsWith check below.
		dbName = b.getString("name");
		requestCode = b.getInt("requestCode");

		groupName = "";
		groupName = b.getString("group");

		pointData = AppState.currentPoint;

		if (pointData == null) {

			pointData = new JobPoint();
		}

		if (groupName != null) {
			// A group other than all or empty overrides the point's title, e.g. group B sets title
			// B, while all leaves the existing title.
			if (groupName.compareTo("all") != 0 && groupName.compareTo("") != 0) {
				pointData.setTitle(groupName);
			}
		}

		// Appends the extension once: site becomes site.db, and site.db stays as it is.
		if (!dbName.endsWith(".db")) {

			dbName += ".db";

		}

		pointsDb = new PointsDatabaseHelper(getApplicationContext(), dbName);

		topView = (RelativeLayout) findViewById(R.id.point_edit_dialog_top_view);
		topView.setBackgroundColor(ColorResolver.resolve(context, ThemeManager.getInstance().getBackgroundColor()));

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.point_edit_dialog_title_layout);
		titleLayout.setBackgroundColor(ColorResolver.resolve(context, ThemeManager.getInstance().getBackgroundColor()));

		// An empty point name shows the placeholder new point in the header.
		String title = pointData.getName();
		if (title.compareTo("") == 0) {
			title = "new point";
		}

		// Read-only header with no input type, no cursor, not clickable or focusable; the refresh
		// loop rewrites its text from the name input.
		titleEdit = new CustomEditText(this);
		titleEdit.setBackground(null);

		titleEdit.setText(title);
		titleEdit.setTextColor(ColorResolver.resolve(context, ThemeManager.getInstance().getTextColor()));
		titleEdit.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		titleEdit.setTextSize(AppState.titleTextSize);
		titleEdit.setPadding(20, 20, 20, 20);
		titleEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		titleEdit.setInputType(InputType.TYPE_NULL);
		titleEdit.setCursorVisible(false);
		titleEdit.setClickable(false);
		titleEdit.setFocusable(false);
		titleLayout.addView(titleEdit);

		// One-pixel line in the theme's line colour, inset 10 px on each side, under the header.
		TextView line = new TextView(this);
		line.setHeight(1);
		line.setBackgroundColor(ColorResolver.resolve(context, ThemeManager.getInstance().getLineColor()));
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lineParams.setMargins(10, 0, 10, 0);
		line.setLayoutParams(lineParams);
		titleLayout.addView(line);

		// The up button cancels through cancelButton; the down button below submits through
		// onSubmit.
		upButton = (ImageButton) findViewById(R.id.buttonUp);
		upButton.setBackgroundResource(ThemeManager.getInstance().getInputBackground());
		upButton.setImageResource(ThemeManager.getInstance().getBackIcon());
		upButton.setColorFilter(ColorResolver.resolve(context, ThemeManager.getInstance().getTextColor()));
		upButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelButton(v);
			}
		});

		downButton = (ImageButton) findViewById(R.id.buttonDown);
		downButton.setBackgroundResource(ThemeManager.getInstance().getInputBackground());
		downButton.setImageResource(ThemeManager.getInstance().getAcceptIcon());
		downButton.setColorFilter(ColorResolver.resolve(context, ThemeManager.getInstance().getTextColor()));
		downButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSubmit(v);
			}
		});

		blankLabel = (TextView) findViewById(R.id.text_view_blank);
		pointGroupLabel = (TextView) findViewById(R.id.text_view_point_group);
		nameLabel = (TextView) findViewById(R.id.text_view_name);
		messageLabel = (TextView) findViewById(R.id.text_view_message);
		nLabel = (TextView) findViewById(R.id.text_view_n);
		hLabel = (TextView) findViewById(R.id.text_view_h);
		codeLabel = (TextView) findViewById(R.id.text_view_code);

		pointGroupInput = (CustomEditText) findViewById(R.id.edit_text_point_group);
		nameInput = (CustomEditText) findViewById(R.id.edit_text_name);
		eInput = (CustomEditText) findViewById(R.id.edit_text_e);
		nInput = (CustomEditText) findViewById(R.id.edit_text_n);
		hInput = (CustomEditText) findViewById(R.id.edit_text_h);
		codeInput = (CustomEditText) findViewById(R.id.edit_text_code);

		// Inputs start from the point's current values, including any group title set above.
		pointGroupInput.setText(pointData.getTitle());
		nameInput.setText(pointData.getName());
		eInput.setText(pointData.getEasting());
		nInput.setText(pointData.getNorthing());
		hInput.setText(pointData.getHeight());
		codeInput.setText(pointData.getCode());

		// Call order sets the layout: blankLabel keeps its XML position and each following label
		// is placed below the one before.
		styleLabel(blankLabel);
		styleLabel(messageLabel);
		styleLabel(nLabel);
		styleLabel(hLabel);
		styleLabel(pointGroupLabel);
		styleLabel(nameLabel);
		styleLabel(codeLabel);

		// true sends an input's touches to the numeric keypad; only the group and name inputs use
		// the soft keyboard.
		styleInput(eInput, true);
		styleInput(nInput, true);
		styleInput(hInput, true);
		styleInput(pointGroupInput, false);
		styleInput(nameInput, false);
		styleInput(codeInput, true);

		// The keypad panel is added to the form and hidden at once; it appears only when a keypad
		// input is touched or focused.
		keypad = new NumericKeypad(getLayoutInflater(), topView, AppState.screenWidth);
		topView.addView(keypad.getPanel());
		keypad.fadeOut();

		keypad.applyTheme(this);

		// Keypad Enter calls onEnter on this activity.
		keypad.setEnterListener(this);
		keypad.hide3dKey();
		keypad.hideDmsKey();
		keypad.hideMinusKey();

		// Runs last so the list holds every input; their order here is the order Enter moves
		// through.
		collectInputs();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		pointsDb.close();
		// Ends the keypad's worker, which would otherwise keep taking taps from the shared queue.
		keypad.stopWorker();
		// Ends the name input's refresh loop, which would otherwise keep posting to this activity.
		stopRefresh();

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

	// focus an input that uses the numeric keypad
	public void customEditTextClickNumericKeypad(View view) {

		ArrayList<View> touchables = topView.getFocusables(View.FOCUS_FORWARD);

		// Hides the soft keyboard and dims every input before lighting this one, so only the
		// touched input is at full opacity when the keypad is bound to it.
		KeyboardHelper.hideKeyboard(context, view);

		dimInputs();

		CustomEditText et = (CustomEditText) view;

		et.requestFocus();

		et.setAlpha(1f);
		et.setActivated(true);
		et.setSelected(true);
		et.setEnabled(true);
		et.setClickable(true);
		et.setTextIsSelectable(true);
		// Puts the cursor at the end of the current text.
		et.setSelection(et.getText().length());
		et.setCursorVisible(true);

		keypad.show(et);

	}

	/**
	 * Clears looping under the same lock as startRefresh; the thread notices only after its
	 * current 200 ms sleep, so it can take that long to end, and loopDone turns true only then.
	 */
	public synchronized void stopRefresh() {
		if (looping == false) {
			return;
		}
		looping = false;
		if (waitingFlag == true) {
			waitingFlag = false;
			synchronized (waitLock) {
				waitLock.notify();
			}
		}
	}

	private synchronized void startRefresh() {
		// One loop at a time: every event of a touch gesture calls this.
		if (looping) {
			return;
		}
		// Set here, before the thread starts, so a stopRefresh that comes first is not undone.
		looping = true;
		// Handler on the main looper, so the header is changed on the UI thread while the loop
		// runs on its own thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		refreshRunnable = new Runnable() {
			public void run() {
				// mirror the name input in the title
				titleEdit.setText(nameInput.getText());
			}
		};
		// Posts the mirror runnable about every 200 ms while looping holds, which is about five
		// header updates per second.
		refreshThread = new Thread() {
			public void run() {
				loopDone = false;
				while (looping) {
					if (waitingFlag) {
						try {
							synchronized (waitLock) {
								waitLock.wait();
								waitingFlag = false;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.postDelayed(refreshRunnable, 1);
					try {
						refreshThread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				loopDone = true;
			}
		};
		refreshThread.start();
	}

	@Override
	public void onBackPressed() {
		// Back saves like the accept button, with the same emptiness check and result code,
		// instead of cancelling.
		onSubmit(null);
		// With an empty field the warning stays up and the form stays open.
		if (isFinishing()) {
			pointsDb.close();
			finish();
		}
	}

	/**
	 * Touch handler for soft-keyboard inputs: it hides the keypad, dims all inputs, lights and
	 * focuses this one, opens the keyboard, and starts or stops header mirroring depending on
	 * whether this is the name input.
	 */
	public void customEditTextClickSoftInput(View view) {
		keypad.fadeOut();

		dimInputs();
		final CustomEditText et = (CustomEditText) view;

		// set appearance
		et.setAlpha(1f);

		et.setEnabled(true);
		et.setSelected(true);
		et.setClickable(true);
		et.setTextIsSelectable(true);

		// set cursor visible
		et.setCursorVisible(true);

		// move cursor to end of string
		et.setSelection(et.getText().length());

		et.requestFocus();

		// open soft keypad
		KeyboardHelper.showKeyboard(this, view);

		// text listener; the one added at an earlier touch is removed first, so only one runs
		et.removeTextChangedListener((TextWatcher) et.getTag());
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String s = editable.toString();
				// A newline typed into the input is removed and closes the keyboard, e.g. ab plus
				// a newline becomes ab; the setText call runs this method again, but the new text
				// has no newline, so it stops there.
				if (s.contains("\n")) {
					s = s.replace("\n", "");
					et.setText(s);
					KeyboardHelper.hideKeyboard(context, et);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		// The tag keeps this watcher so the next touch can remove it.
		et.setTag(watcher);
		et.addTextChangedListener(watcher);

		// toggle refresh mode
		if (view.getId() == nameInput.getId()) {
			startRefresh();
		} else {
			stopRefresh();
		}

	}

	@Override
	public void onEnter() {
		keypad.fadeOut();
		// The key listener is the input the keypad was typing into; it must be read before the
		// next line clears it.
		View et = (View) keypad.getKeyListener();
		keypad.setKeyListener(null);
		dimInputs();
		focusNext(et);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Key-up for D and Enter is consumed so the activity does nothing on them; other keys get
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_D) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public void showEmptyFieldsDialog() {
		PackageInfo pInfo = null;

		String version = "";

		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = "\n" + pInfo.versionName + " v." + pInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Shows the empty-fields message with one OK button that only dismisses it, leaving the
		// form open for editing.
		final FlatDialog dialog = new FlatDialog(this, R.layout.flat_dialog, 3);
		dialog.setMessageText(getString(R.string.point_gui_msg_empty_fields));
		dialog.setTitleText(getString(R.string.app_title));

		Button button1 = new Button(getApplicationContext());
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setLeftButton(button1, getString(R.string.ok));
		dialog.show();

	}

}
