package unnamed;

/**
 * The point at a chainage along a line: from the origin, along the whole-circle bearing, at the
 * chainage distance. In 3D the chainage runs along the slope given by the vertical bearing (zenith
 * angle, as PolarResult): horizontalDistance is then the horizontal chainage and targetHeight the point height.
 */
public class ChainagePoint extends PolarResult {

    public ChainagePoint(double originEast, double originNorth, double bearing, double chainage) {
        super(originEast, originNorth, bearing, chainage);
    }

    public ChainagePoint(double originEast, double originNorth, double originHeight,
                         double bearing, double verticalBearing, double chainage) {
        super(originEast, originNorth, originHeight, bearing, verticalBearing, chainage);
    }
}
