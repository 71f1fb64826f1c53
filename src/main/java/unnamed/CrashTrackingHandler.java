/*
 * Marks in private preferences that the app has crashed, then passes the exception on to the
 * handler it wraps.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashTrackingHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler defaultHandler;
	SharedPreferences prefs;
	public CrashTrackingHandler(Thread.UncaughtExceptionHandler defaultHandler, Context applicationContext) {
		this.prefs = applicationContext.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
        this.defaultHandler = defaultHandler;
    }
 
    @Override
    public void uncaughtException(Thread t, Throwable e)
	{
		// commit() writes synchronously, so the flag is stored before the wrapped handler runs and
		// the process may end.
		prefs.edit().putBoolean("pref_app_has_crashed", true).commit();

        defaultHandler.uncaughtException(t, e);
    }
}
