/*
 * Runs the app's base helpers inside a bare AppCompat activity, with no Main behind them, under
 * Robolectric. It covers the EULA and font-size dialogs, the survey data log file, DMS and decimal
 * parsing and formatting, and saving and reloading the colour scheme. It also checks that
 * LocationFinder cancels its earlier timeout timer when locating starts again. Dialog tests click
 * buttons and then idle the main looper so that the click handlers' work runs before the
 * assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    /**
     * A minimal host activity: the app theme is set before super.onCreate so that the window and
     * the AppCompat dialogs shown from it are built with the app's styles.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Each call builds a new, fully resumed host, so two calls in one test give two separate
     * activities.
     */
    private Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void eulaAcceptIsStoredForThisVersionAndDeclineFinishes() {
        Host host = host();
        new EulaDialog(host).showEulaDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting stores a boolean under "eula_1" in the default preferences, and the test looks
        // for it by that versioned key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("eula_1", false));

        Host other = host();
        // Default preferences are shared across the application, so they are cleared here so that
        // the second host starts without the accept stored above.
        PreferenceManager.getDefaultSharedPreferences(other).edit().clear().commit();
        new EulaDialog(other).showEulaDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void fontSizeDialogPlusAndMinusSaveTheSize() {
        Host host = host();
        new DialogHelper(host).showFontSizeDialog();
        FlatDialog dialog = (FlatDialog) ShadowDialog.getLatestDialog();
        TextView value = (TextView) dialog.findViewById(R.id.flat_dialog_value);
        assertEquals(String.valueOf(AppState.defaultFontSize), value.getText().toString());
        ViewGroup plus = (ViewGroup) dialog.findViewById(R.id.flat_dialog_right);
        ViewGroup minus = (ViewGroup) dialog.findViewById(R.id.flat_dialog_left);
        // Plus is the first child of the right-hand container and minus the first child of the
        // left; two pluses and one minus leave default + 1.
        plus.getChildAt(0).performClick();
        plus.getChildAt(0).performClick();
        minus.getChildAt(0).performClick();
        int expected = AppState.defaultFontSize + 1;
        assertEquals(String.valueOf(expected), value.getText().toString());
        // The size is stored in the activity's private preferences on each change, since no OK is
        // pressed here.
        assertEquals(expected, host.getPreferences(0).getInt(host.getString(R.string.saved_font_size), 0));
    }

    @Test
    public void surveyDataLogAppendsLinesToItsFile() throws Exception {
        Host host = host();
        // dataDir is redirected under the app's external files directory before initialize, which
        // creates the log under that directory.
        AppState.dataDir = new File(host.getExternalFilesDir(null), "data").getPath();
        SurveyDataLog.initialize(host);
        SurveyDataLog.appendLine("polar-oe,on,100.000,200.000");
        SurveyDataLog.appendLine("levels-tbm,bs,10.000,1.500");
        File log = new File(AppState.dataDir, host.getString(R.string.survey_data_file_name));
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Lines are written in call order, each ending with a single "\n".
        assertEquals("polar-oe,on,100.000,200.000\nlevels-tbm,bs,10.000,1.500\n", text);
    }

    @Test
    public void dmsIsParsedAndFormattedBothWays() {
        // "12.3015" reads as 12°30'15", which is 12 + 30/60 + 15/3600 = 12.5041667 degrees.
        double angle = InputParser.parseDms("12.3015");
        assertEquals(12 + 30 / 60.0 + 15 / 3600.0, angle, 1e-12);
        assertEquals("12\u00B030'15.000\"", ValueFormatter.formatDms(angle, 3));
        // format writes the angle back in the D.MMSS form, padded to seven decimals.
        assertEquals("12.3015000", ValueFormatter.format(angle, 7));
        assertEquals(-0.5, InputParser.parseDms("-0.3"), 1e-12);
        // 12.3 read as DMS is 12°30', which NumberParser.format gives as decimal degrees, 12.5.
        assertEquals("12.5", NumberParser.format(12.3));
        // Seconds that round to 60 carry into the minutes and degrees.
        assertEquals("13\u00B000'00.000\"", ValueFormatter.formatDms(12 + 59 / 60.0 + 59.9996 / 3600, 3));
        assertEquals("NaN", ValueFormatter.formatDms(Double.NaN, 3));
    }

    @Test
    public void numbersRoundHalfUpWithAPoint() {
        // 2.675 and 1.0045 are stored in binary just below their decimal values, so the expected
        // 2.68 and 1.005 show half-up rounding of the written decimal.
        assertEquals(2.68, ValueFormatter.round(2.675, 2), 0);
        assertEquals("1.005", ValueFormatter.formatDecimal(1.0045, 3));
        assertEquals("100.000", ValueFormatter.formatDecimal("100", 3));
        // 123.456789012 keeps nine significant digits, three before the point and six after.
        assertEquals("123.456789", ValueFormatter.formatSci(123.456789012, 9));
        assertEquals("1.23", ValueFormatter.trimDigits("1.23456", 2));
        // An angle of -90 is brought into the 0–360 range as 270.
        assertEquals(270.0, ValueFormatter.reduceAngle(-90), 0);
    }

    @Test
    public void savedSchemeComesBackWithItsStyleAndColours() {
        Host host = host();
        // Constructing the ThemeManager with a default id loads the stored scheme, which falls
        // back to that default when none is saved.
        new ThemeManager(host, R.id.black_on_white);
        assertEquals(R.id.black_on_white, ThemeManager.loadSavedTheme());
        ThemeManager.saveTheme(R.id.green_on_black, ThemeManager.getStyleFor(R.id.green_on_black));
        // flush makes the saved scheme land in preferences before a new ThemeManager reads it.
        PreferenceSync.flush();

        // As at the next start of the app.
        new ThemeManager(host, R.id.black_on_white);
        int scheme = ThemeManager.loadSavedTheme();
        assertEquals(R.id.green_on_black, scheme);
        assertEquals(R.style.Scheme_GreenOnBlack, ThemeManager.getStyleFor(scheme));
        ThemeManager theme = ThemeManager.getInstance();
        // Colour resources are resolved through the host's resources; the green-on-black scheme
        // gives this green text on an opaque black background.
        assertEquals(0xFF40E050, ColorResolver.resolve(host, theme.getTextColor()));
        assertEquals(0xFF000000, ColorResolver.resolve(host, theme.getBackgroundColor()));
        assertEquals(R.drawable.bg_green_on_black, theme.getBackgroundResource());
    }

    /**
     * Passes only if IllegalStateException is thrown, which java.util.Timer raises when a task is
     * scheduled on a cancelled timer.
     */
    @Test(expected = IllegalStateException.class)
    public void locatingAgainCancelsTheEarlierTimeout() {
        Host host = host();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location permission is granted and the GPS provider is enabled so that startLocating
        // gets as far as creating its timeout timer.
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationFinder finder = new LocationFinder();
        LocationFinder.LocationCallback callback = new LocationFinder.LocationCallback() {
            public void onLocationFound(Location loc) {
            }
        };
        finder.startLocating(host, callback);
        // The timer of the first call is read before the second call replaces it, since
        // LocationFinder keeps a single timer field.
        Timer first = finder.timer;
        finder.startLocating(host, callback);
        // A cancelled timer, whose thread has ended, takes no more tasks.
        first.schedule(new TimerTask() {
            public void run() {
            }
        }, 0);
    }
}
