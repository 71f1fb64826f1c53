/*
 * Runs a step-by-step coordinate calculator that prompts for an origin and a target point and then
 * derives the heading and horizontal distance between them. In 3D mode it also derives the
 * vertical angle and slope distance. setupViews registers numbered entry slots. computeResult
 * either moves the prompt on or, once the last target coordinate is current, builds a
 * RectangularSolver, writes its results into the result slots and appends a CSV line to
 * SurveyDataLog. applyRecord fills the origin or the target from a stored JobPoint, and the popup
 * menu drives start over, repeat (same origin, new target) and traverse (target becomes origin).
 * The 2D/3D choice is read from a preference when views are set up and is flipped by onKey3d.
 */
package org.dradenor.common.gui;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.obsania.sope2.StringResources;
import org.obsania.sope2.R;

import unnamed.JobPoint;
import unnamed.RectangularSolver;
import unnamed.SurveyDataLog;
import unnamed.ValueFormatter;

public class RectangularScreen extends CalculatorBase {

	/**
	 * Padding handed to updateFontSize each time onDisplayReady runs.
	 */
	private static int fontPadding = 15;
	/**
	 * Static, so it is shared by every instance. It holds the last computed result.
	 */
	public static RectangularSolver calc;

	public RectangularScreen(RectangularScreen prev,
			androidx.appcompat.app.AppCompatActivity activity) {

		super(prev, activity);
	}

	@Override
	protected void setupViews() {
		if (!initialized) {

			pendingText = activity.getString(R.string.rec_title);
			String mode = loadStringPref(activity.getResources().getString(
					R.string.rec_pref_2d_or_3d));

			// Only text equal to key_text_3d selects 3D; any other stored value gives 2D. onKey3d
			// stores exactly the 2D or 3D button text, so the two stay in step.
			if (mode.compareTo(activity.getResources().getString(
					R.string.key_text_3d)) == 0)
				key3dMode = true;

			else
				key3dMode = false;

			if (!key3dMode) {
				// The last argument is the slot number that findBySlot looks up later. 2D
				// registers no slots 3, 6, 9 or 10, so the heights and slope results exist only in
				// 3D.
				addEntry(StringResources.recOriginEast, false, false, false, 1); 
				addEntry(StringResources.recOriginNorth, false, false, false, 2); 
				addEntry(StringResources.recTargetEast, false, false, false, 4); 
				addEntry(StringResources.recTargetNorth, false, false, false, 5);

				addEntry(StringResources.recWcb, true, true, true, 7);
				addEntry(StringResources.recDistance, false, true, false, 8);

			} 
			
			else {
				addEntry(StringResources.recOriginEast, false, false, false, 1); 
				addEntry(StringResources.recOriginNorth, false, false, false, 2);
				addEntry(StringResources.recOriginHeight, false, false, false, 3);
				addEntry(StringResources.recTargetEast, false, false, false, 4); 
				addEntry(StringResources.recTargetNorth, false, false, false, 5); 
				addEntry(StringResources.recTargetHeight, false, false, false, 6); 
				addEntry(StringResources.recWcb, true, true, true, 7); 
				addEntry(StringResources.recDistance, false, true, false, 8); 
				addEntry(StringResources.recSlopeDms, true, true, false, 10);
				addEntry(StringResources.recSlopingDistance, false, true, false, 9);
			}

		}
	}

