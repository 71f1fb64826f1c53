/*
 * Edit text that takes keys from NumericKeypad through KeypadListener, inserting each accepted
 * character at the cursor and deleting around it. onDigit checks the length and decimal limits
 * before insertAtCursor rebuilds the text, and the 3d, dms and db callbacks do nothing here.
 */
package org.dradenor.common.keypad;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditView2 extends AppCompatEditText implements KeypadListener
{
    public EditView2(Context context)
    {
        super(context);
    }

    public EditView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EditView2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private int maxDigits = 8;
    private int maxDecimals = 7;
    private int maxLength = 12; //Including digits and dot


    @Override
    public void onKey3d()
    {
    }


    @Override
    public void onDigit(String character)
    {
        String finalText = getText().toString();
        if(finalText.length()< maxLength)
        {
            if(finalText.indexOf('.')<0)
            {
                // Without a dot, a ninth character is refused, and that includes the dot itself.
                if(finalText.length() >= maxDigits) return;
            }
            else
            {
                // This count includes the dot. "1.234567" gives 8-1=7, which is not above
                // maxDecimals, so one more digit is accepted. "1.2345678" gives 8 and stops input,
                // which caps the digits after the dot at 7.
                int decimals = finalText.length() - finalText.indexOf('.');
                if(character.compareTo(".")==0 || decimals > maxDecimals)
                {
                    return;
                }
            }
            insertAtCursor(character);

        }
    }

    public void insertAtCursor(String s)
    {
        int start = getSelectionStart();
        CharSequence sb1 = getText().subSequence(0, start);
        CharSequence sb2 = getText().subSequence(start, length());
        setText(sb1 + s + sb2);
        // This puts the cursor just after s, because the keypad sends one-character keys.
        setSelection(start + 1);
    }
    @Override
    public void onDelete() {

        int end = getSelectionStart();
        int newCursorPosition=0;

        // At the end of the text it erases the character before the cursor; elsewhere it erases
        // the one after it. For example, "123" with the cursor at 1 becomes "13" and the cursor
        // stays at 1.
        if (end == length())
        {
            if(length()>0)
            {
                setText(getText().subSequence(0, end - 1).toString());
                newCursorPosition = getText().length();
            }
            else
            {
                return;
            }
        }
        else
        {
            CharSequence sb1 = getText().subSequence(0, end);
            CharSequence sb2 = getText().subSequence(end + 1, length());
            setText(sb1.toString() + sb2.toString());
            newCursorPosition = sb1.length();
        }
        setSelection(newCursorPosition);

    }


    @Override
    public void onDms()
    {
    }


    @Override
    public void onDb()
    {
    }

}
