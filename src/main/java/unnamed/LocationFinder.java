/*
 * Gets one location fix from the GPS or network provider, or falls back to the last known location
 * after 20 seconds. startLocating registers listeners for each enabled and permitted provider and
 * starts a timeout timer. The first fix from either listener cancels the timer, reports the fix
 * through LocationCallback and removes both listeners. If no fix arrives, LocationTimeoutTask
 * removes the listeners and reports the newer last-known location, or null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder
{
	private androidx.appcompat.app.AppCompatActivity activity;
	Timer timer;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	
	LocationCallback callback;
	LocationManager locationManager;
	
	/**
	 * Returns false only when neither provider is enabled. It returns true even if no listener
	 * could be registered because permissions are missing or a SecurityException was caught, in
	 * which case only the timeout reports.
	 */
	public boolean startLocating(androidx.appcompat.app.AppCompatActivity act, LocationCallback cb)
	{
		activity = act;
		
		Context context = activity.getApplicationContext();
		callback = cb;
		
		// The location manager is created once; the settings screen opens only on that first call
		// when GPS is off, and the method continues without waiting for the user.
		if (locationManager == null)
		{
			locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				activity.startActivity((new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
			}
		}

		try
		{
			// Provider flags are read on every call and later also decide which last-known
			// locations the timeout asks for.
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}

		catch (Exception e)
		{
		}

		try
		{
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}

		catch (Exception e)
		{
		}

		// Either network or gps must be available
		if (!gpsEnabled && !networkEnabled)
		{
			return false;
		}

		else
		{
			try
			{
				// Start getting location from gps or network
				if (gpsEnabled && PermissionChecker.hasFineLocation(activity))
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);

				if (networkEnabled && PermissionChecker.hasCoarseLocation(activity))
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);

				// Start a timer to cancel loaction updates, in place of any earlier one
				if (timer != null)
					timer.cancel();
				timer = new Timer();
				// 20000 ms: after 20 seconds without a fix, the timeout task reports a fallback.
				timer.schedule(new LocationTimeoutTask(), 20000);
			}

			catch (SecurityException e)
			{
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Whichever listener fires first cancels the timeout and removes both listeners, so the
	 * callback normally gets a single fix.
	 */
	LocationListener gpsListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			// Cancel timer and listeners
			timer.cancel();
			
			callback.onLocationFound(location);
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(networkListener);
		}

		public void onProviderDisabled(String provider) {}

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	LocationListener networkListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			// Cancel timer and listeners
			timer.cancel();
			
			callback.onLocationFound(location);
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(gpsListener);
		}

		public void onProviderDisabled(String provider) {}

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	/**
	 * Runs on the Timer's own background thread, so the callback is called off the main thread in
	 * this path.
	 */
	class LocationTimeoutTask extends TimerTask
	{
		public void run()
		{
			try
			{	
				// Cancel timer and listeners
				timer.cancel();
				locationManager.removeUpdates(gpsListener);
				locationManager.removeUpdates(networkListener);
				
				Location gpsLoc = null;
				Location netLoc = null;
				
				if (gpsEnabled && PermissionChecker.hasFineLocation(activity))
				{
					gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (networkEnabled && PermissionChecker.hasCoarseLocation(activity))
				{
					netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
		
				// If there are both values, use the latest
				if (gpsLoc != null && netLoc != null)
				{
					// Example: GPS time 1000 and network time 2000 picks the network fix; equal
					// times also pick network because the test is strict.
					if (gpsLoc.getTime() > netLoc.getTime())
						callback.onLocationFound(gpsLoc);
		
					else
						callback.onLocationFound(netLoc);
		
					return;
				}
		
				// if either value is non-null, use it
				if (gpsLoc != null)
				{
					callback.onLocationFound(gpsLoc);
					return;
				}
		
				if (netLoc != null)
				{
					callback.onLocationFound(netLoc);
					return;
				}
		
				// else always callback, even if it's null
				callback.onLocationFound(null);
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Receiver for the result; loc may be null when only the timeout reported and nothing was
	 * known.
	 */
	public static abstract class LocationCallback
	{
		public abstract void onLocationFound(Location loc);
	}

}
