/*
 * Dialog that shows one JobPoint read-only for PointsViewActivity: every input gets no input type
 * and the soft keyboard is kept hidden. Instead of editing, it reports user actions as integer ids
 * to a PointListener: a press on any input sends 11238, the up button 12221 and the down button
 * 8897. setData must store a point before the dialog is first shown, since onCreate reads
 * pointData to fill the header and inputs; later setData calls refresh the visible fields in
 * place. The listener must be set before the first touch or button press.
 */
package org.dradenor.common.points;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.obsania.sope2.R;
import org.dradenor.common.views.CustomEditText;

import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.JobPoint;
import unnamed.ThemeManager;

public class PointEditDialog extends Dialog {
	private PointsViewActivity activity;

	private LinearLayout topLayout;
	private RelativeLayout bodyLayout;
	private TextView titleText;
	private ImageButton upButton, downButton;

	// input GUI objects
	private TextView pointGroupLabel;
	private TextView nameLabel;
	private TextView messageLabel;
	private TextView nLabel;
	private TextView hLabel;
	private TextView codeLabel;
	private CustomEditText pointGroupInput;
	private CustomEditText nameInput;
	private CustomEditText nInput;
	private CustomEditText eInput;
	private CustomEditText hInput;
	private CustomEditText codeInput;
	private ImageView garbageIcon;

	// the point being shown by this dialog
	private JobPoint pointData;

	// keeps track of last label added
	// so that it can be below next added label
	private TextView lastLabel = null;

	/**
	 * Receives every action id; must be set before input touches or button clicks arrive.
	 */
	private PointListener listener;

	/**
	 * Keeps the soft keyboard hidden for this window and drops the title bar; these window
	 * requests come before the content is set in onCreate.
	 */
	public PointEditDialog(PointsViewActivity context, int data, int position) {
		super(context);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		activity = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
	}

	// customize look of label
	private void styleLabel(TextView tv) {
		tv.setTextColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
		tv.setGravity(Gravity.START);
		tv.setTextSize(AppState.textSize);
		tv.setPadding(5, 18, 5, 10);

		// Every label gets a third of the screen width and its XML height; all but the first one
		// styled are placed below the previous one, so the order of calls sets the vertical order.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(AppState.screenWidth / 3, tv.getLayoutParams().height);

		if (lastLabel != null) {
			rlp.addRule(RelativeLayout.BELOW, lastLabel.getId());
		}

		tv.setLayoutParams(rlp);
		lastLabel = tv;
	}

