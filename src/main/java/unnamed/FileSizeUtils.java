package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole asset files; the help text is assets/help.txt.
 */
public class FileSizeUtils {

    public static String getHelpText(Context context) {
        try {
            InputStream in = context.getAssets().open("help.txt");
            // An asset stream reports its full size as available.
            byte[] buffer = new byte[in.available()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            return new String(buffer, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
