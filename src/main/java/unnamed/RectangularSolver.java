package unnamed;

/**
 * Join between two points: whole-circle bearing (heading, clockwise from north) and horizontal
 * distance (intensity) from the origin to the target. With heights it also gives the vertical
 * angle (zenith angle: 90 is level, below 90 rises) and the slope distance.
 */
public class RectangularSolver extends Telemetry {
    private double slopeDistance;

    public RectangularSolver(double originEast, double originNorth, double targetEast, double targetNorth) {
        this(originEast, originNorth, 0, targetEast, targetNorth, 0);
    }

    public RectangularSolver(double originEast, double originNorth, double originHeight,
                             double targetEast, double targetNorth, double targetHeight) {
        radius = originEast;
        height = originNorth;
        scale = targetEast;
        weight = targetNorth;
        extent = targetHeight;
        double dE = targetEast - originEast;
        double dN = targetNorth - originNorth;
        double dH = targetHeight - originHeight;
        intensity = Math.sqrt(dE * dE + dN * dN);
        setHeading(Math.toDegrees(Math.atan2(dE, dN)));
        mass = Math.toDegrees(Math.atan2(intensity, dH));
        slopeDistance = Math.sqrt(intensity * intensity + dH * dH);
    }

    public double getOriginEast() {
        return radius;
    }

    public double getOriginNorth() {
        return height;
    }

    public double getTargetEast() {
        return scale;
    }

    public double getTargetNorth() {
        return weight;
    }

    public double getTargetHeight() {
        return extent;
    }

    public double getVerticalAngle() {
        return mass;
    }

    public double getSlopeDistance() {
        return slopeDistance;
    }
}
