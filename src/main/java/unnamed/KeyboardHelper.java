package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardHelper {

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Context context, View view) {
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard from the activity's window, whichever view has the focus.
     */
    public static void hideKeyboard(Activity activity) {
        manager(activity).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        manager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(Activity activity) {
        manager(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Passes a touch on to the target field so it takes the focus and places its cursor, while
     * the soft keyboard stays down: the field is filled from the app's own keypad.
     */
    public static void handleTouch(View v, MotionEvent event, EditText target) {
        target.setShowSoftInputOnFocus(false);
        target.requestFocus();
        target.onTouchEvent(event);
        hideKeyboard(target.getContext(), target);
    }
}
