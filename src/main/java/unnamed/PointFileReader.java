package unnamed;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a CSV file of points, one point a line, "name,E,N,H" (a code after H is not read), the
 * layout the points export and the transform write. Each point comes back as a Telemetry with the
 * name, E in easting, N in northing and H in height.
 */
public class PointFileReader {
    private static BufferedReader reader;

    public PointFileReader(Activity activity) {
    }

    /**
     * Opens the file at path. A missing file is reported when the points are read.
     */
    public void open(String path) {
        try {
            reader = new BufferedReader(new FileReader(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws when the file is missing, holds fewer than two lines (blank lines are skipped), or a
     * line has not a name and three numbers.
     */
    public ArrayList<Telemetry> readPoints() throws IOException {
        if (reader == null) {
            throw new IOException("no file");
        }
        ArrayList<String> rows = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().length() > 0) {
                rows.add(line);
            }
        }
        if (rows.size() < 2) {
            throw new IOException("one line");
        }
        ArrayList<Telemetry> points = new ArrayList<>();
        for (String row : rows) {
            String[] fields = row.split(",");
            Telemetry point = new Telemetry();
            point.setName(fields[0]);
            point.setEasting(Double.parseDouble(fields[1].trim()));
            point.setNorthing(Double.parseDouble(fields[2].trim()));
            point.setHeight(Double.parseDouble(fields[3].trim()));
            points.add(point);
        }
        return points;
    }

    public static void release() {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        reader = null;
    }
}
