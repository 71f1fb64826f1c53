package unnamed;

/**
 * Settings of the app's file handling; name is the extension given to the files it writes.
 */
public abstract class ThemeSettings {
    public String name;
}
