/*
 * Callbacks a screen can make on its host activity: set or rebuild the toolbar title, replay the
 * last selection, and show or reset the keypad.
 */
package org.dradenor.common;

import org.dradenor.common.keypad.KeypadListener;

public interface ActivityCallbacks
{
	public abstract void setTitleText(String text);
	public abstract void reselectItem();
	public abstract void setKeypadListener(KeypadListener listener);
	public abstract void updateTitle();
	public abstract void resetKeypad();
}
