/*
 * Builds a bare host activity that holds only a NumericKeypad, then checks that clicking each of
 * eight keys reaches the matching listener method, in order. The host records one label per
 * callback, and the test waits for each label before clicking the next key, so the order of the
 * list is the order of the clicks.
 */
package org.dradenor.common.keypad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppState;
import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class NumericKeypadTest {

    public static class Host extends AppCompatActivity implements KeypadListener, OnEnterListener {
        /**
         * One label per callback, in arrival order; the test compares the whole list.
         */
        final ArrayList<String> keys = new ArrayList<>();
        NumericKeypad keypad;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the AppCompat window is created with it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            RelativeLayout root = new RelativeLayout(this);
            setContentView(root);
            new ThemeManager(this, AppState.defaultTheme);
            // The host is both the key listener passed to show and the Enter listener.
            keypad = new NumericKeypad(getLayoutInflater(), root, 300);
            root.addView(keypad.getPanel());
            keypad.setEnterListener(this);
            keypad.applyTheme(this);
            keypad.show(this);
        }

        public void onKey3d() { keys.add("3d"); }
        public void onDigit(String digit) { keys.add(digit); }
        public void onDelete() { keys.add("delete"); }
        public void onDms() { keys.add("dms"); }
        public void onDb() { keys.add("db"); }
        public void onEnter() { keys.add("enter"); }
    }

    @Test
    public void keyPressesReachTheListener() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        int[] keys = {R.id.button7, R.id.buttonperiod, R.id.minus_key, R.id.delkey45, R.id.dms_key, R.id.dbkey, R.id.key3d, R.id.buttonenter};
        for (int n = 0; n < keys.length; n++) {
            host.findViewById(keys[n]).performClick();
            // Taps are queued and handed to the main thread by the keypad's worker.
            for (int wait = 0; wait < 300 && host.keys.size() <= n; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
        // The keypad's worker is stopped before the assertion, so it is stopped whether or not the
        // check passes.
        host.keypad.stopWorker();
        assertEquals(Arrays.asList("7", ".", "-", "delete", "dms", "db", "3d", "enter"), host.keys);
    }
}
