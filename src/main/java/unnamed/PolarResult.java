package unnamed;

/**
 * Target point from an origin, a whole-circle bearing and a distance. Origin east and north are
 * kept in radius and height, the bearing in heading, the horizontal distance in intensity and the
 * target east, north and height in scale, weight and extent. In 3D the vertical bearing (mass) is a
 * zenith angle, 90 being level, and the distance is the slope distance.
 */
public class PolarResult extends Telemetry {

    public PolarResult(double originEast, double originNorth, double bearing, double distance) {
        radius = originEast;
        height = originNorth;
        setHeading(bearing);
        intensity = distance;
        PolarOffset offset = new PolarOffset(bearing, distance);
        scale = originEast + offset.getX();
        weight = originNorth + offset.getY();
    }

    public PolarResult(double originEast, double originNorth, double originHeight,
                       double bearing, double verticalBearing, double slopeDistance) {
        this(originEast, originNorth, bearing, slopeDistance * Math.sin(Math.toRadians(verticalBearing)));
        mass = verticalBearing;
        extent = originHeight + slopeDistance * Math.cos(Math.toRadians(verticalBearing));
        setValue(extent);
    }
}
