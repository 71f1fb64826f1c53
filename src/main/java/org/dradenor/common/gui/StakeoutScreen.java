/*
 * Runs a stakeout calculator that prompts for two points defining a base line, then for a shot
 * point. It reports the base line's bearing and length and the shot point's bearing and offset, as
 * computed by StakeoutSolver. computeResult moves the prompt on until shot north is current; it
 * then builds the solver, keeps it in the shared static calc, lays out the results through
 * onStepComplete and logs a CSV line built by buildReport. applyRecord fills whichever coordinate
 * pair is being asked for from a stored JobPoint. The popup menu handles start over, prefix
 * toggling, repeating with a new shot point, and quit.
 */
package org.dradenor.common.gui;

import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.obsania.sope2.StringResources;
import org.obsania.sope2.R;

import unnamed.JobPoint;
import unnamed.StakeoutSolver;
import unnamed.SurveyDataLog;
import unnamed.ValueFormatter;

public class StakeoutScreen extends CalculatorBase {

	/**
	 * Padding handed to updateFontSize in onDisplayReady.
	 */
	private static int fontPadding = 16;
	/**
	 * Shared by all instances. It holds the last solver, or null after coincident base-line
	 * points, and onMenuSelected checks for null before redrawing.
	 */
	public static StakeoutSolver calc;

	public StakeoutScreen(StakeoutScreen prev,
			androidx.appcompat.app.AppCompatActivity activity) {

		super(prev, activity);
	}

	@Override
	protected void setupViews() {
		if (!initialized) {

			pendingText = activity.getString(R.string.so_title);
			// Slots 1–4 are the two base-line points, 5–6 the shot point and 7–10 the results.
			// Setting initialized below stops a later call from adding the entries again.
			addEntry(StringResources.stakeOutE1, false, false, false, 1);
			addEntry(StringResources.stakeOutN1, false, false, false, 2);
			addEntry(StringResources.stakeOutE2, false, false, false, 3);
			addEntry(StringResources.stakeOutN2, false, false, false, 4);
			addEntry(StringResources.stakeOutShotEast, false, false, false, 5);
			addEntry(StringResources.stakeOutShotNorth, false, false, false, 6);
			addEntry(StringResources.stakeOutBrgLine2, true, true, true, 7);
			addEntry(StringResources.stakeOutOffset, false, true, false, 8);
			addEntry(StringResources.stakeOutBrgLine, true, false, false, 9);
			addEntry(StringResources.stakeOutDistLine, false, false, false, 10);

			initialized = true;

		}
	}

	@Override
	public void restartFirst() {

		// A new popup is built on each call. Selections go to onMenuSelected, the menu is
		// dismissed, and true is returned whatever onMenuSelected returns.
		toolbar = new PopupMenu(activity,
				activity.findViewById(R.id.eopm));
		
		toolbar.getMenuInflater().inflate(
				R.menu.eopm_stake, toolbar.getMenu());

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
		return new StakeoutScreen(this, activity);
	}

	@Override
	public void evaluateCurrent() {
		// Prompts for the current entry by writing its label as an HTML line tagged prompt.
		addHtmlLine(current.label, "prompt", 0);

	}

	@Override
	public void onStepComplete() {
		// Needs a non-null calc. The display list is rebuilt from scratch, so repeated calls, such
		// as after toggling prefixes, don't duplicate lines.
		lines = new ArrayList<>();
		findBySlot(7).setValue(calc.getPointBearing());
		
		// When the point bearing formats as NaN, the bearing slot shows the text Scalar instead of
		// an angle.
		if (ValueFormatter.formatDms(
				calc.getPointBearing(), dmsDigits)
				.compareTo("NaN") == 0)
		{
			findBySlot(7).setResultText("Scalar");
		}
		
		findBySlot(9).setValue(calc.getBaseBearing());
		findBySlot(10).setValue(calc.getBaseDistance());
		findBySlot(8).setValue(calc.getOffset());

		// Display order differs from slot order: base points first, then base bearing and distance
		// (9, 10), then the shot point, then point bearing and offset (7, 8).
		lines.add(findBySlot(1).createLine());
		lines.add(findBySlot(2).createLine());
		lines.add(findBySlot(3).createLine());
		lines.add(findBySlot(4).createLine());
		lines.add(findBySlot(9).createLine());
		lines.add(findBySlot(10).createLine());
		lines.add(findBySlot(5).createLine());
		lines.add(findBySlot(6).createLine());
		lines.add(findBySlot(7).createLine());
		lines.add(findBySlot(8).createLine());

		showLines(lines);
	}

