package org.dradenor.common.views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label on the triangle canvas. It keeps the canvas point it is centred on at zoom 1, and the
 * point that centre moves to at the current zoom (worked out by the tap test).
 */
public class CoordView extends AppCompatTextView {

    private double coordCentreX;
    private double coordCentreY;
    private double coordCentreXZoomed;
    private double coordCentreYZoomed;

    public CoordView(Context context) {
        super(context);
    }

    public void setCoordCentre(double x, double y) {
        coordCentreX = x;
        coordCentreY = y;
    }

    public double getCoordCentreX() {
        return coordCentreX;
    }

    public double getCoordCentreY() {
        return coordCentreY;
    }

    public void setCoordCentreXZoomed(double x) {
        coordCentreXZoomed = x;
    }

    public void setCoordCentreYZoomed(double y) {
        coordCentreYZoomed = y;
    }

    public double getCoordCentreXZoomed() {
        return coordCentreXZoomed;
    }

    public double getCoordCentreYZoomed() {
        return coordCentreYZoomed;
    }
}
