package unnamed;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads the points of a CSV or XYZ file of the import folder. Each line holds name, E, N, H and
 * an optional code, split by commas, or by blanks when the line has no comma. Every point goes
 * into the group named by the file: the part of its name before AppState.groupSeparator, or else
 * its name without the extension.
 */
public class PointCsvImporter {

    private static BufferedReader reader;
    private File source;

    public PointCsvImporter(Activity activity) {
    }

    /**
     * The bare file name chosen in ImportPointDataConfiguratorGUI, resolved against the import
     * folder.
     */
    public void setSource(String fileName) {
        source = new File(AppState.documentsDir, fileName);
    }

    /**
     * Blank lines are skipped. A line with fewer than four fields leaves the missing values null,
     * which the caller's check refuses. A file with no point at all throws.
     */
    public ArrayList<JobPoint> parse(String fileName) throws Exception {
        String group = fileName;
        if (group.contains(AppState.groupSeparator)) {
            group = group.substring(0, group.indexOf(AppState.groupSeparator));
        } else if (group.contains(".")) {
            group = group.substring(0, group.lastIndexOf('.'));
        }
        ArrayList<JobPoint> points = new ArrayList<JobPoint>();
        reader = new BufferedReader(new FileReader(source));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            String[] fields = line.contains(",") ? line.split(",", -1) : line.split("\\s+");
            JobPoint point = new JobPoint();
            point.setTitle(group);
            point.setName(fields[0].trim());
            if (fields.length > 3) {
                point.setEasting(fields[1].trim());
                point.setNorthing(fields[2].trim());
                point.setHeight(fields[3].trim());
            }
            if (fields.length > 4) {
                point.setCode(fields[4].trim());
            }
            points.add(point);
        }
        if (points.isEmpty()) {
            throw new Exception(source.getName());
        }
        return points;
    }

    public static void release() {
        try {
            if (reader != null) {
                reader.close();
                reader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
