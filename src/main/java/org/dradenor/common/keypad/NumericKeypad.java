/*
 * Numeric keypad on an inflated SlidingPanel whose taps are queued and then replayed on the main
 * thread. While the keypad is active, click listeners only add the tapped view to pendingViews. A
 * worker thread started by show posts dispatchTask to the main looper about every 10 ms, and each
 * run takes one view and passes it to handleClick, which maps its id to a listener call.
 * hideKeypad and fadeOut mark the keypad inactive and pause the worker, which then blocks on lock
 * until resumeWorker or stopWorker notifies it; show sets the listener and reactivates everything.
 */
package org.dradenor.common.keypad;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.obsania.sope2.R;
import org.dradenor.common.panels.SlidingPanel;

import unnamed.ColorResolver;
import unnamed.ThemeManager;

public class NumericKeypad
{
    /**
     * Primary target: it receives every key, including the 3d, dms and db keys that extra
     * listeners never get.
     */
    private KeypadListener listener;
    private OnEnterListener enterListener;

    /**
     * Monitor the paused worker waits on; resumeWorker and stopWorker notify it.
     */
    private Object lock;
    /**
     * active gates both the queueing and the handling of taps. running keeps the worker loop
     * going, paused makes the worker block on lock, and stopped is set once the loop has exited.
     */
    private boolean active = false, running = false, stopped, paused = false;

    /**
     * These also receive digits and deletes, and the list is cleared on every show.
     */
    private ArrayList<KeypadListener> extraListeners;
    /**
     * Chooses which of the two dms key icons applyTheme sets.
     */
    private boolean dmsMode = true;

    /**
     * Width the button sizes derive from, in the pixel units setWidth uses.
     */
    private int size;
    private SlidingPanel panel;
    private LayoutInflater inflater;


    /**
     * Called on the main thread by the click listeners. Taps made while inactive are dropped
     * rather than queued.
     */
    private void queueClick(View v)
    {
        if(active)
        {
            pendingViews.add(v);
        }
    }

    /**
     * The primary listener gets the character first, then each extra listener in insertion order.
     */
    private void dispatchKey(String key)
    {
        listener.onDigit(key);
        for(KeypadListener listener:extraListeners)
        {
            listener.onDigit(key);
        }
    }

    /**
     * Kept so show can cancel a fade still in progress; it is reset to null when the fade ends or
     * is cancelled.
     */
    ObjectAnimator fadeAnimator = null;

    private Typeface typeface;

