/*
 * Holds the label switches, bearing direction and intersection flag that the triangle drawing
 * reads, and passes zoom and redraw calls on to the Triangle it is given. getInstance creates the
 * single instance on its first call. setTriangle must run before setScale, refresh, reset or
 * publishDataValues, because each of them calls through that triangle. Each show or hide call sets
 * its flag and redraws at once.
 */
package org.dradenor.common.triangle;

/**
 * What the triangle screen shows: which labels are on, the direction the side bearings are taken
 * round the triangle and whether the intersection is worked out. One for the app.
 */
public class TriangleModel {

    private static TriangleModel instance;
    /**
     * Static, so it stays apart from the instance and can be set before getInstance is ever
     * called.
     */
    private static boolean intersectEnabled;
    private Triangle triangle;
    private boolean anglesShown = true;
    private boolean lengthsShown = true;
    private boolean wcbShown = true;
    private boolean coordsShown = true;
    private boolean clockwise = true;

    public static TriangleModel getInstance() {
        if (instance == null) {
            instance = new TriangleModel();
        }
        return instance;
    }

    public static void setIntersectEnabled(boolean enabled) {
        intersectEnabled = enabled;
    }

    static boolean isIntersectEnabled() {
        return intersectEnabled;
    }

    void setTriangle(Triangle triangle) {
        this.triangle = triangle;
    }

    Triangle getTriangle() {
        return triangle;
    }

    public void setScale(float scale) {
        triangle.setScale(scale);
    }

    public void refresh() {
        triangle.refresh();
    }

    /**
     * Back to zoom 1, redrawn.
     */
    public void reset() {
        triangle.setScale(1);
        triangle.refresh();
    }

    public void showAngles() {
        anglesShown = true;
        refresh();
    }

    public void hideAngles() {
        anglesShown = false;
        refresh();
    }

    public void showLengths() {
        lengthsShown = true;
        refresh();
    }

    public void hideLengths() {
        lengthsShown = false;
        refresh();
    }

    public void showWcb() {
        wcbShown = true;
        refresh();
    }

    public void hideWcb() {
        wcbShown = false;
        refresh();
    }

    public void showCoords() {
        coordsShown = true;
        refresh();
    }

    public void hideCoords() {
        coordsShown = false;
        refresh();
    }

    boolean isAnglesShown() {
        return anglesShown;
    }

    boolean isLengthsShown() {
        return lengthsShown;
    }

    boolean isWcbShown() {
        return wcbShown;
    }

    boolean isCoordsShown() {
        return coordsShown;
    }

    public boolean isClockwise() {
        return clockwise;
    }

    /**
     * Flips the flag without redrawing; a later refresh or updateBearings call redraws with the
     * new direction.
     */
    public void toggleDirection() {
        clockwise = !clockwise;
    }

    public void updateBearings() {
        refresh();
    }

    /**
     * Hands the triangle's geometry data values to TrianglesActivity's static updateDataValues, so
     * a triangle must already be set.
     */
    public void publishDataValues() {
        TrianglesActivity.updateDataValues(triangle.getGeometry().dataValues());
    }
}
