package unnamed;

/**
 * A shot point against the line from point 1 to point 2. The base bearing and distance are those
 * of the line; the offset is the shot's perpendicular distance from the line, positive to the right
 * looking from point 1 to point 2. The point bearing and distance say how to walk from the shot
 * square onto the line; on the line there is no direction and the bearing is NaN.
 */
public class StakeoutSolver {
    private double originEast, originNorth, targetEast, targetNorth, pointEast, pointNorth;
    private double baseBearing, baseDistance, offset, pointBearing, pointDistance;

    public StakeoutSolver(double originEast, double originNorth, double targetEast, double targetNorth,
                          double pointEast, double pointNorth) {
        this.originEast = originEast;
        this.originNorth = originNorth;
        this.targetEast = targetEast;
        this.targetNorth = targetNorth;
        this.pointEast = pointEast;
        this.pointNorth = pointNorth;
        RectangularSolver line = new RectangularSolver(originEast, originNorth, targetEast, targetNorth);
        baseBearing = line.getHeading();
        baseDistance = line.getHorizontalDistance();
        offset = ((pointEast - originEast) * (targetNorth - originNorth)
                - (pointNorth - originNorth) * (targetEast - originEast)) / baseDistance;
        pointDistance = Math.abs(offset);
        if (offset > 0) {
            pointBearing = (baseBearing + 270) % 360;
        } else if (offset < 0) {
            pointBearing = (baseBearing + 90) % 360;
        } else {
            pointBearing = Double.NaN;
        }
    }

    public double getOriginEast() {
        return originEast;
    }

    public double getOriginNorth() {
        return originNorth;
    }

    public double getTargetEast() {
        return targetEast;
    }

    public double getTargetNorth() {
        return targetNorth;
    }

    public double getPointEast() {
        return pointEast;
    }

    public double getPointNorth() {
        return pointNorth;
    }

    public double getBaseBearing() {
        return baseBearing;
    }

    public double getBaseDistance() {
        return baseDistance;
    }

    public double getOffset() {
        return offset;
    }

    public double getPointBearing() {
        return pointBearing;
    }

    public double getPointDistance() {
        return pointDistance;
    }
}
