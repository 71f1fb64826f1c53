/*
 * Text view that appends NumericKeypad characters at the end and removes the last one on delete.
 * onDigit allows 12 characters, one dot and 7 digits after the dot. It refuses any character, the
 * dot included, once 8 are typed without a dot.
 */
package org.dradenor.common.keypad;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class TextView3 extends AppCompatTextView implements KeypadListener
{
    public TextView3(Context context)
    {
        super(context);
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
                if(finalText.length() >= maxDigits) return;
            }
            else
            {
                // This count includes the dot, so "1.2345678" gives 8, which is above the limit,
                // and input stops at 7 decimals.
                int decimals = finalText.length() - finalText.indexOf('.');
                if(character.compareTo(".")==0 || decimals > maxDecimals)
                {
                    return;
                }
            }

            appendText(character);
        }
    }

    public void appendText(String s)
    {
        setText(getText().toString() + s);
    }


    @Override
    public void onDelete()
    {

        // Nothing happens on empty text.
        if(getText().toString().length()>0)
        {
            setText(getText().toString().substring(0, getText().length() - 1));
        }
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
