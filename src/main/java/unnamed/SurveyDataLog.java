/*
 * Keeps one survey data file in the directory named by AppState.dataDir and appends text lines to
 * it. initialize must run first: it stores the activity, creates the directory and file if absent,
 * and sets dataFile, which the other methods read. appendLine opens, writes and closes its own
 * appending writer per line, apart from the shared writer that openWriter and closeWriter manage.
 * All state is static.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import androidx.appcompat.app.AppCompatActivity;

import org.obsania.sope2.R;

public class SurveyDataLog {

    public static File dataFile;
    public static File dataDir;
    private static SurveyDataLog instance = new SurveyDataLog();
    private static AppCompatActivity activity;
    private static PrintWriter writer;

    private SurveyDataLog(){}

    public static void initialize(AppCompatActivity context) {
        activity = context;
        dataDir = new File(AppState.dataDir);
        try {
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // The file name comes from a string resource, which is why the activity is stored first.
        dataFile = new File(dataDir + File.separator + activity.getString(R.string.survey_data_file_name));
        if(!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void appendLine(String line) {
        // Skipped silently until initialize sets dataFile; a deleted file is not recreated here.
        if(dataFile != null) {
            try {
                if(dataFile.exists()) {
                    // This local writer shadows the static one; true means append rather than
                    // overwrite.
                    PrintWriter writer = new PrintWriter(new FileOutputStream(dataFile, true));
                    writer.println(line);
                    writer.flush();
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasDataFile() {
        return dataFile != null && dataFile.exists();
    }

    public static void closeWriter() {
        try {
            if(writer != null) {
                writer.flush();
                writer.close();
                // Clearing the field makes a second closeWriter call do nothing.
                writer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SurveyDataLog getInstance() {
        return instance;
    }

    public static void openWriter() {
        try {
            writer = new PrintWriter(new FileOutputStream(dataFile, true));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
