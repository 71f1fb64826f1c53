package org.dradenor.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the canvas sideways inside a vertical scroll view. While it drags, the up and down part of
 * each move scrolls that parent, so the canvas pans both ways at once. Screen coordinates are used
 * because this view itself moves when the parent scrolls.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private float lastY;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastY = ev.getRawY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            ((View) getParent()).scrollBy(0, (int) (lastY - ev.getRawY()));
        }
        lastY = ev.getRawY();
        return super.onTouchEvent(ev);
    }
}
