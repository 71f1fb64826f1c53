package unnamed;

/**
 * Join between two points: whole-circle bearing (heading, clockwise from north) and horizontal
 * distance (horizontalDistance) from the origin to the target. With heights it also gives the vertical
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
        easting = targetEast;
        northing = targetNorth;
        this.targetHeight = targetHeight;
        double dE = targetEast - originEast;
        double dN = targetNorth - originNorth;
        double dH = targetHeight - originHeight;
        horizontalDistance = Math.sqrt(dE * dE + dN * dN);
        setHeading(Math.toDegrees(Math.atan2(dE, dN)));
        verticalAngle = Math.toDegrees(Math.atan2(horizontalDistance, dH));
        slopeDistance = Math.sqrt(horizontalDistance * horizontalDistance + dH * dH);
    }

    public double getOriginEast() {
        return radius;
    }

    public double getOriginNorth() {
        return height;
    }

    public double getTargetEast() {
        return easting;
    }

    public double getTargetNorth() {
        return northing;
    }

    public double getSlopeDistance() {
        return slopeDistance;
    }
}
