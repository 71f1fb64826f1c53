package unnamed;

import android.view.MotionEvent;

/**
 * Keeps a copy of the last touch event on the notes.
 */
public class TouchRecorder {

	private static MotionEvent lastEvent;

	public static void record(MotionEvent event) {
		if (lastEvent != null) {
			lastEvent.recycle();
		}
		lastEvent = MotionEvent.obtain(event);
	}
}
