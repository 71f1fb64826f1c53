/*
 * Asks the user for a job name in a dialog that cannot be cancelled, shown over this activity's
 * own full-screen window as soon as it is created. Pressing OK with a non-empty name creates the
 * job file and then the diary file, stores the name in AppState.jobName, returns result code 88971
 * and finishes. The back key is ignored, so the only way out is a successful OK. The dialog is
 * kept in jobDialog so that onDestroy can dismiss it and hide the keyboard.
 */
package org.dradenor.common;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.obsania.sope2.R;
import org.dradenor.common.diary.DiaryActivity;
import org.dradenor.common.diary.DiaryFile;
import org.dradenor.common.job.JobFile;

import unnamed.AppState;
import unnamed.ColorResolver;
import unnamed.FlatDialog;
import unnamed.KeyboardHelper;
import unnamed.ThemeManager;

public class TransparentOverlayActivity extends AppCompatActivity {

  /**
   * Same object as this; the delayed keyboard runnable passes it to KeyboardHelper.
   */
  private AppCompatActivity hostActivity;
  /**
   * Set by showJobDialog during onCreate, so it is non-null by the time onDestroy dismisses it.
   */
  private FlatDialog jobDialog;

  private void hideKeyboard(View v) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  /**
   * Inflates the custom toast layout, styles its text with AppState.textSize and the current
   * ThemeManager colour and background, and shows it at the bottom for the long duration.
   */
  public void showToast(String s) {
    LayoutInflater inflater = getLayoutInflater();
    View layout = inflater.inflate(R.layout.custom_toast,
        (ViewGroup) findViewById(R.id.toast_layout_root));

    TextView text = (TextView) layout.findViewById(R.id.text);
    text.setText(s);
    text.setTextSize(AppState.textSize);
    text.setTextColor(ColorResolver.resolve(getApplicationContext(),
        ThemeManager.getInstance().getTextColor()));
    text.setGravity(Gravity.CENTER_HORIZONTAL);
    text.setPadding(0, 0, 0, 0);
    layout.setBackgroundResource(ThemeManager.getInstance().getBackgroundResource());
    Toast toast = new Toast(getApplicationContext());
    toast.setGravity(Gravity.BOTTOM, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(layout);
    toast.show();
  }

  /**
   * Not calling super means the back key does nothing, so the dialog cannot be left by going back.
   */
  @Override
  public void onBackPressed() {
    return;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    hostActivity = this;
    // Window features must be requested before setContentView, or Android throws; the fullscreen
    // flag then hides the status bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.activity_transparent_overlay);

    RelativeLayout layout = (RelativeLayout) findViewById(R.id.top_view_transparent_overlay);

    showJobDialog();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing here removes the dialog window together with the activity, including when finish
    // is reached from the OK handler.
    jobDialog.dismiss();
    KeyboardHelper.hideKeyboard(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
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

  public void showJobDialog() {
    final FlatDialog dialog = new FlatDialog(TransparentOverlayActivity.this,
        R.layout.flat_dialog, 3);
    jobDialog = dialog;
    // With outside touches and cancel both disabled, the OK handler is the only code here that
    // closes the dialog.
    dialog.setCanceledOnTouchOutside(false);

    dialog.setCancelable(false);
    dialog.setMessageText(getString(R.string.job_please_set_a_job_msg));
    final EditText input = new EditText(TransparentOverlayActivity.this);
    input.setFocusable(true);
    dialog.addBodyView(input);
    // This first request can come before the dialog is on screen; the global layout listener below
    // asks again later.
    KeyboardHelper.showKeyboard(TransparentOverlayActivity.this, input);
    Button buttonOk = new Button(TransparentOverlayActivity.this);
    buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, DiaryActivity.buttonTextSize);
    buttonOk.setTextColor(ColorResolver.resolve(getApplicationContext(), R.color.white));
    buttonOk.setTypeface(null, Typeface.BOLD);
    // A null transformation method shows the OK text as written, without the capitals a button
    // style may apply.
    buttonOk.setTransformationMethod(null);
    dialog.setLeftButton(buttonOk, getString(R.string.ok));
    buttonOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        String jobName = input.getText().toString().trim();
        // Whitespace-only input trims to an empty string, so a name like "   " leaves the dialog
        // open and does nothing.
        if (jobName.length() > 0) {
          hideKeyboard(input);

          // If the job file fails, the diary is not created. Either failure shows a toast and
          // leaves the dialog open, with the name not stored and no result returned.
          try {
            JobFile jobFile = new JobFile(getApplicationContext());
            jobFile.create(jobName);
            JobFile.refresh();

            // initialize diary file with the new job
            DiaryFile diaryFile = new DiaryFile(getApplicationContext());
            diaryFile.create(jobName);
            DiaryFile.refresh();
          } catch (Exception e) {
            showToast(getString(R.string.job_error_creating_job));
            return;
          }

          // Reached only after both files were created; the name then becomes the app-wide current
          // job.
          AppState.jobName = jobName;

          Intent returnIntent = new Intent();
          // The empty intent carries no data, so the caller learns only the code 88971.
          setResult(88971, returnIntent);

          finish();
          dialog.dismiss();
        }
      }
    });

    dialog.show();

    // Registered after show so that it fires once the dialog's content has been laid out.
    dialog.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {

            // The listener removes itself on the first layout so the delayed keyboard request is
            // posted once; the removal method has a different name before API 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              dialog.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
              dialog.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            // After 2000 ms on the main thread, shows the keyboard again and moves focus to the
            // input.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
              @Override
              public void run() {
                KeyboardHelper.showKeyboard(hostActivity);
                input.requestFocus();
                input.setFocusableInTouchMode(true);
                input.setFocusable(true);
                input.setSelected(true);
                input.setPressed(true);
              }
            }, 2000);
          }
        });

  }
}
