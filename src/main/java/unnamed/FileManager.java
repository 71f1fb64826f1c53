package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * The store of the setting-out file: the files in the work folder (AppState.documentsDir), the one
 * chosen for output, and the points added to it. A setting-out file holds one point a line,
 * "name,E,N,H,code", E, N and H to three decimals; each point's name is its prefix followed by the
 * next number in the file.
 */
public class FileManager {

    public static class Format {
        public String formatName = "CSV";

        public boolean accepts(String fileName) {
            return fileName.endsWith(AppState.outFileExtension);
        }
    }

    public static final Format format = new Format();

    private static FileManager instance;

    private File outputFile;
    private FileWriter writer;
    private int pointCount;

    public static FileManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public File[] listFiles() {
        File dir = new File(AppState.documentsDir);
        dir.mkdirs();
        return dir.listFiles();
    }

    /**
     * Makes the named file of the work folder the output; its points are counted so that the names
     * go on from them.
     */
    public void setOutputFile(String fileName) {
        flush();
        outputFile = new File(AppState.documentsDir, fileName);
        pointCount = 0;
        if (outputFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(outputFile))) {
                while (reader.readLine() != null) {
                    pointCount++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the point to the output file; with no file chosen yet there is nowhere to write it.
     */
    public void add(Telemetry point) {
        if (outputFile == null) {
            return;
        }
        try {
            if (writer == null) {
                outputFile.getParentFile().mkdirs();
                writer = new FileWriter(outputFile, true);
            }
            pointCount++;
            writer.write(String.format(Locale.US, "%s%d,%.3f,%.3f,%.3f,%s\n", point.getName(), pointCount,
                    point.getEasting(), point.getNorthing(), point.getValue(), point.getCode()));
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the output file after a run of points; the next add opens it again.
     */
    public void flush() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }
}
