package unnamed;

/**
 * One point on a circle: the centre, the whole-circle bearing from the centre and the radius give
 * the point, as a polar result from the centre (centre E/N in radius and height, bearing in
 * heading, radius in horizontalDistance, point E/N in easting and northing).
 */
public class Polygon extends PolarResult {

    public Polygon(double centreEast, double centreNorth, double bearing, double radius) {
        super(centreEast, centreNorth, bearing, radius);
    }
}
