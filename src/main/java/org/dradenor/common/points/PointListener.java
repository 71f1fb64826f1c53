/*
 * Callback receiving integer action ids reported by the point edit dialog.
 */
package org.dradenor.common.points;

public interface PointListener {

	public void onAction(int actionId);
}
