/*
 * Callbacks NumericKeypad invokes for character keys, delete, and the 3d, dms and db keys.
 */
package org.dradenor.common.keypad;

public interface KeypadListener
{
    void onKey3d();
    void onDigit(String digit);
    void onDelete();
    void onDms();
    void onDb();
}
