package unnamed;

import android.content.Context;

/**
 * Holds the context the ThemeManager was created with. clear() lets it go when the main screen
 * closes; the next screen then creates a new ThemeManager.
 */
public class ContextHolder {
    static Context context;

    public static void clear() {
        context = null;
    }
}
