/*
 * Plain JUnit checks, with no Android runtime, of the survey solvers. Bearings run clockwise from
 * north with easting first, vertical angles are zenith angles, PolarResult is checked as the
 * inverse of RectangularSolver, stakeout offsets are signed by side, levels are reduced by height
 * of collimation and pipe slopes carry a signed gradient.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalcSolversTest {

    private static final double EPS = 1e-9;

    @Test
    public void joinBearingInFourQuadrantsAndOnTheAxes() {
        // Each row is {dE, dN, bearing}: a pure east offset (100, 0) gives 90, which shows
        // bearings measured clockwise from north.
        double[][] cases = {
                {0, 100, 0}, {100, 0, 90}, {0, -100, 180}, {-100, 0, 270},
                {100, 100, 45}, {100, -100, 135}, {-100, -100, 225}, {-100, 100, 315}};
        for (double[] c : cases) {
            RectangularSolver join = new RectangularSolver(1000, 2000, 1000 + c[0], 2000 + c[1]);
            assertEquals("bearing to " + c[0] + "," + c[1], c[2], join.getHeading(), EPS);
            assertEquals(Math.hypot(c[0], c[1]), join.getHorizontalDistance(), EPS);
        }
    }

    @Test
    public void joinIn3dGivesZenithAngleAndSlopeDistance() {
        // From (0,0,10) to (30,40,60) the horizontal is hypot(30,40) = 50 and the rise is 50,
        // giving zenith 45; equal heights give 90, and falling by 50 gives 135.
        RectangularSolver up = new RectangularSolver(0, 0, 10, 30, 40, 60);
        assertEquals(50, up.getHorizontalDistance(), EPS);
        assertEquals(Math.hypot(50, 50), up.getSlopeDistance(), EPS);
        assertEquals(45, up.getVerticalAngle(), EPS);
        assertEquals(90, new RectangularSolver(0, 0, 5, 30, 40, 5).getVerticalAngle(), EPS);
        assertEquals(135, new RectangularSolver(0, 0, 60, 30, 40, 10).getVerticalAngle(), EPS);
    }

    @Test
    public void polarIsTheInverseOfTheJoin() {
        PolarResult p = new PolarResult(1000, 2000, 45, 100);
        assertEquals(1070.711, p.getEasting(), 0.0005);
        assertEquals(2070.711, p.getNorthing(), 0.0005);
        double[] bearings = {0, 90, 180, 270, 30, 120, 210, 300};
        for (double b : bearings) {
            PolarResult t = new PolarResult(500, 600, b, 25);
            RectangularSolver back = new RectangularSolver(500, 600, t.getEasting(), t.getNorthing());
            // A bearing of 0 can come back as exactly 360, so 360 is mapped to 0 before comparing.
            assertEquals(b, back.getHeading() == 360 ? 0 : back.getHeading(), 1e-7);
            assertEquals(25, back.getHorizontalDistance(), 1e-9);
        }
        // 3D: zenith 60, slope 100 -> horizontal 86.603, rise 50; the height is also the stored value
        PolarResult s = new PolarResult(0, 0, 10, 90, 60, 100);
        assertEquals(86.603, s.getHorizontalDistance(), 0.0005);
        assertEquals(86.603, s.getEasting(), 0.0005);
        assertEquals(0, s.getNorthing(), 1e-9);
        assertEquals(60, s.getTargetHeight(), 1e-9);
        assertEquals(60, s.getValue(), 1e-9);
    }

    @Test
    public void stakeoutOffsetIsPositiveRightOfTheLine() {
        // The line runs north from (0,0) to (0,100), and point (3,40) lies 3 to its right (east),
        // so the offset is +3; looking back to the line from the point is bearing 270 over 3.
        StakeoutSolver right = new StakeoutSolver(0, 0, 0, 100, 3, 40);
        assertEquals(0, right.getBaseBearing(), EPS);
        assertEquals(100, right.getBaseDistance(), EPS);
        assertEquals(3, right.getOffset(), EPS);
        assertEquals(270, right.getPointBearing(), EPS);
        assertEquals(3, right.getPointDistance(), EPS);
        // The line runs east, so point (40,4) lies 4 to its left and gets offset -4, with bearing
        // 180 back to the line.
        StakeoutSolver left = new StakeoutSolver(0, 0, 100, 0, 40, 4);
        assertEquals(90, left.getBaseBearing(), EPS);
        assertEquals(-4, left.getOffset(), EPS);
        assertEquals(180, left.getPointBearing(), EPS);
        // Point (50,50) lies on the line from (0,0) to (100,100), so there is no offset and the
        // bearing to the line is NaN.
        assertTrue(Double.isNaN(new StakeoutSolver(0, 0, 100, 100, 50, 50).getPointBearing()));
    }

    @Test
    public void levelsByHeightOfCollimation() {
        // HPC = 100.0 + 1.455 = 101.455, and RL = 101.455 − 2.125 = 99.330; both come back as
        // three-decimal strings.
        LevelReduction r = new LevelReduction(100.0, 1.455, 2.125);
        assertEquals("101.455", r.getHpc());
        assertEquals("99.330", r.getRl());
    }

    @Test
    public void pipeGradientSignAndLevelGround() {
        // From 10.0 down to 9.5 over 20 the difference is -0.5: 1 in 40 and -2.5 %. Reversing the
        // ends makes the percent positive.
        PipeSlope fall = new PipeSlope(10.0, 9.5, 20.0);
        assertEquals(-0.5, fall.getHeightDifference(), EPS);
        assertEquals("1 in 40.000", fall.getGradient());
        assertEquals("-2.500", fall.getPercent());
        assertEquals("2.500", new PipeSlope(9.5, 10.0, 20.0).getPercent());
        PipeSlope level = new PipeSlope(10.0, 10.0, 20.0);
        // With no height difference the ratio is shown as 1 in ∞, while the percent is 0.000.
        assertEquals("1 in \u221e", level.getGradient());
        assertEquals("0.000", level.getPercent());
    }
}
