/*
 * Shows a license dialog once for each app version code and records acceptance in the default
 * shared preferences. showEulaDialog reads the version code, builds a key from it and, if that key
 * is not yet true, shows a non-cancelable dialog. The message is the updates string followed by
 * buildLicenseText. OK stores the flag, and Cancel finishes the hosting activity. Because the key
 * includes the version code, each new version asks again.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.obsania.sope2.R;

public class EulaDialog
{
	private androidx.appcompat.app.AppCompatActivity activity;
	/**
	 * Prefix for the preference key; version code 12 gives the key "eula_12".
	 */
	private String prefix = "eula_";
	
	public EulaDialog(androidx.appcompat.app.AppCompatActivity act)
	{
		activity = act;
	}
	
	/**
	 * Returns null, after printing the stack trace, if the package manager cannot find this app's
	 * own package.
	 */
	private PackageInfo getPackageInfo()
	{
		PackageInfo pi = null;
		
		try
		{
			pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		}
		
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return pi;
	}
	
	/**
	 * Builds the license text by plain concatenation, inserting the app name and company name from
	 * string resources; each section starts with a blank line ("\n\n").
	 */
	public String buildLicenseText()
	{
		String message = "";
		
		message += "\nCopyright " + activity.getString(R.string.app_name) + " 2015. All Rights Reserved, " + activity.getString(R.string.company_name_consulting) + ".";
		message += "\n\nThis software may not, in whole or in any part, be copied, reproduced, transmitted, translated (into any ";
		message += "language, natural or computer), stored in a retrieval system, reduced to any electronic medium or machine readable ";
		message += "format, or by any other form or means without prior consent, in hand writing, from the author. ";
		message += "\n\nYou are granted a limited license to use this software. The software may be used or copied only in accordance ";
		message += "with the terms of that license, which is described in the following paragraphs. ";
		message += "\n\nLICENSE: ";
		message += "\n\n\"THE SOFTWARE\" shall be taken to mean the software contained in this app and any subsequent versions ";
		message += "or upgrades received as a result of having purchased this app. \"BUYER\" shall be taken as the original ";
		message += "purchaser of the software. ";
		message += "\n\nBuyer has the non-exclusive right to the use of software only on a single device. Buyer may not electronically ";
		message += "transfer the program from one device to another over any type of network. Buyer may not distribute copies ";
		message += "of the software or the accompanying documentation to others either for a fee or without charge. Buyer may not modify ";
		message += "or translate the program or documentation. User may not disassemble the program or allow it to be disassembled ";
		message += "into its constituent source code. Buyer's use of the software indicates his/her acceptance of these terms ";
		message += "and conditions. If buyer does not agree to these conditions, return the distribution media, documentation, and ";
		message += "associated materials to the vendor from whom the software was purchased, and/or uninstall the software from the device, ";
		message += "and erase the software from any and all storage devices upon which it may have been installed. ";
		message += "\n\nThis license agreement shall be governed by the laws of The United States of America, and ";
		message += "shall inure to the benefit of " + activity.getString(R.string.app_name) + " or its assigns. ";
		message += "\n\nDISCLAIMER / LIMITATION OF LIABILITY: ";
		message += "\n\nBuyer acknowledges that the software may not be free from defects and may not satisfy all of buyer's ";
		message += "needs. " + activity.getString(R.string.app_name) + " warrants all media on which the software is distributed for 60 days to be free from defects "; 
		message += "in normal use. The software and any accompanying written materials are licensed \"AS IS\". Buyer's exclusive ";
		message += "remedy during the warranty period (if any) shall consist of replacement of distribution media if determined to be ";
		message += "faulty. In no event will " + activity.getString(R.string.app_name) + " be liable for direct, indirect, incidental or consequential damage or ";
		message += "damages resulting from loss of use, or loss of anticipated profits resulting from any defect in the software, ";
		message += "even if it has been advised of the possibility of such damage. Some laws do not allow exclusion or limitation ";
		message += "of implied warranties or liabilities for incidental or consequential damages, so the above limitations or ";
		message += "exclusion may not apply. ";
		message += "\n\nSPECIFIC RESTRICTIONS: ";
		message += "\n\nIn accordance with the COMPUTER SOFTWARE RENTAL ACT OF 1990, this software may not be rented, lent or leased. ";
		message += "\n\nThe software and accompanying documentation may not be provided by a \"Backup Service\" or any other vendor ";
		message += "which does not provide an original package as composed of " + activity.getString(R.string.app_name) + ", including but not limited to all original ";
		message += "distribution media, documentation, registration cards, and insertions. ";

		return message;
	}
	
	public void showEulaDialog()
	{
		final PackageInfo pi = getPackageInfo();
		// One key per version code, so accepting for one version leaves the key for the next
		// version unset.
		final String key = prefix + Integer.toString(pi.versionCode);
		// These are the default shared preferences, a different file from the "apprate_prefs" file
		// the crash handler writes.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		// Missing keys read as false, so the dialog shows until OK has been pressed for this
		// version.
		if (!prefs.getBoolean(key, false))
		{
			final String title = activity.getString(R.string.app_name);
			final String message = activity.getString(R.string.updates) + buildLicenseText();

			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface di, int which)
				{
					// The stored true value is what keeps the dialog from showing again for this
					// version; commit writes it synchronously.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(key, true);
					editor.commit();
					di.dismiss();
					
				}
			});

			
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface di, int which)
				{
					// Declining closes the activity without storing anything, so the dialog
					// returns the next time it is shown.
					activity.finish();
				}
			});
			
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				// Returning true consumes every key except HOME, so BACK and other keys cannot
				// close the dialog.
				public boolean onKey(DialogInterface di, int keyCode, KeyEvent evt)
				{
					if (keyCode == KeyEvent.KEYCODE_HOME)
						return false;
					else 
						return true;
				}
			});
			
			// Touching outside the dialog or pressing back does not cancel it; only the two
			// buttons close it.
			builder.setCancelable(false);
			builder.create().show();
		}
	}
}