	// customize look of data input
	private void styleInput(final CustomEditText et) {
		et.setInputType(InputType.TYPE_NULL);

		// hide keyboard
		et.setInputType(InputType.TYPE_NULL);
		// Hides any keyboard already open for the dialog or for this input.
		hideKeyboard(et);

		// Placeholder listener returning false; attachTouchListeners later replaces it, since a
		// view holds only one touch listener.
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// appearance
		et.setFocusable(true);
		et.setTextColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
		et.setBackgroundResource(ThemeManager.getInstance().getInputBackground());
		et.setTextSize(AppState.textSize);
		et.setPadding(30, 15, 5, 10);
		et.setGravity(Gravity.START);

		// set the cursor's drawable colour
		try {
			// Sets the private cursor drawable field by reflection; a failure is printed and the
			// default cursor is kept.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(et, ThemeManager.getInstance().getCursorDrawable());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		et.getBackground().setColorFilter(ColorResolver.resolve(activity, ThemeManager.getInstance().getIconColor()), PorterDuff.Mode.SRC_ATOP);

	}

	// set the input listeners on the custom edit texts
	private void attachTouchListeners(View v) {
		// Collects every focusable under v and removes duplicates through a HashSet, so the
		// resulting order follows the set rather than the layout; this does not matter because
		// every input gets the same listener.
		ArrayList<View> inputs = v.getFocusables(View.FOCUSABLES_ALL);
		Iterator<View> itr;

		// make sure list has no duplicates
		HashSet hs = new HashSet();
		hs.addAll(inputs);
		inputs.clear();
		itr = hs.iterator();
		while (itr.hasNext()) {
			View vv = itr.next();
			if (inputs.contains(vv)) {
				continue;
			}
			inputs.add(vv);
		}

		for (Object vv : inputs) {

			if (!(vv instanceof CustomEditText)) {
				continue;
			}

			CustomEditText cet = (CustomEditText) vv;
			cet.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// report a press on an input
					switch (event.getAction()) {
					// Only the initial press reports 11238; returning true consumes all events, so
					// the input never takes focus or selection from a touch.
					case MotionEvent.ACTION_DOWN: {
						listener.onAction(11238);
						break;
					}
					}

					return true;
				}
			});
		}
	}

	// process up button click
	private void onUpClick(View v) {
		listener.onAction(12221);
	}

	// process down button click
	private void onDownClick(View v) {
		listener.onAction(8897);
	}

	public void hideKeyboard(final View view) {

		// Hides the keyboard for the dialog's focused view, or for a new unattached view when
		// nothing has focus, and then for the given view.
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();

		if (v == null)
			v = new View(activity);

		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	// show the given point
	public void setData(JobPoint data) {
		// Before onCreate the views are null, so the point is only stored here and onCreate copies
		// it into the fields.
		pointData = data;

		if (nameInput != null) {
			titleText.setText(data.getName());
			pointGroupInput.setText(data.getTitle());
			nameInput.setText(data.getName());
			eInput.setText(data.getEasting());
			nInput.setText(data.getNorthing());
			hInput.setText(data.getHeight());
			codeInput.setText(data.getCode());

		}
	}

	public void setListener(PointListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_edit_dialog);

		topLayout = (LinearLayout) findViewById(R.id.point_edit_dialog_top_view);
		topLayout.setBackgroundColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getBackgroundColor()));
		// The minimum size is the screen width less 50 px and three fifths of the screen height,
		// e.g. 1080 by 1920 gives 1030 by 1152.
		topLayout.setMinimumWidth(AppState.screenWidth - 50);
		topLayout.setMinimumHeight(AppState.screenHeight * 3 / 5);

		bodyLayout = (RelativeLayout) findViewById(R.id.point_edit_dialog_main_body_layout);

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.point_edit_dialog_title_layout);

		titleText = (TextView) findViewById(R.id.title_text_point_view);
		titleText.setText(pointData.getName());
		titleText.setTextColor(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
		titleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		// The header is three halves of the app title size, e.g. 18 gives 27.
		titleText.setTextSize(AppState.titleTextSize * 3 / 2);
		titleText.setPadding(0, 20, 20, 20);
		titleText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		garbageIcon = (ImageView) findViewById(R.id.garbage_icon128);
		garbageIcon.setImageResource(ThemeManager.getInstance().getDeleteIcon());
		garbageIcon.setColorFilter(ColorResolver.resolve(activity.getApplicationContext(), ThemeManager.getInstance().getTextColor()));

		upButton = (ImageButton) findViewById(R.id.buttonUp);
		upButton.setBackgroundResource(ThemeManager.getInstance().getInputBackground());
		upButton.setImageResource(ThemeManager.getInstance().getUpIcon());
		upButton.setColorFilter(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUpClick(v);
			}
		});

		downButton = (ImageButton) findViewById(R.id.buttonDown);
		downButton.setBackgroundResource(ThemeManager.getInstance().getInputBackground());
		downButton.setImageResource(ThemeManager.getInstance().getBackIcon());
		downButton.setColorFilter(ColorResolver.resolve(activity, ThemeManager.getInstance().getTextColor()));
		downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDownClick(v);
			}
		});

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

		pointGroupInput.setText(pointData.getTitle());
		nameInput.setText(pointData.getName());
		eInput.setText(pointData.getEasting());
		nInput.setText(pointData.getNorthing());
		hInput.setText(pointData.getHeight());
		codeInput.setText(pointData.getCode());

		// messageLabel is styled first, so it keeps its position and the rest stack below it in
		// this order.
		styleLabel(messageLabel);
		styleLabel(nLabel);
		styleLabel(hLabel);
		styleLabel(pointGroupLabel);
		styleLabel(nameLabel);
		styleLabel(codeLabel);

		styleInput(pointGroupInput);
		styleInput(nameInput);
		styleInput(eInput);
		styleInput(nInput);
		styleInput(hInput);
		styleInput(codeInput);

		// Runs after styleInput so these reporting listeners replace the placeholder ones.
		attachTouchListeners(bodyLayout);
	}
}
