package unnamed;

import android.content.SharedPreferences;

/**
 * The preferences ThemeManager writes with apply(); flush() writes them to disk before the app
 * closes.
 */
public class PreferenceSync {
    static SharedPreferences preferences;

    public static void flush() {
        if (preferences != null) {
            preferences.edit().commit();
        }
    }
}
