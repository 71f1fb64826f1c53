/*
 * Converts a compass-style angle in degrees and a length into x and y offsets. 0 degrees points
 * along +y and the angle runs clockwise toward +x. Each quadrant branch works out to x =
 * length·sin(angle) and y = length·cos(angle); for example, angle 30 and length 2 give x = 1 and y
 * ≈ 1.732.
 */
package unnamed;

public class PolarOffset
{

	double x = 0;
	double y = 0;

	public PolarOffset(double angle, double length)
	{

		// Adding 360 before the modulo maps angles from -360 upward into [0, 360); 450 becomes 90.
		angle = angle + 360;
		angle = angle % 360;

		if (angle < 90)
		{
			x = Math.sin(degreesToRadians(angle)) * length;
			y = Math.cos(degreesToRadians(angle)) * length;
		}

		else if (angle < 180)
		{
			angle = 180 - angle; // Set angle to 0-90
			x = Math.sin(degreesToRadians(angle)) * length;
			y = Math.cos(degreesToRadians(angle)) * length * -1;
		}

		else if (angle < 270)
		{
			angle = 270 - angle;
			x = Math.cos(degreesToRadians(angle)) * length * -1;
			y = Math.sin(degreesToRadians(angle)) * length * -1;
		}

		else if (angle < 360)
		{
			angle = 360 - angle; // Set to 0-90
			x = Math.sin(degreesToRadians(angle)) * length * -1;
			y = Math.cos(degreesToRadians(angle)) * length;
		}

	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double degreesToRadians(double degrees)
	{
		return Math.toRadians(degrees);
	}
}
