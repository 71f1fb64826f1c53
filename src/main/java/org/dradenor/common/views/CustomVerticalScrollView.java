package org.dradenor.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scrolls the canvas up and down. While it drags, the sideways part of each move is passed to the
 * horizontal scroll view inside it, so the canvas pans both ways at once.
 */
public class CustomVerticalScrollView extends ScrollView {

    private float lastX;

    public CustomVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The drag is taken over on a move that only this method sees, so the finger is tracked from
     * here as well.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastX = ev.getRawX();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            getChildAt(0).scrollBy((int) (lastX - ev.getRawX()), 0);
        }
        lastX = ev.getRawX();
        return super.onTouchEvent(ev);
    }
}
