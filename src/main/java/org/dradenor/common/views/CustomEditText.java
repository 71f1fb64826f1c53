package org.dradenor.common.views;

import android.content.Context;
import android.util.AttributeSet;

import org.dradenor.common.keypad.EditView2;

/**
 * An EditView2 that remembers whether it is typed on the numeric keypad or on the soft keyboard.
 */
public class CustomEditText extends EditView2
{
    private boolean useNumericKeypad = false;

    public CustomEditText(Context context)
    {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setUseNumericKeypad(boolean useNumericKeypad)
    {
        this.useNumericKeypad = useNumericKeypad;
    }

    public boolean usesNumericKeypad()
    {
        return useNumericKeypad;
    }
}
