package unnamed;

import java.io.File;

import org.obsania.sope2.R;

/**
 * State shared by every screen: the current job, the app's folders, text sizes and the point
 * handed between the points screens and the calculators. MainActivity fills in the folders and
 * the screen size at start-up.
 */
public class AppState {

    public static String jobName;

    /** <external files dir>/<app name>; photos and data folders sit inside it. */
    public static String appDirectory;
    public static String photosFolderName = "photos";
    public static String photosDir;
    public static String dataFolderName = "data";
    /** Job and journal databases and the survey data log. */
    public static String dataDir;
    /** Public Documents/<app name>: files the user exchanges (setting-out, CSV, import, export). */
    public static String documentsDir;
    public static File picturesDir;

    /** Extension of the point and setting-out files the app lists and writes. */
    public static String outFileExtension = new DefaultTheme().name;
    /** Group name and the rest of an imported file's name are split at this. */
    public static String groupSeparator = "_";
    public static String helpFooter = "";
    /** Extra key (and value) that starts the points screen in pick mode. */
    public static String pickModeKey = "pick_mode";

    public static float textSize = 16f;
    public static float titleTextSize = 20f;
    public static int screenWidth;
    public static int screenHeight;
    public static int defaultFontSize = 24;
    public static int diaryFontSize = 18;
    public static int maxFontSizeLimit = 100;
    public static long animationDuration = 600L;
    public static int defaultTheme = R.id.black_on_white;

    /** The point being edited, or picked for a calculator. */
    public static JobPoint currentPoint;
}
