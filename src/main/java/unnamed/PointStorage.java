package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Writes exported points into a file of the documents folder, where imports are read too, one point a line as
 * name,E,N,H,code, the layout PointCsvImporter reads back.
 */
public class PointStorage {

    private static PointStorage instance;
    private static PrintWriter writer;

    public static PointStorage getInstance(Context context) {
        if (instance == null) {
            instance = new PointStorage();
        }
        return instance;
    }

    /**
     * Creates (or empties) the file under AppState.documentsDir. Failures are only printed,
     * and writePoint then writes nothing.
     */
    public void startFile(String fileName) {
        closeFile();
        try {
            File folder = new File(AppState.documentsDir);
            folder.mkdirs();
            writer = new PrintWriter(new FileOutputStream(new File(folder, fileName), false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writePoint(JobPoint point) {
        if (writer != null) {
            writer.println(point.getName() + "," + point.getEasting() + "," + point.getNorthing() + ","
                    + point.getHeight() + "," + point.getCode());
        }
    }

    public static void closeFile() {
        if (writer != null) {
            writer.flush();
            writer.close();
            writer = null;
        }
    }
}
