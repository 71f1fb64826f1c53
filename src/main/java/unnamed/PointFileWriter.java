package unnamed;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes a text file line by line. One writer at a time: getInstance gives it, release closes
 * the file and drops it.
 */
public class PointFileWriter {
    private static PointFileWriter instance;
    private PrintWriter writer;

    public static PointFileWriter getInstance() {
        if (instance == null) {
            instance = new PointFileWriter();
        }
        return instance;
    }

    /**
     * Creates or empties the file at path.
     */
    public void open(String path) {
        try {
            writer = new PrintWriter(new FileWriter(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeLine(String line) {
        writer.println(line);
    }

    public static void release() {
        if (instance != null && instance.writer != null) {
            instance.writer.close();
        }
        instance = null;
    }
}
