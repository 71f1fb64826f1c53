/*
 * Maps each colour scheme, identified by a view id, to a style, colour resource ids and drawables
 * through parallel arrays indexed by the scheme's position. The chosen scheme id is stored as an
 * int in the default shared preferences. The constructor must run first: it hands the context and
 * preferences to ContextHolder and PreferenceSync, records itself as the shared instance and loads
 * the saved scheme. Static methods then work through that instance and those preferences, while
 * the instance getters return the current scheme's entries. saveTheme changes both the stored and
 * the current scheme, and selectColor forwards a choice to the attached listener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.obsania.sope2.R;

/**
 * The colour schemes. A scheme is known by the id of its view in the colour panel
 * (layout color_schemes); for each scheme this class names its style, its colours (colour
 * resource ids, for ColorResolver) and its drawables. The chosen scheme is kept in the default
 * preferences.
 */
public class ThemeManager {

    /**
     * This key holds the scheme id. The string preferences use the same default store, so no other
     * key may use this name.
     */
    private static final String schemeKey = "color_scheme";

    /**
     * Every array below is parallel to this one: entry i belongs to scheme i. A new scheme needs
     * an entry at the same position in every array, or the getters run past the end of a shorter
     * one.
     */
    private static final int[] schemes = {R.id.black_on_white, R.id.white_on_black, R.id.green_on_black, R.id.red_on_black};
    private static final int[] styles = {R.style.Scheme_BlackOnWhite, R.style.Scheme_WhiteOnBlack, R.style.Scheme_GreenOnBlack, R.style.Scheme_RedOnBlack};

    private static final int[] textColors = {R.color.black, R.color.white, R.color.freshgreen, R.color.brightred};
    private static final int[] backgroundColors = {R.color.white, R.color.black, R.color.black, R.color.black};
    private static final int[] titleColors = {R.color.black, R.color.white, R.color.freshgreen, R.color.brightred};
    private static final int[] iconColors = {R.color.darkgrey, R.color.lightgrey, R.color.freshgreen, R.color.brightred};
    private static final int[] buttonTextColors = {R.color.black, R.color.white, R.color.freshgreen, R.color.brightred};
    private static final int[] lineColors = {R.color.black, R.color.white, R.color.freshgreen, R.color.brightred};
    private static final int[] fillColors = {R.color.lightgrey, R.color.darkgrey, R.color.darkgreen, R.color.darkred};
    private static final int[] labelColors = {R.color.black, R.color.white, R.color.freshgreen, R.color.brightred};
    private static final int[] pointColors = {R.color.brightred, R.color.brightred, R.color.brightyellow, R.color.brightyellow};
    private static final int[] angleColors = {R.color.blue, R.color.brightyellow, R.color.brightyellow, R.color.brightyellow};
    private static final int[] activeColors = {R.color.darkgreen, R.color.freshgreen, R.color.brightyellow, R.color.brightyellow};
    private static final int[] inactiveColors = {R.color.grey, R.color.grey, R.color.grey, R.color.grey};
    private static final int[] foregroundColors = {R.color.black, R.color.white, R.color.freshgreen, R.color.brightred};

    private static final int[] backgrounds = {R.drawable.bg_black_on_white, R.drawable.bg_white_on_black, R.drawable.bg_green_on_black, R.drawable.bg_red_on_black};
    private static final int[] buttonBackgrounds = {R.drawable.button_bg_black_on_white, R.drawable.button_bg_white_on_black, R.drawable.button_bg_green_on_black, R.drawable.button_bg_red_on_black};
    private static final int[] inputBackgrounds = {R.drawable.input_bg_black_on_white, R.drawable.input_bg_white_on_black, R.drawable.input_bg_green_on_black, R.drawable.input_bg_red_on_black};
    private static final int[] dividers = {R.drawable.divider_black_on_white, R.drawable.divider_white_on_black, R.drawable.divider_green_on_black, R.drawable.divider_red_on_black};
    private static final int[] cursors = {R.drawable.cursor_black_on_white, R.drawable.cursor_white_on_black, R.drawable.cursor_green_on_black, R.drawable.cursor_red_on_black};

    /**
     * This is the last manager constructed. The static methods use it without a null check, so
     * calling them before any constructor has run throws NullPointerException.
     */
    private static ThemeManager instance;

    private final int defaultColorId;
    private int themeId;
    private ColorListener listener;

    public ThemeManager(Context context, int defaultColorId) {
        ContextHolder.context = context;
        // The preferences and defaultColorId are set before loadSavedTheme, because it reads
        // preferences() and instance.defaultColorId.
        PreferenceSync.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.defaultColorId = defaultColorId;
        instance = this;
        themeId = loadSavedTheme();
    }

    /**
     * Null until a screen has created the manager, and again after ContextHolder.clear().
     */
    public static ThemeManager getInstance() {
        // The instance itself is kept, but it is hidden while the context is null.
        return ContextHolder.context == null ? null : instance;
    }