    /**
     * Example with size 900: number keys are 300 wide and 300-120=180 high. Function keys are 180
     * wide and 180-72=108 high. An image function key gets padding 108/27*13 = 4*13 = 52 on each
     * side, because the integer division runs first.
     */
    private void layoutButtons()
    {
        int bWidth = size/3;
        int bHeight = (bWidth - 2*bWidth/5);

        int bFuncWidth = size/5;
        int bFuncHeight = (bFuncWidth - 2*bFuncWidth/5);

        ListIterator it = panel.findViewById(R.id.keypad_container).getTouchables().listIterator();

        while(it.hasNext())
        {
            View v = (View)it.next();
            int id = v.getId();
            int db_id = panel.findViewById(R.id.dbkey).getId();


            // Function keys take a fifth of the width and number keys a third; image buttons
            // outside this set keep their layout size.
            if (v.getId() == R.id.delkey45 || v.getId() == R.id.dms_key || v.getId() == R.id.key3d ||
                v.getId() == R.id.dbkey || v.getId() == R.id.minus_key) {
                if(v instanceof Button) {
                    Button b = (Button) v;
                    b.setWidth(bFuncWidth);
                    b.setHeight(bFuncHeight);
                }
                else if(v instanceof ImageButton)
                {
                    ImageButton ib = (ImageButton)v;
                    ib.setLayoutParams(new LinearLayout.LayoutParams(bFuncWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    int padding = bFuncHeight/27*13;
                    ib.setPadding(padding,padding,padding,padding);
                }
            }
            else
            {
                if(v instanceof Button) {
                    Button b = (Button) v;
                    b.setWidth(bWidth);
                    b.setHeight(bHeight);
                }
            }
        }
        // Requests a new layout pass so that the changed sizes get measured.
        panel.forceLayout();
    }

    private Runnable dispatchTask;

    /**
     * Each keypad instance has its own queue of pending taps.
     */
    private final ConcurrentLinkedQueue pendingViews = new ConcurrentLinkedQueue();

    /**
     * Builds dispatchTask and a new worker thread. It is synchronized on this instance, like
     * stopWorker and resumeWorker.
     */
    private synchronized void startWorker()
    {

        final Handler mHandler = new Handler(Looper.getMainLooper());

        dispatchTask  = new Runnable()
        {
            public void run()
            {
                // Runs on the main thread and handles at most one queued tap per post, so a burst
                // of taps is processed in order over several worker cycles.
                if(!pendingViews.isEmpty())
                {
                    handleClick((View) pendingViews.poll());
                }
            }
        };

        worker = new Thread()
        {
            public void run()
            {
                stopped = false;
                while(running)
                {
                    // After requestPause the worker blocks here until resumeWorker or stopWorker
                    // clears paused and notifies lock. The inner while loop keeps it waiting if it
                    // wakes while paused is still set.
                    if(paused)
                    {
                        try
                        {
                            synchronized (lock)
                            {
                                while(paused) lock.wait();
                                paused = false;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Posts even when the queue is empty, because dispatchTask checks for that
                    // itself. The 1 ms delay plus the 10 ms sleep set the polling pace.
                    mHandler.postDelayed(dispatchTask, 1);
                    try
                    {
                        // sleep is static, so this pauses the current thread, which is the worker.
                        worker.sleep(10);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                stopped=true;
            }
        };
        running = true;
        worker.start();
    }

    private Thread worker;


    ///////////////////////////////////////////////
    /////////////Class Constructor//////////////////
    ///////////////////////////////////////////////
    public NumericKeypad(LayoutInflater inflater, ViewGroup root, int width)
    {
        this.inflater  = inflater;
        lock				=		new Object();
        this.size		=	width;

        // With attachToRoot false, root only supplies layout parameters and the panel is not added
        // to it.
        panel = (SlidingPanel)(this.inflater.inflate(R.layout.numeric_keypad, root, false));

        panel.setVisibility(View.INVISIBLE);

        // Sizes and listeners are set once, from the views the container reports as touchable at
        // this point.
        layoutButtons();
        attachClickListeners();

        extraListeners = new ArrayList<>();

    }


    public String readPreference(String key)
    {
        // Returns "2d" when the key has never been written.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(inflater.getContext());
        return sharedPref.getString(key, "2d");
    }

    public SlidingPanel getPanel()
    {
        return panel;
    }

    /**
     * Digit, dot and minus keys go through dispatchKey, and delete goes to all listeners. Enter
     * goes to enterListener, while the 3d, dms and db keys go only to the primary listener.
     * Unknown ids are ignored.
     */
    public void handleClick(View v)
    {
        // Also checked here because a tap queued while active can be dispatched after the keypad
        // became inactive.
        if(!active)
        {
            return;
        }
        int i = v.getId();
        String character = null;

        if (i == R.id.button0) {
            character = "0";
        } else if (i == R.id.button1) {
            character = "1";
        } else if (i == R.id.button2) {
            character = "2";
        } else if (i == R.id.button3) {
            character = "3";
        } else if (i == R.id.button4) {
            character = "4";
        } else if (i == R.id.button5) {
            character = "5";
        } else if (i == R.id.button6) {
            character = "6";
        } else if (i == R.id.button7) {
            character = "7";
        } else if (i == R.id.button8) {
            character = "8";
        } else if (i == R.id.button9) {
            character = "9";
        } else if (i == R.id.buttonperiod) {
            character = ".";
        }
        else if (i == R.id.buttonenter) {
            enterListener.onEnter();
            return;
        }
        else if(i==R.id.minus_key)
        {
            character="-";
        }
        else if(i == R.id.delkey45)
        {
            listener.onDelete();
            for(KeypadListener listener:extraListeners)
            {
                listener.onDelete();
            }
            return;
        }

        else if(i == R.id.dms_key)
        {
            listener.onDms();
            return;
        }
        else if(i == R.id.dbkey)
        {
            listener.onDb();
            return;
        }
        else if(i == R.id.key3d)
        {
            listener.onKey3d();
            return;
        }
        else
        {
            return;
        }


        dispatchKey(character);

    }

    public void applyTheme(final androidx.appcompat.app.AppCompatActivity activity)
    {
        panel.setBackgroundColor(Color.TRANSPARENT);


        // Tints each image button's drawable with the theme's button text color.
        PorterDuffColorFilter filterNormal = new PorterDuffColorFilter(ColorResolver.resolve(activity, ThemeManager.getInstance().getButtonTextColor()), PorterDuff.Mode.SRC_ATOP);

        // The function keys are also looked up in the activity. A null result fails both
        // instanceof tests below and is skipped, and a key found twice is just styled twice.
        List buttons = panel.findViewById(R.id.keypad_container).getTouchables();
        buttons.add(activity.findViewById(R.id.dms_key));
        buttons.add(activity.findViewById(R.id.key3d));
        buttons.add(activity.findViewById(R.id.delkey45));
        buttons.add(activity.findViewById(R.id.dbkey));
        buttons.add(activity.findViewById(R.id.minus_key));

        ListIterator it = buttons.listIterator();

        {
            while (it.hasNext())
            {
                Button b;
                Object v = it.next();
                if (v instanceof Button) {
                    b = (Button) v;
                    if (b != null) {
                        b.setTextColor(ColorResolver.resolve(activity,ThemeManager.getInstance().getButtonTextColor()));
                        b.setTypeface(typeface);
                        b.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
                    }
                }
                else if(v instanceof ImageButton)
                {
                    ImageButton ib = (ImageButton)v;
                    Resources resources = activity.getResources();
                    if(ib!=null)
                    {
                        // The icon is chosen by id, and the dms key shows one of two icons
                        // depending on dmsMode.
                        if(ib.getId() == panel.findViewById(R.id.dbkey).getId())
                        {
                            resources = activity.getResources();
                            ib.setImageDrawable(resources.getDrawable(ThemeManager.getInstance().getDbKeyIcon()));
                        }
                        else if(ib.getId() == panel.findViewById(R.id.minus_key).getId())
                        {
                            resources = activity.getResources();
                            ib.setImageDrawable(resources.getDrawable(ThemeManager.getInstance().getMinusKeyIcon()));
                        }
                        else if(ib.getId() == panel.findViewById(R.id.dms_key).getId())
                        {
                            resources = activity.getResources();
                            if(this.dmsMode)
                            {
                                ib.setImageDrawable(resources.getDrawable(ThemeManager.getInstance().getDecToDmsIcon()));
                            }
                            else
                            {
                                ib.setImageDrawable(resources.getDrawable(ThemeManager.getInstance().getDmsToDecIcon()));
                            }
                        }
                        else if(ib.getId() == panel.findViewById(R.id.delkey45).getId())
                        {
                            resources = activity.getResources();
                            ib.setImageDrawable(resources.getDrawable(ThemeManager.getInstance().getDeleteKeyIcon()));
                        }

                        ib.setBackgroundResource(ThemeManager.getInstance().getButtonBackground());
                        // The tint goes on the drawable that setImageDrawable just installed.
                        ib.getDrawable().setColorFilter(filterNormal);
                    }
                }
            }
        }
    }

    public void writePreference(String value, String key)
    {
        // apply() stores the value asynchronously without blocking the caller.
        PreferenceManager.getDefaultSharedPreferences(inflater.getContext()).edit().putString(key , value).apply();
    }

    public void setEnterListener(OnEnterListener listener)
    {
        enterListener = listener;
    }


    public void setKeyListener(KeypadListener listener)
    {
        this.listener = listener;
    }

    /**
     * New taps stop being queued at once, and the worker pauses at its next loop check.
     */
    public void hideKeypad(boolean withAnimation)
    {
        active = false;
        this.requestPause();

        panel.hidePanel();


    }


    public KeypadListener getKeyListener()
    {
        return listener;
    }

    public void set3dLabel(String currentLabel)
    {

        panel.findViewById(R.id.key3d).setVisibility(View.VISIBLE);
        panel.findViewById(R.id.key3d).setClickable(true);

        String stringVal;
        // The button shows the other mode: a label equal to the key_text_3d string gives "2d", and
        // any other label gives "3d".
        if(currentLabel.compareTo(inflater.getContext().getResources().getString(R.string.key_text_3d))==0
                )  stringVal="2d";
        else stringVal = "3d";

        ((Button)panel.findViewById(R.id.key3d)).setText(stringVal);
    }


    /////////////////////////////////////////////////
    /////////////Show the keypad////////////////////
    /////////////////////////////////////////////////
    public void show(KeypadListener listener)
    {
        // Extra listeners from an earlier show are dropped.
        extraListeners.clear();
        this.listener = listener;
        // running is set by startWorker before the worker thread starts.
        if (!running)
        {
            startWorker();
        }

        // Wakes a worker that hideKeypad or fadeOut paused.
        if(paused)
        {
            resumeWorker();
        }
        active = true;

        // Cancelling fires onAnimationCancel, which hides the panel. It must therefore happen
        // before the alpha and visibility are restored below.
        if(fadeAnimator!=null)
        {
            if(fadeAnimator.isStarted())
            {
                if(fadeAnimator.isRunning())
                {
                    fadeAnimator.cancel();
                }
            }
        }

        panel.setAlpha(1);
        panel.setVisibility(View.VISIBLE);
        panel.findViewById(R.id.keypad_container).setVisibility(View.VISIBLE);

        panel.bringToFront();
        panel.showPanel();
    }


    public boolean isRunning()
    {
        return running;
    }


    public void hide3dKey()
    {
        panel.findViewById(R.id.key3d).setVisibility(View.INVISIBLE);
        panel.findViewById(R.id.key3d).setClickable(false);
    }

    public void hideDbKey()
    {
        panel.findViewById(R.id.dbkey).setVisibility(View.INVISIBLE);
    }

    public void hideDmsKey()
    {
        panel.findViewById(R.id.dms_key).setVisibility(View.INVISIBLE);
    }

    /**
     * Marks the keypad inactive and pauses the worker like hideKeypad. It then fades alpha to 0
     * over 800 ms and makes the panel invisible when the fade ends or is cancelled; a panel that
     * is not visible is left as it is.
     */
    public void fadeOut()
    {
        active = false;
        this.requestPause();
        if(panel.getVisibility() == View.VISIBLE) {
            fadeAnimator = ObjectAnimator.ofFloat(panel, "alpha", 0);
            fadeAnimator.setDuration(800);
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    panel.setVisibility(View.INVISIBLE);
                    fadeAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    panel.setVisibility(View.INVISIBLE);
                    fadeAnimator = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            fadeAnimator.start();
        }
    }

    public void hideMinusKey()
    {
        panel.findViewById(R.id.minus_key).setVisibility(View.INVISIBLE);
    }

    public boolean isLoopRunning()
    {
        return running;
    }

    /**
     * Only sets the flag. The worker blocks on lock at its next loop check, not immediately.
     */
    public void requestPause()
    {
        paused = true;
    }

    /**
     * The listeners only queue the view; the handling happens later on the main thread through the
     * worker.
     */
    public void attachClickListeners()
    {
        ListIterator<View> it = panel.findViewById(R.id.keypad_container).getTouchables().listIterator();
        {
            while (it.hasNext())
            {
                Object v = it.next();
                if (v instanceof Button)
                {
                    Button b = (Button) v;
                    b.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            queueClick(v);
                        }
                    });
                }
                else if(v instanceof ImageButton)
                {
                    ImageButton b = (ImageButton)v;
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            queueClick(v);
                        }
                    });
                }
            }
        }
    }

    public void showDbKey()
    {
        panel.findViewById(R.id.dbkey).setVisibility(View.VISIBLE);
    }

    public void showDmsKey()
    {
        panel.findViewById(R.id.dms_key).setVisibility(View.VISIBLE);
    }

    public void showMinusKey()
    {
        panel.findViewById(R.id.minus_key).setVisibility(View.VISIBLE);
    }

    /**
     * The loop ends after its current pass. A paused worker is woken so it can see that running is
     * false and exit, and a later show starts a fresh thread.
     */
    public synchronized void stopWorker()
    {
        if(running)
        {
            running = false;
            if(paused)
            {
                paused = false;
                synchronized (lock)
                {
                    lock.notify();
                }
            }
        }
    }

    /**
     * Does nothing unless paused. When the worker is not running, it only clears the flag.
     */
    public synchronized void resumeWorker()
    {
        if(paused)
        {
            paused = false;
            if(running)
            {
                synchronized (lock)
                {
                    lock.notify();
                }
            }
        }
    }
}
