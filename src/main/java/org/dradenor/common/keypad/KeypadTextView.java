/*
 * Text view that builds a number from NumericKeypad keys by appending accepted characters at the
 * end and dropping the last one on delete. onDigit applies the limits: 12 characters overall, one
 * dot, at most 7 digits after the dot and 8 before it. Here a dot is still accepted after 8
 * digits.
 */
package org.dradenor.common.keypad;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class KeypadTextView extends AppCompatTextView implements KeypadListener
{
    public KeypadTextView(Context context)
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
                if(finalText.length() >= maxDigits && character.compareTo(".")!=0) return;
            }
            else
            {
                // This count includes the dot, so a value above 7 means 7 digits already follow
                // it.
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