    public static void attach(ColorListener colorListener) {
        // Only one listener is kept; attaching another replaces it.
        instance.listener = colorListener;
    }

    private static SharedPreferences preferences() {
        return PreferenceSync.preferences;
    }

    /**
     * The saved scheme id, or the default scheme's before any was saved.
     */
    public static int loadSavedTheme() {
        return preferences().getInt(schemeKey, instance.defaultColorId);
    }

    public static int getStyleFor(int schemeId) {
        // An unknown id gives index -1, which Math.max raises to 0, so it gets the first scheme's
        // style.
        return styles[Math.max(indexOf(schemeId), 0)];
    }

    /**
     * Saves the scheme and makes it current at once, so the getters return its values from now
     * on. The style is the scheme's own (getStyleFor) and is not stored.
     */
    public static void saveTheme(int schemeId, int styleId) {
        // apply() writes in the background; PreferenceSync.flush() commits before the app closes.
        preferences().edit().putInt(schemeKey, schemeId).apply();
        // The current id is set directly, so the getters switch without reading the preferences
        // again.
        instance.themeId = schemeId;
    }

    /**
     * After a scheme was picked on another screen, the attached listener (the main screen)
     * applies it as well.
     */
    public static void selectColor(int schemeId) {
        // Without an attached listener the choice is only saved, not applied.
        if (instance.listener != null) {
            instance.listener.applyColorScheme(schemeId);
        }
    }

    /**
     * Never null: a missing key reads as "".
     */
    public static String getPreference(String key) {
        return preferences().getString(key, "");
    }

    /**
     * The value comes before the key, the reverse of getPreference's single key argument.
     */
    public static void setPreference(String value, String key) {
        preferences().edit().putString(key, value).apply();
    }

    private static int indexOf(int schemeId) {
        // Linear search over the four ids; -1 means the id is no scheme's.
        for (int i = 0; i < schemes.length; i++) {
            if (schemes[i] == schemeId) {
                return i;
            }
        }
        return -1;
    }

    // An id that is no scheme's reads as the first scheme.
    private int current() {
        // For example, a saved id that no longer matches any entry gives index 0, the
        // black-on-white entries.
        return Math.max(indexOf(themeId), 0);
    }

    public int getThemeId() {
        return themeId;
    }

    /**
     * This and the colour getters below return resource ids, not colour values.
     */
    public int getTextColor() {
        return textColors[current()];
    }

    public int getBackgroundColor() {
        return backgroundColors[current()];
    }

    public int getTitleColor() {
        return titleColors[current()];
    }

    public int getIconColor() {
        return iconColors[current()];
    }

    public int getButtonTextColor() {
        return buttonTextColors[current()];
    }

    public int getLineColor() {
        return lineColors[current()];
    }

    public int getFillColor() {
        return fillColors[current()];
    }

    public int getLabelColor() {
        return labelColors[current()];
    }

    public int getPointColor() {
        return pointColors[current()];
    }

    public int getAngleColor() {
        return angleColors[current()];
    }

    public int getActiveColor() {
        return activeColors[current()];
    }

    public int getInactiveColor() {
        return inactiveColors[current()];
    }

    public int getForegroundColor() {
        return foregroundColors[current()];
    }

    /**
     * The background, button, input, divider and cursor getters return drawable resource ids for
     * the current scheme.
     */
    public int getBackgroundResource() {
        return backgrounds[current()];
    }

    public int getButtonBackground() {
        return buttonBackgrounds[current()];
    }

    public int getInputBackground() {
        return inputBackgrounds[current()];
    }

    public int getDivider() {
        return dividers[current()];
    }

    public int getCursorDrawable() {
        return cursors[current()];
    }

    // The icons are grey shapes, readable on every scheme; most screens tint them as well.
    public int getDecToDmsIcon() {
        return R.drawable.key_dec_to_dms;
    }

    public int getDmsToDecIcon() {
        return R.drawable.key_dms_to_dec;
    }

    public int getDbKeyIcon() {
        return R.drawable.key_db;
    }

    public int getMinusKeyIcon() {
        return R.drawable.key_minus;
    }

    public int getDeleteKeyIcon() {
        return R.drawable.key_delete;
    }

    public int getAddIcon() {
        return R.drawable.ic_add;
    }

    public int getBackIcon() {
        return R.drawable.ic_back;
    }

    public int getUpIcon() {
        return R.drawable.ic_up;
    }

    public int getImportIcon() {
        return R.drawable.ic_import;
    }

    public int getExportIcon() {
        return R.drawable.ic_export;
    }

    public int getSearchIcon() {
        return R.drawable.ic_search;
    }

    public int getCameraIcon() {
        return R.drawable.ic_camera;
    }

    public int getMicIcon() {
        return R.drawable.ic_mic;
    }

    public int getDeleteIcon() {
        return R.drawable.ic_delete;
    }

    public int getAcceptIcon() {
        return R.drawable.ic_accept;
    }
}
