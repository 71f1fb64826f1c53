package org.dradenor.common.triangle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The canvas: draws the triangle under its labels, which are its children, and zooms it about its
 * centroid.
 */
public class TriCustomDrawableView extends RelativeLayout {

    /**
     * Zoom factor of one step; the zoom buttons step about every 10 ms while held.
     */
    private static final float ZOOM_STEP = 1.02f;
    private Triangle triangle;
    private float scale = 1;

    public TriCustomDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setTriangle(Triangle triangle) {
        this.triangle = triangle;
        triangle.canvasView = this;
    }

    public void resetZoom() {
        scale = 1;
    }

    public void zoomIn() {
        zoom(scale * ZOOM_STEP);
    }

    public void zoomOut() {
        zoom(scale / ZOOM_STEP);
    }

    private void zoom(float scale) {
        this.scale = scale;
        TriangleModel.getInstance().setScale(scale);
        TriangleModel.getInstance().refresh();
    }

    public float getScale() {
        return scale;
    }

    /**
     * Unfixed, the triangle is fitted to the screen again when it is next drawn.
     */
    public void setLabelsFixed(boolean fixed) {
        triangle.setFixed(fixed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        triangle.draw(canvas);
    }
}
