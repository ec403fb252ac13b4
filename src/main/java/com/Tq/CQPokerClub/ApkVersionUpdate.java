/*
 * Reads the running app's own version code through the package manager.
 */
package com.Tq.CQPokerClub;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkVersionUpdate {
	public static int GetVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			BaseCode.LogMsg("GetVersionCode: " + e);
			// A failed lookup yields 0 after the error is logged.
			return 0;
		}
	}
}