	public void returnToShot() {
		// Repeat keeps both base-line points and makes shot east (slot 5) current again, after
		// resetting what follows it.
		resetAfter(findBySlot(5));
		current = findBySlot(5);
	}
	

	@Override
	public void applyRecord(JobPoint rec) {
		
		// Prefixes are switched on whenever a record is applied.
		showPrefix = true;
		
		String E = rec.getEasting();
		String N = rec.getNorthing();
		String H = rec.getHeight();
		
		lines = new ArrayList<>();

		// The branch is picked from the current entry's label; on any other entry the record has
		// no further effect.
		if (current.label.compareTo(StringResources.stakeOutE1) == 0
				|| current.label.compareTo(StringResources.stakeOutN1) == 0) {

			CalculatorBase navE = findBySlot(1);
			navE.setNumericInput(E);
			navE.setHint(rec.getName());
			CalculatorBase navN = findBySlot(2);
			navN.setNumericInput(N);
			navN.setHint(rec.getName());

			lines.add(findBySlot(1).createLine());
			lines.add(findBySlot(2).createLine());

			showLines(lines);
			// Moves straight on to the second point's east coordinate and prompts for it.
			current = findBySlot(3);
			addInputLine();

			addPromptLine();
			evaluateCurrent();
		} else if (current.label.compareTo(StringResources.stakeOutE2) == 0
				|| current.label.compareTo(StringResources.stakeOutN2) == 0) {
			
			CalculatorBase navE1 = findBySlot(3);
			navE1.setNumericInput(E);
			navE1.setHint(rec.getName());
			CalculatorBase navN1 = findBySlot(4);
			navN1.setNumericInput(N);
			navN1.setHint(rec.getName());

			lines.add(findBySlot(1).createLine());
			lines.add(findBySlot(2).createLine());
			lines.add(findBySlot(3).createLine());
			lines.add(findBySlot(4).createLine());

			// current is set before the delayed task, which reads it 1000 ms later to clear the
			// page, prompt for shot east and show the keypad for it. Handler() posts to the
			// calling thread's looper.
			current = findBySlot(5);
			showLines(lines);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					keypadListener.hideKeypad(false);
					clearWebView();
					evaluateCurrent();
					keypadListener.show(current);
				}
			}, 1000);
		}

		else if (current.label.compareTo(StringResources.stakeOutShotEast) == 0
				|| current.label.compareTo(StringResources.stakeOutShotNorth) == 0) {
			
			CalculatorBase navE2 = findBySlot(5);
			navE2.setNumericInput(E);
			navE2.setHint(rec.getName());
			
			CalculatorBase navN2 = findBySlot(6);
			navN2.setNumericInput(N);
			navN2.setHint(rec.getName());

			lines.add(findBySlot(1).createLine());
			lines.add(findBySlot(2).createLine());
			lines.add(findBySlot(3).createLine());
			lines.add(findBySlot(4).createLine());
			lines.add(findBySlot(5).createLine());
			lines.add(findBySlot(6).createLine());

			// Leaving shot north current makes computeResult take its result branch.
			current = findBySlot(6);
			showLines(lines);

			keypadListener.hideKeypad(false);
			computeResult();
		}

	}

	public boolean onMenuSelected(MenuItem item) {
		onDisplayReady();
		String sItem = String.valueOf(item.getTitle());

		// Start over clears the page, resets the entries, returns to the first one and registers
		// this screen as keypad listener again.
		if (sItem.compareTo(activity.getString(R.string.so_start_over)) == 0) {
			clearWebView();
			webView.setOnTouchListener(null);
			resetDisplay();
			current = first;
			clearWebView();
			evaluateCurrent();
			host.setKeypadListener(this);
		}

		else if (sItem.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
			showPrefix = !showPrefix;
			// Prefix toggling redraws only when a result exists, since onStepComplete reads calc.
			if (calc != null)
				onStepComplete();
		}

		else if (sItem.compareTo(activity.getString(R.string.repeat)) == 0) {
			webView.setOnTouchListener(null);
			clearWebView();
			returnToShot();
			evaluateCurrent();
			host.setKeypadListener(this);
		}

		// Quit returns to the first entry and clears pending state. Every path of this method
		// returns false.
		if (sItem.compareTo(activity.getString(R.string.so_quit)) == 0) {
			clearWebView();
			webView.setOnTouchListener(null);
			current = first;
			clearPending();
			System.gc();
		}

		return false;
	}

	@Override
	public void computeResult() {

		// The solver runs only once shot north is current, after all six coordinates are in.
		if (current.label.compareTo(StringResources.stakeOutShotNorth) == 0) {

			host.resetKeypad();
			armTouchRestart();
			Double dXa, dYa, dXb, dYb, dXc, dYc;

			
			dXa = findBySlot(1).value;
			dYa = findBySlot(2).value;
			dXb = findBySlot(3).value;
			dYb = findBySlot(4).value;
			dXc = findBySlot(5).value;
			dYc = findBySlot(6).value;
			

			// Coincident base-line points give no line. For example, both at 500, 300 make both
			// differences zero, so calc is cleared and the page's resultPrompt script shows the
			// invalid message.
			if (dXa - dXb == 0 && dYa - dYb == 0) {
				calc = null;
				webView.loadUrl("javascript:resultPrompt(\""
						+ invalidMessage + "\")");
			} else {

				calc = new StakeoutSolver(
						dXa, dYa,
						dXb, dYb,
						dXc, dYc);
				

				// onStepComplete fills and shows the results before buildReport reads the same
				// calc for the log line.
				onStepComplete();
				SurveyDataLog.getInstance();

				SurveyDataLog.appendLine(buildReport());

			}
		}
		else {
			// After the second base-line point the page is cleared, so the shot-point prompts
			// start on an empty page; other steps just add a line break.
			if (current.label.compareTo(StringResources.stakeOutN2) == 0) {
				clearWebView();
			} else {
				webView.loadUrl("javascript:input(\"<br>\")");
			}

			advanceCurrent();
			evaluateCurrent();
		}

	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onDisplayReady() {
		updateFontSize(fontPadding);
	}

	// CSV line for the survey log
	private String buildReport() {

		// Requires calc to be set. The date pattern contains a comma, so the timestamp spans two
		// CSV fields ahead of the header names and the ten values in header order.
		long when = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM,yyyy HH:mm");
		Date d = new Date(when);

		String bearingText = String.valueOf(calc.getPointBearing());
		String direction = "";
		
		// String.valueOf gives exactly NaN for a NaN double; such a point has no bearing and is
		// logged as Scalar.
		if (bearingText.compareTo("NaN") == 0) {

			direction = "Scalar";
		} 
		else
		{
			direction = ValueFormatter
					.formatDms(calc.getPointBearing(), minDigits);

		}


		String s = sdf.format(d) + ",";
		s += "stakeout-oe,on,te,tn,baseWcb,baseDist,pte,ptn,dist,direction,";

		// Coordinates use baseDigits + 4 and distances use baseDigits, while bearings are DMS with
		// minDigits.
		s += ValueFormatter.formatDecimal(calc.getOriginEast(),
				baseDigits + 4)
				+ ",";
		s += ValueFormatter.formatDecimal(calc.getOriginNorth(),
				baseDigits + 4)
				+ ",";
		s += ValueFormatter.formatDecimal(calc.getTargetEast(),
				baseDigits + 4)
				+ ",";
		s += ValueFormatter.formatDecimal(calc.getTargetNorth(),
				baseDigits + 4)
				+ ",";
		s += ValueFormatter.formatDms(calc.getBaseBearing(),
				minDigits)
				+ ",";
		s += ValueFormatter.formatDecimal(calc.getBaseDistance(),
				baseDigits)
				+ ",";
		s += ValueFormatter.formatDecimal(calc.getPointEast(),
				baseDigits + 4)
				+ ",";
		s += ValueFormatter.formatDecimal(calc.getPointNorth(),
				baseDigits + 4)
				+ ",";
		s += ValueFormatter.formatDecimal(calc.getPointDistance(),
				baseDigits)
				+ ",";
		s += direction;

		return s;
	}

}
