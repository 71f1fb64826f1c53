package unnamed;

/**
 * Told by ThemeManager when a colour scheme was picked on another screen.
 */
public interface ColorListener {
    void applyColorScheme(int schemeId);
}
