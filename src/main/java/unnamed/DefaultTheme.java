/*
 * Theme settings named ".csv", which AppState uses as its file extension.
 */
package unnamed;

public class DefaultTheme extends ThemeSettings {

    public DefaultTheme() {
        name = ".csv";
    }
}
