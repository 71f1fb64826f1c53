/*
 * Plain JUnit checks of the two-point grid transform, 3D chainage along a slope, and the
 * point-file writer and reader. The transform rotates and scales local shots so that a local
 * baseline matches a new one. The file test writes points through the singleton writer, reads them
 * back through the reader, and releases each singleton after use. It also expects a file of only
 * one line to be refused with an IOException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class TransformChainRulesTest {

    private static final double EPS = 1e-9;

    @Test
    public void twoPointTransformRotatesAndScales() {
        // local baseline east 100, new baseline north 100: rotation 270, scale 1
        GridTransform t = new GridTransform(0, 0, 100, 0, 1000, 1000, 1000, 1100);
        // The local baseline from (0,0) to (100,0) has bearing 90 and the new one from (1000,1000)
        // to (1000,1100) has bearing 0, so the rotation is 0 − 90, brought into range as 270.
        assertEquals(90, t.getTargetBearing(), EPS);
        assertEquals(0, t.getNewTargetBearing(), EPS);
        assertEquals(270, t.getRotation(), EPS);
        // Point (50,0) lies halfway along the local baseline, so it lands halfway along the new
        // one, at (1000,1050).
        t.setPoint(50, 0);
        assertEquals(1000, t.getNewPointEast(), 1e-6);
        assertEquals(1050, t.getNewPointNorth(), 1e-6);
        // new baseline twice as long: the shot's distance doubles, its local distance stays
        GridTransform s = new GridTransform(10, 20, 10, 120, 500, 500, 700, 500);
        assertEquals(90, s.getRotation(), EPS);
        // (10,70) is 50 along a local baseline of length 100; the new baseline is 200 long, so the
        // scale is 2 and the point lands 100 east of (500,500), at (600,500).
        s.setPoint(10, 70);
        assertEquals(50, s.getPointDistance(), EPS);
        assertEquals(100, s.getNewPointDistance(), EPS);
        assertEquals(600, s.getNewPointEast(), 1e-6);
        assertEquals(500, s.getNewPointNorth(), 1e-6);
    }

    @Test
    public void chainage3dRunsAlongTheSlope() {
        // zenith 60: 30 along the slope is 25.981 horizontally and 15 up
        ChainagePoint p = new ChainagePoint(1000, 2000, 100, 90, 60, 30);
        assertEquals(Math.sqrt(675), p.getHorizontalDistance(), EPS);
        assertEquals(1000 + Math.sqrt(675), p.getEasting(), EPS);
        assertEquals(2000, p.getNorthing(), 1e-9);
        // The rise is 30 · cos 60° = 15, added to the origin height of 100.
        assertEquals(115, p.getTargetHeight(), EPS);
        assertEquals(115, p.getValue(), EPS);
        // level line (zenith 90) keeps the origin height
        assertEquals(100, new ChainagePoint(0, 0, 100, 0, 90, 30).getTargetHeight(), EPS);
    }

    @Test
    public void pointFileIsReadBackAndAOneLineFileIsRefused() throws IOException {
        File dir = Files.createTempDirectory("pf").toFile();
        String path = new File(dir, "two.csv").getPath();
        PointFileWriter writer = PointFileWriter.getInstance();
        // The writer is a shared instance, so release must come before the same path is read.
        writer.open(path);
        writer.writeLine("P1,1000.000,2000.000,10.500");
        writer.writeLine("P2,1010.000,2020.000,11.000");
        PointFileWriter.release();

        // The reader is built with a null argument, so reading from a path needs nothing more from
        // it.
        PointFileReader reader = new PointFileReader(null);
        reader.open(path);
        // Each CSV line is read back as name, easting, northing and height, in file order.
        ArrayList<Telemetry> points = reader.readPoints();
        PointFileReader.release();
        assertEquals(2, points.size());
        assertEquals("P2", points.get(1).getName());
        assertEquals(1010, points.get(1).getEasting(), EPS);
        assertEquals(2020, points.get(1).getNorthing(), EPS);
        assertEquals(11, points.get(1).getHeight(), EPS);

        File one = new File(dir, "one.csv");
        Files.write(one.toPath(), "P1,1000,2000,10".getBytes());
        reader.open(one.getPath());
        try {
            reader.readPoints();
            fail("a one-line file is refused");
        } catch (IOException expected) {
        } finally {
            // The reader is released in finally, so it is not left holding the file whether or not
            // the refusal is thrown.
            PointFileReader.release();
        }
    }
}
