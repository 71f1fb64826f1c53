/*
 * Builds and shows FlatDialog popups over one activity: plain and titled messages, about and help
 * text, delete and sync confirmations, text prompts and font-size steppers. Every show method
 * makes a new dialog and gives it fresh Buttons whose click handlers do the work and dismiss it.
 * It places those buttons with the left, right or middle button setters, then calls show.
 * Confirmations report through a SyncListener as an action word plus a filename string, and
 * prompts report through a TextInputListener. Int settings live in the activity's private
 * SharedPreferences under the string that a resource id resolves to, and the font-size dialogs
 * step them through getPref, savePref, incrementPref and decrementPref.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.obsania.sope2.R;

public class DialogHelper {
    /**
     * Source of strings, resources, system services and the preferences store; every dialog built
     * here is attached to it.
     */
    private AppCompatActivity activity;

    public DialogHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Joins the help message, a blank line and a space before AppState.helpFooter: a message "M"
     * and footer "F" give "M\n\n F".
     */
    private String buildHelpText(AppCompatActivity activity) {
        String message = activity.getString(R.string.editandpicture_help_message) + "\n\n";
        return message + " " + AppState.helpFooter;
    }

    /**
     * Hides the keyboard from v's window, whether or not it is showing, so one already closed
     * with its action key stays closed.
     */
    private void hideKeyboard(View v) {
        InputMethodManager mgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard however it was shown, which matters because the prompts
        // force it up with SHOW_FORCED.
        mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Reads through getPref, so an unset preference starts from its own resource id and stores
     * that id minus one. No lower bound is applied: with 1 stored, two calls store 0 and then -1.
     */
    public int decrementPref(int prefName) {
        int oldValue = getPref(prefName);
        int newValue = oldValue -1;
        savePref(prefName, newValue);
        return newValue;
    }

    /**
     * If the package lookup fails, the stack trace is printed and vString stays empty, so the
     * message ends in " - " with no version.
     */
    public void showAbout() {
        String vString = "";
        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Example: versionName 2.1 and versionCode 7 give a newline followed by "2.1 v.7".
            vString = "\n" + pinfo.versionName + " v." + pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 3);
        dialog.setMessageText(activity.getString(R.string.app_title) + " - " + vString);
        dialog.setTitleText("about " + activity.getString(R.string.app_title));
        // Buttons here are built on the application context, while showMessage, showHelp and the
        // prompts build theirs on the activity.
        Button okBtn = new Button(activity.getApplicationContext());
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        dialog.show();

    }

    /**
     * key is a string resource id; its resolved text, not the number, is the preference name.
     * commit writes synchronously and its success result is ignored.
     */
    public void savePref(int key, int val) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(activity.getResources().getString(key), val);
        editor.commit();
    }

    /**
     * Only OK reaches the listener, as ("delete", "").
     */
    public void confirmDelete(final SyncListener listener) {
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 1);
        dialog.setTitleText(activity.getString(R.string.job_choose_to_delete));
        Button okBtn = new Button(activity.getApplicationContext());
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                listener.onDialogAction("delete", "");
                dialog.dismiss();

            }
        });
        // Cancel closes the dialog without calling the listener, so callers get no callback when
        // the user backs out.
        Button cancelBtn = new Button(activity.getApplicationContext());
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        dialog.setRightButton(cancelBtn, activity.getString(R.string.cancel));
        dialog.show();
    }

    /**
     * Unlike confirmDelete, the title names the file and the dialog adds a message line.
     */
    public void confirmDeleteBook(final SyncListener listener,
                                  final String filename) {
        // String.replace removes every ".db" in the name, but only for the title; both buttons
        // pass the original filename.
        String name = filename.replace(".db", "");
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 2);
        dialog.setTitleText(activity.getString(R.string.editandpicture_delete) + " '" + name + "'?");
        dialog.setMessageText(activity.getString(R.string.editandpicture_delete_book_dialog_message));
        Button okBtn = new Button(activity.getApplicationContext());
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                listener.onDialogAction("delete", filename);
                dialog.dismiss();

            }
        });
        Button cancelBtn = new Button(activity.getApplicationContext());
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Cancel is reported here, unlike in confirmDelete, so the listener sees both
                // outcomes.
                listener.onDialogAction("cancel", filename);
                dialog.dismiss();

            }
        });
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        dialog.setRightButton(cancelBtn, activity.getString(R.string.cancel));
        dialog.show();
    }

    public void showMessage(String message) {
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 5);
        dialog.setMessageText(message);
        dialog.setTitleText(activity.getString(R.string.app_title));
        // With back-press cancel and outside touches disabled, the OK button is the only way to
        // close this message.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button okBtn = new Button(activity);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        dialog.show();
    }

    /**
     * The listener gets the entered text with AppState.outFileExtension appended. Empty input leaves
     * the dialog open and sends nothing.
     */
    public void promptInput(String title, final TextInputListener listener) {
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 2);
        dialog.setTitleText(title);
        final EditText editText = new EditText(activity);
        // Pressing the keyboard's action key only hides the keyboard; returning true consumes the
        // action so it does nothing else.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                KeyboardHelper.hideKeyboard(activity, editText);
                return true;
            }
        });
        dialog.addBodyView(editText);
        // An empty TextView placed under the field as a spacer.
        TextView space = new TextView(activity);
        dialog.addBodyView(space);
        // The keyboard is forced up before the dialog shows. OK and cancel then call hideKeyboard,
        // which hides it again.
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        Button okBtn = new Button(activity);
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // This local space is the output extension string, not the spacer view declared in
                // the enclosing method.
                String space = AppState.outFileExtension;
                // The suffix is handed to the dialog on every OK press, even when the field is
                // empty and the dialog stays open.
                dialog.setInputSuffix(space);
                // Example: typing "notes" with an outFileExtension of "E" sends "notesE"; with the
                // field empty, nothing is sent and the dialog stays.
                if (editText.getText().length() > 0) {
                    String value = editText.getText().toString() + space;
                    // The keyboard is hidden before the listener runs and the dialog is dismissed
                    // after it, so the listener runs while the dialog is still open.
                    hideKeyboard(editText);
                    listener.onTextEntered(value);
                    dialog.dismiss();
                }

            }
        });
        // Cancel hides the keyboard forced up earlier and reports nothing to the listener.
        Button cancelBtn = new Button(activity);
        dialog.setRightButton(cancelBtn,
                activity.getString(R.string.cancel));
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hideKeyboard(editText);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Unlike showMessage, it does not disable canceling, so FlatDialog's own defaults decide
     * whether back or an outside touch closes it.
     */
    public void showTitledMessage(String title, String message) {
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 5);
        dialog.setMessageText(message);
        dialog.setTitleText(title);
        Button okBtn = new Button(activity);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        dialog.show();
    }

    // the resource id itself is the default value, so a missing preference reads as a very large number
    public int getPref(int prefName) {
        return activity.getPreferences(Context.MODE_PRIVATE).getInt(activity.getString(prefName), prefName);
    }

    public void showDiaryFontSizeDialog() {
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 1);
        dialog.setTitleText(activity.getString(R.string.dialog_font_sizes_title));
        dialog.setMessageText(activity.getString(R.string.dialog_font_sizes_message));
        // Values of 22222 or more are taken as unset: the dialog then shows AppState.diaryFontSize
        // and stores it, so the buttons step from that value instead of from the resource id.
        int savedFontSize = getPref(R.string.saved_font_size_diary);
        if (savedFontSize < 22222) {
            // A stored size is shown as is, with no check against any minimum or maximum.
            dialog.setFontSize(savedFontSize);
        } else {
            dialog.setFontSize(AppState.diaryFontSize);
            savePref(R.string.saved_font_size_diary, AppState.diaryFontSize);
        }
        Button minus = new Button(activity.getApplicationContext());
        minus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Each press stores the new size and also copies it into AppState.diaryFontSize;
                // example: with 18 stored, minus stores 17, shows it and sets it.
                AppState.diaryFontSize = decrementPref(R.string.saved_font_size_diary);
                dialog.setFontSize(AppState.diaryFontSize);

            }
        });
        Button plus = new Button(activity.getApplicationContext());
        plus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Plus mirrors minus: a stored 18 becomes 19 in the preference, in
                // AppState.diaryFontSize and on screen.
                AppState.diaryFontSize = incrementPref(R.string.saved_font_size_diary);
                dialog.setFontSize(AppState.diaryFontSize);

            }
        });
        Button okBtn = new Button(activity.getApplicationContext());
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Minus sits left, plus right and OK in the middle; sizes are saved on every press, so OK
        // only closes.
        dialog.setLeftButton(minus,
                activity.getString(R.string.dialog_font_sizes_minus));
        dialog.setRightButton(plus,
                activity.getString(R.string.dialog_font_sizes_plus));
        dialog.setMiddleButton(okBtn, activity.getString(R.string.ok));

        dialog.show();
    }

    /**
     * Unlike confirmSyncBook, the title names no file and the listener gets an empty filename.
     */
    public void confirmSync(final SyncListener listener) {
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 1);
        dialog.setTitleText(activity.getString(R.string.editandpicture_resync_dialog_title));
        Button okBtn = new Button(activity.getApplicationContext());
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // As in confirmDelete, only OK calls the listener, here with ("sync", "").
                listener.onDialogAction("sync", "");
                dialog.dismiss();

            }
        });
        Button cancelBtn = new Button(activity.getApplicationContext());
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        dialog.setRightButton(cancelBtn, activity.getString(R.string.cancel));
        dialog.show();
    }

    public void confirmSyncBook(final SyncListener listener,
                                final String filename) {
        // Strips every ".db" for the title only; OK still sends the original filename with "sync".
        String name = filename.replace(".db", "");
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 5);
        dialog.setTitleText(activity.getString(R.string.editandpicture_synchronize) + " '" + name + "'?");
        Button okBtn = new Button(activity.getApplicationContext());
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                listener.onDialogAction("sync", filename);
                dialog.dismiss();

            }
        });
        Button cancelBtn = new Button(activity.getApplicationContext());
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Cancel sends the four-letter string "null", not the filename and not a null
                // reference.
                listener.onDialogAction("cancel", "null");
                dialog.dismiss();

            }
        });
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        dialog.setRightButton(cancelBtn, activity.getString(R.string.cancel));
        dialog.show();
    }

    /**
     * Unlike promptInput, the text is passed on as typed, without AppState.outFileExtension. The
     * keyboard is forced up before the dialog is even built.
     */
    public void promptNewName(String title, final TextInputListener listener) {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 2);
        dialog.setTitleText(title);
        final EditText editText = new EditText(activity);
        // As in promptInput, the action key hides the keyboard and is consumed.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                KeyboardHelper.hideKeyboard(activity, editText);
                return true;
            }
        });
        dialog.addBodyView(editText);
        TextView space = new TextView(activity);

        Button okBtn = new Button(activity);
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // As in promptInput, an empty field leaves the dialog open with nothing sent.
                if (editText.getText().length() > 0) {
                    String value = editText.getText().toString();
                    hideKeyboard(editText);
                    listener.onTextEntered(value);
                    dialog.dismiss();
                }

            }
        });
        Button cancelBtn = new Button(activity);
        dialog.setRightButton(cancelBtn,
                activity.getString(R.string.cancel));
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Cancel hides the keyboard and reports nothing, as in promptInput.
                hideKeyboard(editText);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Mirrors decrementPref: an unset preference becomes its resource id plus one, with no upper
     * bound, and at Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE. Example: a stored 18
     * becomes 19, which is saved and returned.
     */
    public int incrementPref(int prefName) {
        int oldValue = getPref(prefName);
        int newValue = oldValue + 1;
        savePref(prefName, newValue);
        return newValue;

    }

    public void showFontSizeDialog() {
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 1);
        dialog.setTitleText(activity.getString(R.string.dialog_font_sizes_title));
        dialog.setMessageText(activity.getString(R.string.dialog_font_sizes_message));
        // Same unset test as the diary dialog, but with the saved_font_size key and
        // AppState.defaultFontSize as the fallback.
        int savedFontSize = getPref(R.string.saved_font_size);
        if (savedFontSize < 22222) {
            dialog.setFontSize(savedFontSize);
        } else {
            dialog.setFontSize(AppState.defaultFontSize);
            savePref(R.string.saved_font_size, AppState.defaultFontSize);
        }
        Button minus = new Button(activity.getApplicationContext());
        minus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Unlike the diary dialog, the new size is only stored and shown;
                // AppState.defaultFontSize is left as it was.
                int newFontSize = decrementPref(R.string.saved_font_size);
                dialog.setFontSize(newFontSize);

            }
        });
        Button plus = new Button(activity.getApplicationContext());
        plus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int newFontSize = incrementPref(R.string.saved_font_size);
                dialog.setFontSize(newFontSize);

            }
        });
        Button okBtn = new Button(activity.getApplicationContext());
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setLeftButton(minus,
                activity.getString(R.string.dialog_font_sizes_minus));
        dialog.setRightButton(plus,
                activity.getString(R.string.dialog_font_sizes_plus));
        dialog.setMiddleButton(okBtn, activity.getString(R.string.ok));

        dialog.show();
    }

    /**
     * Uses the app title as the dialog title and a single OK button that only dismisses.
     */
    public void showHelp() {
        final FlatDialog dialog = new FlatDialog(activity, R.layout.flat_dialog, 5);
        // The text comes from buildHelpText, so the help message is followed by the footer from
        // AppState.
        dialog.setMessageText(buildHelpText(activity));
        dialog.setTitleText(activity.getString(R.string.app_title));
        Button okBtn = new Button(activity);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftButton(okBtn, activity.getString(R.string.ok));
        dialog.show();
    }
}
