/*
 * Small static helpers shared by the client: debug logging under one tag, a connectivity check,
 * and the device's SDK level as text.
 */
package com.Tq.CQPokerClub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class BaseCode {
	public static final String TAG = "CQPokerClub";

	public static void LogMsg(String msg) {
		Log.d(TAG, msg);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network rather than throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getOSVersionSDK() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
}
