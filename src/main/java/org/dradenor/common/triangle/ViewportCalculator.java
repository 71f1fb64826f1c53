package org.dradenor.common.triangle;

import unnamed.Telemetry;

/**
 * Where the triangle is on the canvas.
 */
public class ViewportCalculator {

    /**
     * The centroid of the triangle's canvas points at zoom 1, the point zoom works about: x in
     * northing, y in easting.
     */
    public static Telemetry computeCentre(TriangleModel model) {
        Triangle triangle = model.getTriangle();
        Telemetry centre = new Telemetry();
        centre.setNorthing((triangle.pointX[0] + triangle.pointX[1] + triangle.pointX[2]) / 3);
        centre.setEasting((triangle.pointY[0] + triangle.pointY[1] + triangle.pointY[2]) / 3);
        return centre;
    }
}
