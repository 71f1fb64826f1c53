/*
 * Single callback NumericKeypad invokes when its enter button is handled.
 */
package org.dradenor.common.keypad;

public interface OnEnterListener
{
    void onEnter();
}