	@Override
	public void restartFirst() {
		// A new popup anchored to the eopm view is built on every call. Each selection is passed
		// to onMenuSelected and the menu is dismissed, and true is returned whatever
		// onMenuSelected returns.
		toolbar = new PopupMenu(activity,
				activity.findViewById(R.id.eopm));
		
		toolbar.getMenuInflater().inflate(
				R.menu.eopm_rect, toolbar.getMenu());
		
		toolbar.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onMenuSelected(item);
				toolbar.dismiss();
				return true;
			}
		});

		toolbar.show();
	}

	@Override
	protected CalculatorBase createNext() {
		// The new screen gets this one as its previous screen, linking the chain back.
		return new RectangularScreen(this, activity);
	}

	@Override
	public void evaluateCurrent() {
		// Prompts for the current entry by writing its label as an HTML line tagged prompt.
		addHtmlLine(current.label, "prompt", 0);
	}

	@Override
	public void onStepComplete() {
	}

	public void returnToTarget() {
		// Repeat keeps the origin and makes target east (slot 4) current again, after resetting
		// the entries that follow it, so new input starts a new target.
		resetAfter(findBySlot(4));
		current = findBySlot(4);
	}

	/**
	 * Traverse step: the last target entered becomes the new origin. Current is left on the last
	 * origin field, so computeResult advances to target east instead of finishing.
	 */
	public void traverse() {
		
		resetFrom(findBySlot(4));
		// The old target's hint is reused for every copied origin coordinate, so the new origin
		// shows the same hint the target had.
		String hint = findBySlot(4).hintText;
		CalculatorBase navE = findBySlot(1);
		navE.setValue(findBySlot(4).value);
		navE.setHint(hint);
		
		CalculatorBase navN = findBySlot(2);
		navN.setValue(findBySlot(5).value);
		navN.setHint(hint);
		
		// In 2D the last origin field is north (slot 2). 3D also copies the target height and ends
		// on origin height (slot 3).
		int nNext = 2;
		
		if (key3dMode)
		{
			nNext = 3;
			CalculatorBase navH = findBySlot(3);
			navH.setValue(findBySlot(6).value);
			navH.setHint(hint);
		}
		
		current = findBySlot(nNext);
		resetBackTo(current);
		computeResult();
	}
	
	@Override
	public void applyRecord(JobPoint rec) {
		
		String E = rec.getEasting();
		String N = rec.getNorthing();
		String H = rec.getHeight();
		String ptName = rec.getName();
		
		CalculatorBase eeDisplay, nnDisplay, hhDisplay;

		// A record goes to the target when any target field is current, and to the origin
		// otherwise.
		if (current.equals(findBySlot(4))
				|| current.equals(findBySlot(5)) || current.equals(findBySlot(6))) {
			
			eeDisplay = findBySlot(4);
			eeDisplay.setNumericInput(E);
			eeDisplay.setHint(ptName);
			
			nnDisplay = findBySlot(5);
			nnDisplay.setNumericInput(N);
			nnDisplay.setHint(ptName);
			
			// current is left on the last filled coordinate so computeResult decides the next
			// step. For example, in 2D, filling the target leaves target north current and the
			// result is computed at once, while filling the origin leaves origin north current and
			// the prompt advances.
			current = findBySlot(5);
			
			if (key3dMode) {
				hhDisplay = findBySlot(6);
				hhDisplay.setNumericInput(H);
				hhDisplay.setHint(ptName);
				current = findBySlot(6);
			}
		}
		else
		{
			eeDisplay = findBySlot(1);
			eeDisplay.setNumericInput(E);
			eeDisplay.setHint(rec.getName());
			
			nnDisplay = findBySlot(2);
			nnDisplay.setNumericInput(N);
			nnDisplay.setHint(rec.getName());
			
			current = findBySlot(2);

			if (key3dMode) {
				hhDisplay = findBySlot(3);
				hhDisplay.setNumericInput(H);
				hhDisplay.setHint(rec.getName());
				current = findBySlot(3);
			}
		}
	
		renderHistory();
		computeResult();
	}

	@Override
	public void computeResult() {

		// Completion is detected by label: 2D finishes when target north is current, 3D only when
		// target height is current.
		boolean isRectangularDone = current.label
				.compareTo(StringResources.recTargetNorth) == 0
				&& !key3dMode;
		
		boolean is3dDone = current.label
				.compareTo(StringResources.recTargetHeight) == 0
				&& key3dMode;
		
		if (isRectangularDone || is3dDone) {

			host.resetKeypad();
			armTouchRestart();

			double dXa, dYa, dZa, dXb, dYb, dZb;
			dXa = findBySlot(1).value;
			dYa = findBySlot(2).value;
			dXb = findBySlot(4).value;
			dYb = findBySlot(5).value;

			// Coincident points have no direction. For example, origin and target both at 100, 200
			// make both differences zero, so only the invalid message is shown through the page's
			// resultPrompt script; nothing is stored or logged.
			if (dXa - dXb == 0 && dYa - dYb == 0) {
				webView.loadUrl("javascript:resultPrompt(\""
						+ invalidMessage + "\")");
			} 
			else 
			{
				double dDownSlope = 0.0, dPtSlopeDistance = 0.0;
				String sDownSlope = "";
				
				if (!key3dMode) 
				{
					// In this class calc is replaced only on a valid computation, so after the
					// coincident-point case it still holds the previous result.
					calc = new RectangularSolver(
							dXa,
							dYa,
							dXb,
							dYb);
					SurveyDataLog.getInstance();
				}
				else 
				{
					dZa = findBySlot(3).value;
					dZb = findBySlot(6).value;

					calc = new RectangularSolver(
							dXa,
							dYa,
							dZa,
							dXb,
							dYb,
							dZb);

					// The vertical angle and slope distance go into slots 10 and 9 straight away;
					// the angle's DMS text is kept for the log line.
					dDownSlope = calc.getVerticalAngle();
					findBySlot(10).setValue(dDownSlope);
					
					
					dPtSlopeDistance = calc.getSlopeDistance();
					findBySlot(9).setValue(dPtSlopeDistance);
					sDownSlope = ValueFormatter
							.formatDms(dDownSlope, dmsDigits);

					sDownSlope = escapeHtml(sDownSlope);

					SurveyDataLog.getInstance();

				}

				// CSV line for the survey log
				long when = System.currentTimeMillis();
				// The date pattern itself contains a comma, so the timestamp fills two CSV fields.
				// It is followed by the field-name header and then the values in that order.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"dd MMM,yyyy HH:mm");
				Date d = new Date(when);
				String s = sdf.format(d) + ",";
				if (key3dMode) {
					s += "rectangular-oe,on,oh,te,tn,th,twcb,tdis,vdms,";
				} else {
					s += "rectangular-oe,on,te,tn,twcb,tdis,";
				}

				s += ValueFormatter.formatDecimal(
						calc.getOriginEast(), baseDigits + 2)
						+ ",";
				s += ValueFormatter.formatDecimal(
						calc.getOriginNorth(), baseDigits + 2)
						+ ",";
				// Heights are appended with Java's default double text rather than through
				// formatDecimal, unlike the plan coordinates.
				if (key3dMode) {
					s += findBySlot(3).value+",";
				}
				
				s += ValueFormatter.formatDecimal(
						calc.getTargetEast(), baseDigits + 2)
						+ ",";
				s += ValueFormatter.formatDecimal(
						calc.getTargetNorth(), baseDigits + 2)
						+ ",";
				if (key3dMode) {
					s += findBySlot(6).value+",";
				}
				
				// Heading is written in DMS with minDigits and distance with baseDigits + 1; in 3D
				// the line then ends with the vertical angle.
				s += ValueFormatter.formatDms(
						calc.getHeading(), minDigits)
						+ ",";
				s += ValueFormatter.formatDecimal(
						calc.getHorizontalDistance(), baseDigits + 1);
				
				if (key3dMode) {
					s += ","+sDownSlope;
				}

				SurveyDataLog.appendLine(s);

				// Heading and horizontal distance are stored in slots 7 and 8 before
				// renderHistory, so the redraw shows them.
				findBySlot(7).setValue(calc.getHeading());

				findBySlot(8).setValue(calc.getHorizontalDistance());
				renderHistory();
			}

		}
		else {
			// Not finished yet: redraw what has been entered, move to the next entry and prompt
			// for it.
			renderHistory();
			advanceCurrent();
			evaluateCurrent();
		}
	}

	public boolean onMenuSelected(MenuItem item) {
		onDisplayReady();
		// Items are told apart by comparing the title text with string resources.
		String sItem = String.valueOf(item.getTitle());
		

		if (sItem.compareTo(StringResources.startOver) == 0) {
			// Start over removes the web view's touch listener, resets the entries and goes back
			// to the first one.
			webView.setOnTouchListener(null);
			resetDisplay();
			current = first;
			clearWebView();
		} 
		else if (sItem.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
			// Toggling the prefix only redraws; it returns before the prompt and the keypad
			// listener are set again.
			showPrefix = !showPrefix;
			renderHistory();
			return false;
		} 
		else if (sItem.compareTo(StringResources.repeat) == 0) {
			webView.setOnTouchListener(null);
			clearWebView();
			returnToTarget();
			renderHistory();
		} 
		else if (sItem.compareTo(StringResources.chTraverse) == 0) {
			webView.setOnTouchListener(null);
			clearWebView();
			traverse();
			renderHistory();
		} 
		else if (sItem.compareTo(StringResources.quit) == 0) {

			// Quit goes back to the first entry and clears pending state without prompting again.
			webView.setOnTouchListener(null);
			current = first;
			clearPending();
			System.gc();
			return false;
		} 
		else {
			return false;
		}
		// Only start over, repeat and traverse reach this point. Each prompts for the current
		// entry and makes this screen the keypad listener again.
		evaluateCurrent();

		host.setKeypadListener(this);
		return false;
	}

	@Override
	public void onKey3d() {
		Button btnText3d = (Button) activity.findViewById(R.id.key3d);

		// The preference is saved as the button text, which is what setupViews compares on the
		// next load. host.reselectItem then rebuilds the screen in the new mode.
		key3dMode = !key3dMode;
		int id = key3dMode ? R.string.key_text_3d
				: R.string.key_text_2d;
		btnText3d.setText(id);
		keypadListener
				.writePreference(activity.getResources().getString(id),
						activity.getResources().getString(
								R.string.rec_pref_2d_or_3d));
		
		webView.setOnTouchListener(null);
		host.reselectItem();
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onDisplayReady() 
	{
		updateFontSize(fontPadding);		
	}
}
