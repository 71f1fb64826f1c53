package unnamed;

import java.util.ArrayList;

/**
 * The settings in use; MainActivity registers its own and clears the list when it closes.
 */
public class ThemeRegistry {
    private static final ArrayList<ThemeSettings> settings = new ArrayList<>();

    public static void register(ThemeSettings theme) {
        settings.add(theme);
    }

    public static void clear() {
        settings.clear();
    }
}
