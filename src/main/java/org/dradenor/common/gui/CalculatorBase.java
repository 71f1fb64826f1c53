/*
 * Runs a calculation as a chain of step objects linked through previous and next, and draws it in
 * a WebView through JavaScript calls. The first constructor runs initialize, which builds the
 * entry list and then takes the cursor over it. Each constructor consumes one entry and builds the
 * following step through createNext until the entries run out. Keypad callbacks act on the static
 * current step: digits go into its inputText and are echoed to the page, and enter parses them and
 * calls computeResult. The chain pointers, views, dmsMode and output texts are static, so all
 * steps share them.
 */
package org.dradenor.common.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.obsania.sope2.R;
import org.obsania.sope2.StringResources;
import org.dradenor.common.ActivityCallbacks;
import org.dradenor.common.MainActivity;
import org.dradenor.common.keypad.KeypadListener;
import org.dradenor.common.keypad.NumericKeypad;
import org.dradenor.common.keypad.OnEnterListener;
import org.dradenor.common.points.PointEditActivity;
import org.dradenor.common.points.PointsViewActivity;

import unnamed.AppDefaults;
import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.FileManager;
import unnamed.InputParser;
import unnamed.JobPoint;
import unnamed.Telemetry;
import unnamed.ThemeManager;
import unnamed.ValueFormatter;

/**
 * Each instance holds one step's label, flags, typed text, value and formatted result. Everything
 * static belongs to the whole chain, and resetAll drops the whole chain.
 */
