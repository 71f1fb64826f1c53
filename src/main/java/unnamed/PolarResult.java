package unnamed;

/**
 * Target point from an origin, a whole-circle bearing and a distance. Origin east and north are
 * kept in radius and height, the bearing in heading, the horizontal distance in horizontalDistance and the
 * target east, north and height in easting, northing and targetHeight. In 3D the vertical bearing (verticalAngle) is a
 * zenith angle, 90 being level, and the distance is the slope distance.
 */
public class PolarResult extends Telemetry {

    public PolarResult(double originEast, double originNorth, double bearing, double distance) {
        radius = originEast;
        height = originNorth;
        setHeading(bearing);
        horizontalDistance = distance;
        PolarOffset offset = new PolarOffset(bearing, distance);
        easting = originEast + offset.getX();
        northing = originNorth + offset.getY();
    }

    public PolarResult(double originEast, double originNorth, double originHeight,
                       double bearing, double verticalBearing, double slopeDistance) {
        this(originEast, originNorth, bearing, slopeDistance * Math.sin(Math.toRadians(verticalBearing)));
        verticalAngle = verticalBearing;
        targetHeight = originHeight + slopeDistance * Math.cos(Math.toRadians(verticalBearing));
        setValue(targetHeight);
    }
}
