/*
 * Puts a full-screen TextView, 80% opaque black, over the activity's content view after startDelay
 * and steps through the tutorial_steps string array, fading each text in. Each tap on the layer
 * advances step, and the tap after the last text removes the layer. Whether it has been shown is
 * kept per activity class in the default shared preferences. The flag is written as soon as show
 * is called, before the delayed add.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.obsania.sope2.R;

/**
 * A dimmed layer over the screen that shows the tutorial steps one by one; a tap goes to the
 * next step and the last tap removes the layer. Unless it repeats, a screen shows it only once.
 */
public class TutorialOverlay {

    private final Activity activity;
    /**
     * True by default, so show runs every time until setRepeating(false) is called.
     */
    private boolean repeating = true;
    private long startDelay;
    private long stepDelay;
    /**
     * Index of the text on screen; it starts at 0 and the click handler moves it on.
     */
    private int step;

    public TutorialOverlay(Activity activity) {
        this.activity = activity;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    /**
     * How long, in ms, each step takes to fade in.
     */
    public void setStepDelay(long stepDelay) {
        this.stepDelay = stepDelay;
    }

    public void show() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // One flag per screen class, for example tutorial_shown_MainActivity; two activity classes
        // with the same simple name share it.
        String key = "tutorial_shown_" + activity.getClass().getSimpleName();
        if (!repeating && prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();

        final String[] steps = activity.getResources().getStringArray(R.array.tutorial_steps);
        final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        final TextView overlay = new TextView(activity);
        // Alpha 204 of 255 gives 80% opaque black.
        overlay.setBackgroundColor(Color.argb(204, 0, 0, 0));
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(AppState.titleTextSize);
        overlay.setGravity(Gravity.CENTER);
        overlay.setPadding(40, 40, 40, 40);
        overlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                step++;
                if (step < steps.length) {
                    showStep(overlay, steps[step]);
                } else {
                    root.removeView(overlay);
                }
            }
        });
        // The layer is added on the main thread only after startDelay ms, so until then it is not
        // in the view tree to take taps.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                showStep(overlay, steps[0]);
            }
        }, startDelay);
    }

    private void showStep(TextView overlay, String text) {
        overlay.setText(text);
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(stepDelay);
    }
}
