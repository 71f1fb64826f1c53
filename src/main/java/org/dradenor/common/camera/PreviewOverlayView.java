package org.dradenor.common.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import unnamed.AppState;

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
		// Splits the screen into a 3x3 grid, so a width of 1080 gives cells 360 wide.
		int cellWidth = AppState.screenWidth/3;
		int cellHeight = AppState.screenHeight/3;
	}
}