public abstract class CalculatorBase
        implements
            KeypadListener, OnEnterListener, View.OnClickListener {

	/**
	 * current is the step that receives keypad input. first and last are the two ends of the chain
	 * built by the constructors.
	 */
	public static CalculatorBase current;
	public static CalculatorBase first;
	public static CalculatorBase last;

	protected static WebView webView;
	protected static NumericKeypad keypadListener;
	protected static PopupMenu toolbar;
	protected static AppCompatActivity activity;
	protected static ActivityCallbacks host;

	public static ImageButton dmsKeyButton;

	protected static ArrayList<CalcLine> lines;
	/**
	 * Each constructor advances this by one entry, so the chain has one step per entry added
	 * before the cursor was taken.
	 */
	protected static ListIterator cursor;
	private static ArrayList<Object> entries;

	public static boolean locked = false;
	public static boolean showPrefix;

	/**
	 * Static, so it picks DMS or scientific formatting for every angle step at once.
	 */
	protected static boolean dmsMode = true;
	protected static boolean key3dMode = false;
	protected static FileManager store;

	public static String pendingText = "";
	public static String outputText = "";
	protected static String savedText = "";

	public static boolean initialized = false;
	public static int sequenceNumber = 0;

	protected static double accumulator = 0;

	private int fontSize = 0;

	protected int baseDigits = AppDefaults.baseDigits;
	protected int minDigits = AppDefaults.minDigits;
	protected int decimalDigits = 6;
	protected int dmsDigits = 3;
	public int sciDigits = 9;
	protected int inputRow = 3;

	/**
	 * onDigit allows at most 8 characters before a point (a leading "-" counts toward this) and at
	 * most 7 after it. maxTextLength caps the whole input and is also the length above which
	 * addHtmlLine cuts lines.
	 */
	private int maxDigits = 8;
	private int maxDecimals = maxDigits - 1;
	private int maxTextLength = 12;
	private int maxFontSize = AppState.maxFontSizeLimit;

	protected boolean isResult = false;
	protected boolean isAngle = false;
	protected boolean hardRule = false;

	/**
	 * NaN marks a step with no value yet. clearState restores it, and storeEntry turns it into
	 * 0.0.
	 */
	protected double value = Double.NaN;

	protected CalculatorBase previous;
	protected CalculatorBase next;

	/**
	 * -1 means no slot. findBySlot compares against this.
	 */
	protected int slotIndex = -1;

	protected String resultText = "";
	protected String inputText = "";
	protected String label = "";
	protected String hintText = "";
	/**
	 * Put before a hint when showPrefix is set. A hint that equals the prefix alone is treated
	 * like an empty one.
	 */
	protected String prefix = ": ";

	protected String invalidMessage = "Invalid data";

	protected RelativeLayout container;
	protected LinearLayout keypadLayout;

	/*----------------------------------------------------------------------*/
	public CalculatorBase() {
	}

	public CalculatorBase(CalculatorBase prev, AppCompatActivity scr) {
		activity = scr;

		// initialize runs only when no chain is live. Its resetAll discards any previous chain,
		// and it sets initialized so later constructors skip it.
		if (!initialized) {
			initialize();
		}

		// Only the first step built after initialize finds first null, because resetAll nulls it.
		if (first == null) {
			first = this;
		}

		previous = prev;

		// With no entry left, this step keeps an empty label and null next, and neither current
		// nor last is set.
		if (cursor.hasNext()) {
			final Object obj = cursor.next();

			// An entry that is not a FileEntry still uses up a cursor position.
			if (obj instanceof FileEntry) {
				final FileEntry entry = (FileEntry) obj;

				label = entry.getName();
				isAngle = entry.isAngle();
				isResult = entry.isResult();
				hardRule = entry.hasHardRule();
				slotIndex = entry.getSlot();
			}

			// Another step is created only while entries remain. It is created before this
			// constructor returns, so the chain is complete when the first constructor finishes.
			if (cursor.hasNext()) {
				next = createNext();
			} else {
				// This is the last item
				current = first;
				// current is moved back to first so that input starts at the first step once the
				// whole chain exists.
				last = this;
				next = null;
			} // cursor.hasNext()
		} // cursor.hasNext()
	}

	/*----------------------------------------------------------------------*/
	abstract protected CalculatorBase createNext();

	/**
	 * activity must implement ActivityCallbacks or the cast throws. resetAll runs before
	 * resetDisplay, so resetDisplay finds no chain and only zeroes the shared counters and updates
	 * the title.
	 */
	public void initialize() {
		host = (ActivityCallbacks) activity;

		resetAll();

		resetDisplay();

		entries = new ArrayList<Object>();

		// setupViews runs after the list exists and before the cursor is taken, so entries it adds
		// through addEntry are the ones the chain is built from. Entries added after the cursor is
		// taken are not used by this chain.
		setupViews();

		cursor = entries.listIterator();

		// Overrides the true that resetAll set a moment earlier.
		showPrefix = false;
		store = FileManager.getInstance(activity);

		outputText = "";
		sequenceNumber = 0;
		savedText = "";

		accumulator = 0;

		// The DMS key starts hidden and unclickable.
		dmsKeyButton = (ImageButton) activity.findViewById(R.id.dms_key);
		dmsKeyButton.setClickable(false);
		dmsKeyButton.setVisibility(View.INVISIBLE);

		// container is non-null here only if it was set earlier, for example during setupViews.
		if (container != null) {
			container.removeAllViews();
			container.setVisibility(View.INVISIBLE);
		}

		initialized = true;
	}

	abstract protected void setupViews();

	/**
	 * Replaces the host that initialize cast from the activity.
	 */
	public void setHost(ActivityCallbacks callbacks) {
		host = callbacks;
	};

	public void setKeypad(NumericKeypad keypad) {
		keypadListener = keypad;
	}

	public void setWebView(WebView view) {
		webView = view;
	}

	/*----------------------------------------------------------------------*/
	public void advanceCurrent() {
		// At the last step next is null, so current becomes null.
		current = current.next;
	}

	/**
	 * Clears the touch listener at once and installs the new one only after 100 ms, so touches in
	 * between are ignored. This listener stays installed after it fires, so every later touch
	 * restarts from the first step.
	 */
	public void armTouchRestart() {
		webView.setOnTouchListener(null);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				webView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (v instanceof WebView) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// restartFirst is posted for 1 ms later instead of running inside
								// the touch callback. Returning true consumes the touch.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										first.restartFirst();
									}
								}, 1);

								return true;
							}
						}

						return false;
					}
				});
			}
		}, 100);
	}

	/**
	 * Installs a one-shot listener after 100 ms. Unlike armTouchRestart, it does not clear the
	 * previous listener first, so that one stays active during the delay.
	 */
	protected void armTouchAdvance() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (v instanceof WebView) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// The listener removes itself first, so one tap moves exactly one
								// step. It then clears the page, evaluates the new current step
								// and routes the keypad to it.
								webView.setOnTouchListener(null);
								advanceCurrent();
								clearWebView();
								current.evaluateCurrent();
								host.setKeypadListener(current);

								return true;
							}
						}

						return false;
					}
				});
			}
		}, 100);
	}

	public abstract void evaluateCurrent();

	public abstract void restartFirst();

	/**
	 * savedText is static, so clearing any single step also clears the shared saved text. The
	 * WebView touch listener is detached as well.
	 */
	public void clearState() {
		inputText = "";
		hintText = "";
		value = Double.NaN;
		resultText = "";
		savedText = "";

		webView.setOnTouchListener(null);
	}

	/*----------------------------------------------------------------------*/

	public void resetDisplay() {
		// Clears every step in the chain, then puts input back on the first step.
		CalculatorBase crt = first;

		while (crt != null) {
			crt.clearState();

			crt = crt.next;
		} // while

		current = first;

		outputText = "";
		sequenceNumber = 0;
		accumulator = 0;

		host.updateTitle();
	}

	// Walks the chain from the first calculator to the one with the given slot
	protected CalculatorBase findBySlot(int slot) {
		CalculatorBase crt = first;

		while (crt != null && crt.slotIndex != slot) {
			crt = crt.next;
		} // while

		return crt;
	}

	/**
	 * Clears the steps from first up to, but not including, calculator. calculator must be in the
	 * chain, otherwise crt runs to null and equals throws.
	 */
	protected void resetFrom(CalculatorBase calculator) {
		CalculatorBase crt = first;

		while (!crt.equals(calculator)) {
			crt.clearState();

			crt = crt.next;
		} // while
	}

	/**
	 * Clears first through calculator inclusive. When calculator is last, the loop stops at the
	 * null after it.
	 */
	protected void resetUntil(CalculatorBase calculator) {
		CalculatorBase crt = first;

		while (crt != calculator.next) {
			crt.clearState();

			crt = crt.next;
		} // while
	}

	/**
	 * Clears from last back through calculator inclusive. When calculator is first, the loop stops
	 * at the null before it.
	 */
	protected void resetAfter(CalculatorBase calculator) {
		CalculatorBase crt = last;

		while (crt != calculator.previous) {
			crt.clearState();

			crt = crt.previous;
		} // while
	}

	/**
	 * Clears from last back to calculator, leaving calculator itself untouched. calculator must be
	 * in the chain.
	 */
	protected void resetBackTo(CalculatorBase calculator) {
		CalculatorBase crt = last;

		while (!crt.equals(calculator)) {
			crt.clearState();

			crt = crt.previous;
		} // while
	}

	/**
	 * Does nothing when no chain exists. The fields from hintText on are this object's own; the
	 * other steps are only cleared through clearState. Setting initialized to false makes the next
	 * constructor run initialize again.
	 */
	public void resetAll() {
		if (first != null) {
			CalculatorBase crt = first;

			while (crt != null) {
				crt.clearState();

				crt = crt.next;
			} // while

			current = null;
			first = null;
			last = null;
			entries = null;
			cursor = null;
			initialized = false;

			outputText = "";
			sequenceNumber = 0;
			accumulator = 0;

			hintText = "";
			value = Double.NaN;

			showPrefix = true;
			dmsMode = true;

			slotIndex = -1;

			resultText = "";
			inputText = "";
			label = "";
			pendingText = "";
			savedText = "";
			outputText = "";
		} // if first
	}

	public abstract void onStepComplete();

	/**
	 * Clears the page before resetAll drops the chain, then empties pendingText.
	 */
	public void clearPending() {
		clearWebView();
		resetAll();

		pendingText = "";

		host.updateTitle();
	}

	/*----------------------------------------------------------------------*/
	public static void addEntry(String name, boolean angle, boolean result,
			boolean hardRule, int slot) {
		FileEntry entry;

		entry = new FileEntry(name, angle, result, hardRule, slot);

		entries.add(entry);
	}

	/**
	 * Normalises the record before storing it. For example, a code of "" with a NaN value is
	 * stored as code "0" with value 0.0.
	 */
	public void storeEntry(Telemetry entry) {
		if (entry.getCode().compareTo("") == 0) {
			entry.setCode("0");
		}

		if (Double.isNaN(entry.getValue())) {
			entry.setValue(0.0);
		}

		store.add(entry);
	}

	/*----------------------------------------------------------------------*/
	public void showPrompt() {
		// The label goes unescaped into a double-quoted JavaScript string literal.
		webView.loadUrl("javascript:prompt(\"" + current.label + "\")");
	}

	/**
	 * Builds a long-duration toast from the custom layout, with the text size from AppState and
	 * the colours from the current theme, at the bottom of the screen.
	 */
	public void showToast(String text) {
		final LayoutInflater inflater = activity.getLayoutInflater();
		final View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) activity.findViewById(R.id.toast_layout_root));

		final TextView toastText = (TextView) layout.findViewById(R.id.text);
		toastText.setText(text);
		toastText.setTextSize(AppState.textSize);
		toastText.setTextColor(ColorResolver.resolve(activity,
				ThemeManager.getInstance().getTextColor()));
		toastText.setGravity(Gravity.BOTTOM);
		toastText.setPadding(0, 0, 0, 0);

		layout.setBackgroundResource(ThemeManager.getInstance()
				.getBackgroundResource());

		final Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);

		toast.getView().bringToFront();

		toast.show();
	}

	/**
	 * Reuses the shared toast from MainActivity and shows it only when its view is not already
	 * visible, so a message sent while another one shows is dropped.
	 */
	public void showMessage(String s) {
		final Toast toast = MainActivity.getToast();

		if (toast.getView().getWindowVisibility() != View.VISIBLE) {
			android.widget.Toast.makeText(activity.getApplicationContext(), s,
					android.widget.Toast.LENGTH_SHORT);

			((TextView) toast.getView().findViewById(R.id.text)).setText(s);

			toast.show();
		} // if visibility
	}

	/*----------------------------------------------------------------------*/
	protected static String formatNumber(double x) {
		// Uses Double's string form and strips trailing zeros and then a bare point. For example,
		// 3.0 becomes "3" and 100.0 becomes "100".
		return ((new Double(x)).toString().replaceAll("\\.?0*$", ""));
	}

	/**
	 * BigDecimal(double) keeps the exact binary value before rounding. So 2.675 to 2 digits gives
	 * "2.67", because the stored double lies just below 2.675.
	 */
	public String toFixedString(double x, int digits) {
		return new BigDecimal(x).setScale(digits, RoundingMode.HALF_UP)
				.toString();
	}

	/*----------------------------------------------------------------------*/
	public String escapeHtml(String s) {
		// Text reaches a double-quoted JavaScript literal, so quotes are replaced by &quot;. The
		// degree sign becomes &deg;, which addHtmlLine checks for.
		s = s.replace("\"", "&quot;");
		s = s.replace("\u00B0", "&deg;"); // Unicode for the degree symbol
		return (s);
	}

	protected void clearTouchListener() {
		webView.setOnTouchListener(null);
	}

	/**
	 * Lines longer than maxTextLength (12) that contain a point are cut to 13 characters. For
	 * example, "1234.56789012345" becomes "1234.56789012". Lines containing &deg; are never cut,
	 * so the entity stays whole. Lines without a point pass through whole.
	 */
	protected void addHtmlLine(String curLine, String id, int indent) {
		if (!curLine.contains("&deg;")) {
			if (curLine.length() > maxTextLength) {
				int decimalIndex = curLine.indexOf(".");
				if (decimalIndex >= 0) {
					curLine = curLine.substring(0, maxTextLength + 1);
				}
			}
		}

		// curLine, id and indent are placed in double-quoted JavaScript literals as they are, so
		// any quotes in curLine must already be &quot; (see escapeHtml).
		webView.loadUrl("javascript:addHtmlForElement(\"" + curLine + "\", \""
				+ id + "\", \"" + indent + "\")");

		// The theme class is reapplied after every added line.
		applyThemeClass();
	}

	/**
	 * Truncates exactly as addHtmlLine does, but calls the page function that adds no trailing
	 * break.
	 */
	protected void addHtmlLineNoBreak(String curLine, String id, int indent) {
		if (!curLine.contains("&deg;")) {
			if (curLine.length() > maxTextLength) {
				int decimalIndex = curLine.indexOf(".");
				if (decimalIndex >= 0) {
					curLine = curLine.substring(0, maxTextLength + 1);
				}
			}
		}

		webView.loadUrl("javascript:addHtmlForElementMinusBreak(\"" + curLine
				+ "\", \"" + id + "\", \"" + indent + "\")");

		applyThemeClass();
	}

	protected void addLineBreak() {
		webView.loadUrl("javascript:input(\"<br>\")");
	}

	/*----------------------------------------------------------------------*/
	public void clearWebView() {
		webView.loadUrl("javascript:clearAll()");
	}

	protected void showLines(ArrayList<CalcLine> items) {
		renderLines(items, true);
	}

	/**
	 * createLine stores the step label in prompt and the result in result, so steps without a
	 * result are skipped. The last line uses the no-break variants, so no trailing break is added.
	 */
	protected void renderLines(ArrayList<CalcLine> items, boolean indentNext) {
		String displayText = "";

		clearWebView();

		final Iterator<CalcLine> iterator = items.iterator();

		while (iterator.hasNext()) {
			final CalcLine item = iterator.next();

			// hardRule draws a rule before the step's lines.
			if (item.result.compareTo("") != 0) {
				if (item.hardRule) {
					webView.loadUrl("javascript:hardrule(\"true\")");
				}

				if (item.isResult) {
					// The hint replaces the result only when showPrefix is set and the hint is
					// neither empty nor the bare prefix. For example, hint "N" with prefix ": "
					// shows ": N".
					if (showPrefix && item.hint.compareTo("") != 0
							&& item.hint.compareTo(prefix) != 0) {
						displayText = prefix + item.hint;
					} else {
						displayText = item.result;
					}

					if (iterator.hasNext()) {
						addHtmlLine(item.prompt, "resultPrompt", 0);
						addHtmlLine(displayText, "result3", inputRow);
					} else {
						addHtmlLineNoBreak(item.prompt, "resultPrompt", 0);
						addHtmlLineNoBreak(displayText, "result3", inputRow);
					}
				} else {
					if (showPrefix && item.hint.compareTo("") != 0
							&& item.hint.compareTo(prefix) != 0) {
						displayText = prefix + item.hint;
					} else {
						displayText = item.result;
					}

					if (iterator.hasNext()) {
						addHtmlLine(item.prompt, "prompt", 0);
						addHtmlLine(displayText, "input", inputRow);
					} else {
						addHtmlLineNoBreak(item.prompt, "prompt", 0);
						addHtmlLineNoBreak(displayText, "input", inputRow);
					}
				}
			}
		}
	}

	/**
	 * Walks the live chain instead of a CalcLine list, always uses the break variants, and skips
	 * steps whose resultText is empty.
	 */
	protected void renderHistory() {
		String displayText = "";
		webView.loadUrl("javascript:clearAll()");

		CalculatorBase crtCalc = first;

		while (crtCalc != null) {
			if (crtCalc.resultText.compareTo("") != 0) {
				if (crtCalc.hardRule) {
					webView.loadUrl("javascript:hardrule(\"true\")");
				}

				if (crtCalc.isResult) {
					addHtmlLine(crtCalc.label, "resultPrompt", 0);

					if (showPrefix && crtCalc.hintText.compareTo("") != 0
							&& crtCalc.hintText.compareTo(prefix) != 0) {
						displayText = prefix + crtCalc.hintText;
					} else {
						displayText = crtCalc.resultText;
					}

					addHtmlLine(displayText, "result3", inputRow);
				} else {
					addHtmlLine(crtCalc.label, "prompt", 0);

					if (showPrefix && crtCalc.hintText.compareTo("") != 0
							&& crtCalc.hintText.compareTo(prefix) != 0) {
						displayText = prefix + crtCalc.hintText;
					} else {
						displayText = crtCalc.resultText;
					}

					addHtmlLine(displayText, "input", inputRow);
				}
			}

			crtCalc = crtCalc.next;
		} // while
	}

	protected void renderAll(ArrayList<CalcLine> calcList) {
		String id = "";
		String displayText = "";

		webView.loadUrl("javascript:clearAll()");
		clearWebView();

		for (CalcLine item : calcList) {
			// The line's displayText becomes the prompt's element id, and its elementType becomes
			// both the value line's id and the skip test below.
			id = item.getDisplayText();

			displayText = item.getElementType();

			if (displayText.compareTo("") == 0) {
				continue;
			}

			if (showPrefix && item.hint.compareTo("") != 0
					&& item.hint.compareTo(prefix) != 0) {
				displayText = prefix + item.hint;
			} else {
				displayText = item.result;
			}

			if (item.hardRule) {
				webView.loadUrl("javascript:hardrule(\"true\")");
			}

			// Only renderAll draws the second rule. renderLines and renderHistory ignore
			// hardRule2.
			if (item.hardRule2) {
				webView.loadUrl("javascript:hardrule2(\"true\")");
			}

			addHtmlLine(item.prompt, id, 0);
			addHtmlLine(displayText, item.getElementType(), inputRow);
		} // for
	}

	protected void setHint(String text) {
		hintText = text;
	}

	public void setResultText(String text) {
		resultText = text;
	}

	protected void addInputLine() {
		addHtmlLine("", "input", inputRow);
	}

	protected void addPromptLine() {
		addHtmlLine("", "prompt", 0);
	}

	/**
	 * Snapshots this step's label, result, hint and flags for the list renderers.
	 */
	protected CalcLine createLine() {
		return new CalcLine(label, resultText, hintText, isResult, isAngle,
				hardRule);
	}

	/*----------------------------------------------------------------------*/
	protected void setNumericInput(String text) {
		// inputText is cleared before parsing. A non-numeric text therefore still drops the typed
		// input, and then throws NumberFormatException, which is not caught here.
		inputText = "";
		value = Double.parseDouble(text);

		refreshResult();
	}

	public String loadStringRes(int resourceId) {
		// Mode 0 reads the activity's own preferences. The key is the text of the string resource,
		// and "default" is returned when it is missing.
		final SharedPreferences settings = activity.getPreferences(0);
		return settings
				.getString(activity.getString(resourceId), "default");
	}

	public String loadStringPref(String pref) {
		// Reads the app-wide default preferences, giving "2d" when the key is absent.
		return PreferenceManager.getDefaultSharedPreferences(
				activity.getApplicationContext()).getString(pref, "2d");
	}

	public void saveIntPref(int resourceId, int value) {
		final SharedPreferences settings = activity.getPreferences(0);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt(activity.getResources().getString(resourceId), value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public int loadIntPref(int resourceId) {
		final SharedPreferences settings = activity.getPreferences(0);
		// When the key is missing, the default returned is the resource id itself.
		return settings.getInt(activity.getString(resourceId), resourceId);
	}

	protected void updateFontSize(int padding) {
		final Display display = activity.getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		int width = 0, height = 0;

		display.getSize(size);

		width = size.x;
		height = size.y;

		// check for emulator
		if (Build.PRODUCT.matches(".*_?sdk_?.*")) {
			fontSize = Integer.valueOf(activity
					.getString(R.string.text_height_default_emulator));
		} else {
			// Integer arithmetic. With height 1920, padding 10 and a fraction of 4: 1920/10/4*10*2
			// = 960, and (1920-960)/10 = 96, which is then capped at maxFontSize. A padding of 0
			// throws ArithmeticException.
			fontSize = (height - height / padding
					/ Integer.parseInt(activity
							.getString(R.string.font_padding_fraction_of_text))
					* padding * 2)
					/ padding;

			if (fontSize > maxFontSize) {
				fontSize = maxFontSize;
			}
		} // if emulator

		final int savedFontSize = loadIntPref(R.string.saved_font_size);

		// A saved size below 2222 replaces the computed one. Whatever is chosen is saved back, so
		// a stored size keeps winning on later calls.
		if (savedFontSize < 2222) {
			fontSize = savedFontSize;
		}

		saveIntPref(R.string.saved_font_size, fontSize);

		// The line height is the font size plus one fifth in integer division, so a font size of
		// 96 gives 115.
		final int lineHeight = fontSize + fontSize / 5;

		loadIntPref(R.string.saved_font_size);

		webView.loadUrl("javascript:setFontSize(\"" + fontSize + "px\")");
		webView.loadUrl("javascript:setlineHeight(\"" + lineHeight + "px\")");
	}

	public void applyThemeClass() {
		if (ThemeManager.getInstance().getThemeId() == R.id.black_on_white) {
			webView.loadUrl("javascript:setClassBackgroundWhite()");
		} else {
			webView.loadUrl("javascript:setClassBackgroundBlack()");
		}
	}

	/*----------------------------------------------------------------------*/
	@Override
	public void onDigit(String number) {
		// Acts on current, not this. Input over 12 characters is ignored, and "-" is accepted only
		// once, appended where the cursor is.
		if (current.inputText.length() >= maxTextLength) {
			return;
		}

		if (number.compareTo("-") == 0) {
			final int index = current.inputText.indexOf('-');

			if (index < 0) {
				appendInput(number);
			}
		} else {
			final int index = current.inputText.indexOf('.');

			if (index < 0) {
				// "." is accepted whenever no point exists yet. A digit before the point needs
				// fewer than 8 characters, or fewer than 3 on the polarWcb step. For example,
				// "12345678" rejects "9" but accepts ".".
				if (number.compareTo(".") == 0
						|| (current.inputText.length() < maxDigits)
						&& (current.label != StringResources.polarWcb || current.inputText
								.length() < 3)) {
					appendInput(number);
				}
			} else {
				// After the point, a second "." is rejected and a digit needs length minus point
				// index to be at most 7. "1.123456" accepts one more digit, while "1.1234567"
				// rejects it, so there are at most 7 decimals.
				if (number.compareTo(".") != 0
						&& current.inputText.length()
								- current.inputText.indexOf('.') <= maxDecimals) {
					appendInput(number);
				}
			}
		}
	}

	/**
	 * Appends to the current step's text and echoes only the new piece to the page, unescaped.
	 */
	public void appendInput(String text) {
		current.inputText += text;

		webView.loadUrl("javascript:input(\"" + text + "\")");
	}

	@Override
	public void onDelete() {
		deleteLastChar();
	}

	public void deleteLastChar() {
		if (current.inputText.length() > 0) {
			current.inputText = current.inputText.substring(0,
					current.inputText.length() - 1);

			// The height step uses its own page-side delete function.
			if (current.label
					.compareTo(activity.getString(R.string.height)) == 0) {
				webView.loadUrl("javascript:delHeight()");
			} else {
				webView.loadUrl("javascript:delInput()");
			}
		} // if
	}

	/*----------------------------------------------------------------------*/
	@Override
	public void onEnter() {
		evaluate();
	}

	/**
	 * Empty input and a lone "." are skipped. parseInput runs on current, while computeResult runs
	 * on the object this method was called on.
	 */
	public void evaluate() {
		try {
			if ((current.inputText.length() > 0)
					&& (current.inputText.compareTo(".") != 0)) {
				current.parseInput();

				computeResult();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	protected abstract void computeResult();

	/*----------------------------------------------------------------------*/
	protected void syncThreeDMode(String key) {
		// key3dMode becomes true only when key equals the 3D key label text.
		key3dMode = (key.compareTo(activity.getResources().getString(
				R.string.key_text_3d)) == 0);
	}

	@Override
	public void onKey3d() {
		// Toggles the mode and relabels the 3D key to match it.
		final Button threeD = (Button) activity.findViewById(R.id.key3d);
		key3dMode = !key3dMode;

		threeD.setText((key3dMode) ? R.string.key_text_3d : R.string.key_text_2d);
	}

	/**
	 * Angles use DMS (HTML-escaped for the degree sign) while dmsMode is true, and scientific
	 * format otherwise.
	 */
	private void refreshResult() {
		hintText = "";

		if (isAngle) {
			if (dmsMode) {
				resultText = escapeHtml(ValueFormatter.formatDms(value,
						dmsDigits));
			} else {
				resultText = ValueFormatter.formatSci(value, sciDigits);
			} // if format
		} else {
			resultText = ValueFormatter.formatDecimal(value, decimalDigits);
		} // if isAngle
	}

	/**
	 * Unlike refreshResult, a non-angle result is formatted from the typed text itself, not from
	 * the parsed value.
	 */
	protected void parseInput() {
		hintText = "";

		if (isAngle) {
			if (dmsMode) {
				value = InputParser.parseDms(inputText);

				resultText = escapeHtml(ValueFormatter.formatDms(value,
						dmsDigits));
			} else {
				value = Double.parseDouble(inputText);

				resultText = ValueFormatter.formatSci(value, sciDigits);
			} // if format
		} else {
			value = Double.parseDouble(inputText);

			resultText = ValueFormatter.formatDecimal(inputText, decimalDigits);
		} // if isAngle
	}

	/**
	 * Same display path as setNumericInput, but takes a value that is already numeric, so nothing
	 * can fail to parse.
	 */
	protected void setValue(double value) {
		inputText = "";
		this.value = value;

		refreshResult();
	}

	@Override
	public void onDms() {
		final ImageButton dmsKeyImage = (ImageButton) activity
				.findViewById(R.id.dms_key);

		// dmsMode is static, so toggling it changes the format of every step.
		dmsMode = !dmsMode;

		int textColor = ColorResolver.resolve(activity, ThemeManager
				.getInstance().getTextColor());

		final PorterDuffColorFilter colorTextFilter = new PorterDuffColorFilter(
				textColor, PorterDuff.Mode.SRC_ATOP);

		// The new mode picks both the key icon and the page-side conversion of what is shown.
		if (dmsMode) {
			dmsKeyImage.setImageDrawable(activity.getResources().getDrawable(
					ThemeManager.getInstance().getDecToDmsIcon()));

			webView.loadUrl("javascript:decToDms()");
		} else {
			dmsKeyImage.setImageDrawable(activity.getResources().getDrawable(
					ThemeManager.getInstance().getDmsToDecIcon()));

			webView.loadUrl("javascript:dmsToDec()");
		} // if format

		// The tint is applied after the icon is swapped, so the new drawable gets the text colour.
		dmsKeyImage.getDrawable().setColorFilter(colorTextFilter);
	}

	/*----------------------------------------------------------------------*/
	protected void openEditor(JobPoint r) {
		// Empty coordinates become "0". The point is put in AppState before the editor starts, so
		// the editor sees it.
		if (r.getEasting().compareTo("") == 0) {
			r.setEasting("0");
		}

		if (r.getNorthing().compareTo("") == 0) {
			r.setNorthing("0");
		}

		AppState.currentPoint = r;

		final Bundle extras = new Bundle();
		// The database name is the job name stored in the activity preferences plus ".db". The
		// same request code goes in the extras and to startActivityForResult.
		extras.putString("name",
				loadStringRes(R.string.job_name) + ".db");
		extras.putInt("requestCode", 48612);

		final Intent intent = new Intent(activity, PointEditActivity.class);
		intent.putExtras(extras);

		activity.startActivityForResult(intent, 48612);
	}

	private void openPointsView() {
		final Bundle extras = new Bundle();
		extras.putString("name", AppState.jobName);
		// pickModeKey is used both as the key and as its value. Results return to the activity
		// under request code 11192.
		extras.putString(AppState.pickModeKey, AppState.pickModeKey);

		final Intent intent = new Intent(activity, PointsViewActivity.class);
		intent.putExtras(extras);

		activity.startActivityForResult(intent, 11192);
	}

	@Override
	public void onDb() {
		openPointsView();
	}

	/*----------------------------------------------------------------------*/
	abstract public void applyRecord(JobPoint r);

	abstract public void onDisplayReady();

	protected void resetToStart() {
		clearWebView();
		resetDisplay();

		current = first;
	}

	/*----------------------------------------------------------------------*/
	protected void enterAll(String[] entries) {
		// Feeds each string to the current step as a key press and then presses enter. Each piece
		// passes the onDigit limits, so {"1","2",".","5"} enters 12.5, while pieces past those
		// limits are silently dropped.
		for (int i = 0; i < entries.length; i++) {
			current.onDigit(entries[i]);
		}

		current.onEnter();
	}
}
