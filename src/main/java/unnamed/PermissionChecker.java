/*
 * Each method asks ContextCompat whether one location permission is granted at this moment. It
 * returns true only for PERMISSION_GRANTED and never prompts the user.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Checks the location permissions; asking for them is the editor's part.
 */
public class PermissionChecker {

	public static boolean hasFineLocation(AppCompatActivity activity) {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasCoarseLocation(AppCompatActivity activity) {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
}
