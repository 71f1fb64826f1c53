package org.dradenor.common.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;


/**
 * Overlay view for the camera preview. Its paint is black; onDraw
 * computes the grid cell size but draws nothing.
 */
public class PreviewOverlayView extends View {
    Paint paint = new Paint();

	public PreviewOverlayView(Context context) {
		super(context);
        paint.setColor(0xff000000);
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
	}
}
