package unnamed;

/**
 * Two-point transform from a local grid to a new grid. The baseline from the first to the second
 * local point is matched to the baseline between the same two points on the new grid: the
 * rotation is the difference of the two bearings and the scale the ratio of the two distances.
 * A shot point is carried over by its bearing and distance from the first local point.
 * Bearings are whole-circle bearings in degrees, clockwise from north.
 */
public class GridTransform
{
	private double originEast, originNorth, targetEast, targetNorth;
	private double newOriginEast, newOriginNorth, newTargetEast, newTargetNorth;
	private double pointEast, pointNorth;

	public GridTransform(double localE1, double localN1, double localE2, double localN2,
			double newE1, double newN1, double newE2, double newN2)
	{
		originEast = localE1;
		originNorth = localN1;
		targetEast = localE2;
		targetNorth = localN2;
		newOriginEast = newE1;
		newOriginNorth = newN1;
		newTargetEast = newE2;
		newTargetNorth = newN2;
	}

	// bearing 0-360 from north, clockwise, of the line dE, dN
	private static double bearing(double dE, double dN)
	{
		return (Math.toDegrees(Math.atan2(dE, dN)) + 360) % 360;
	}

	public double getOriginEast()
	{
		return originEast;
	}

	public double getOriginNorth()
	{
		return originNorth;
	}

	public double getTargetEast()
	{
		return targetEast;
	}

	public double getTargetNorth()
	{
		return targetNorth;
	}

	public double getTargetBearing()
	{
		return bearing(targetEast - originEast, targetNorth - originNorth);
	}

	public double getTargetDistance()
	{
		return Math.hypot(targetEast - originEast, targetNorth - originNorth);
	}

	public double getNewOriginEast()
	{
		return newOriginEast;
	}

	public double getNewOriginNorth()
	{
		return newOriginNorth;
	}

	public double getNewTargetEast()
	{
		return newTargetEast;
	}

	public double getNewTargetNorth()
	{
		return newTargetNorth;
	}

	public double getNewTargetBearing()
	{
		return bearing(newTargetEast - newOriginEast, newTargetNorth - newOriginNorth);
	}

	public double getNewTargetDistance()
	{
		return Math.hypot(newTargetEast - newOriginEast, newTargetNorth - newOriginNorth);
	}

	/**
	 * New-grid baseline bearing minus local baseline bearing, 0-360.
	 */
	public double getRotation()
	{
		return (getNewTargetBearing() - getTargetBearing() + 360) % 360;
	}

	public void setPoint(double east, double north)
	{
		pointEast = east;
		pointNorth = north;
	}

	public double getPointEast()
	{
		return pointEast;
	}

	public double getPointNorth()
	{
		return pointNorth;
	}

	/**
	 * Bearing of the shot point from the first local point.
	 */
	public double getPointBearing()
	{
		return bearing(pointEast - originEast, pointNorth - originNorth);
	}

	public double getPointDistance()
	{
		return Math.hypot(pointEast - originEast, pointNorth - originNorth);
	}

	public double getNewPointBearing()
	{
		return (getPointBearing() + getRotation()) % 360;
	}

	/**
	 * Local distance times the scale, new baseline length over local baseline length.
	 */
	public double getNewPointDistance()
	{
		return getPointDistance() * getNewTargetDistance() / getTargetDistance();
	}

	public double getNewPointEast()
	{
		return newOriginEast + new PolarOffset(getNewPointBearing(), getNewPointDistance()).getX();
	}

	public double getNewPointNorth()
	{
		return newOriginNorth + new PolarOffset(getNewPointBearing(), getNewPointDistance()).getY();
	}
}
