/*
 * Opens an HttpURLConnection that suits the active network. The connection is direct when Wi-Fi is
 * connected or when neither Wi-Fi nor mobile data is connected. On a connected mobile network it
 * goes through the system default proxy when one is set. Other helpers read the preferred carrier
 * APN row from the telephony content provider to build a proxy, and name the active network from
 * its extra info.
 */
package com.nd.common.net.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class NetChoose {

	private static Uri uri = Uri.parse("content://telephony/carriers");
	private static final String PREFERRED_APN_URI = "content://telephony/carriers/preferapn";
	private static final Uri PREFERAPN_URI = Uri.parse(PREFERRED_APN_URI);

	/**
	 * Returns the _id of the preferred APN row, or null when the provider returns no rows.
	 */
	private static String getSelectedApnKey(Context context) {
		String selectedApn = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(PREFERAPN_URI, new String[] { "_id" },
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			selectedApn = cursor.getString(0);
		}
		cursor.close();
		return selectedApn;
	}

	private static Proxy getProxyFormAPN(Context context) {
		APN apn = getAPN(context);
		// A proxy is built only when the APN row has a name, a proxy host and a positive port;
		// otherwise null means connect directly.
		return (apn == null || apn.apn == null || apn.proxy == null || apn.port <= 0) ? null
				: new Proxy(Proxy.Type.HTTP, new InetSocketAddress(apn.proxy, apn.port));
	}

	private static APN getAPN(Context context) {
		String id = getSelectedApnKey(context);
		String[] projection = { "_id,apn,type,proxy,port,current" };
		if (id == null) {
			return null;
		}

		// Matches the preferred row only when current, proxy and port are all neither empty nor
		// null; the id is inserted as returned by the provider.
		String where = "_id =" + id + " and ";
		where += "  current<>'' and proxy<>'' and port<>'' and "
				+ "  current is not null  and proxy is not null and port is not null";

		Cursor c = context.getContentResolver().query(uri, projection, where,
				null, null);
		// An APN object is returned even when no row matches, with null fields and port 0, which
		// getProxyFormAPN then treats as no proxy.
		APN tmpApn = new APN();
		if (c != null) {
			while (c.moveToNext()) {
				tmpApn.id = c.getString(c.getColumnIndex("_id"));
				tmpApn.apn = c.getString(c.getColumnIndex("apn"));
				tmpApn.type = c.getString(c.getColumnIndex("type"));
				tmpApn.proxy = c.getString(c.getColumnIndex("proxy"));
				tmpApn.port = c.getInt(c.getColumnIndex("port"));
				break;
			}
			c.close();
		}
		return tmpApn;
	}

	public static HttpURLConnection getAvailableNetwork(Context mContext,
			URL url) {
		try {
			ConnectivityManager conMan = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			HttpURLConnection conn;

			NetworkInfo wifiNetInfo = conMan
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// Wi-Fi takes priority: while it is connected, the connection is opened directly with
			// no proxy.
			if (wifiNetInfo.isAvailable() && wifiNetInfo.isConnected()) {
				conn = (HttpURLConnection) url.openConnection();
				return conn;
			}

			NetworkInfo mobileNetInfo = conMan
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Mobile data goes through connection, which applies the system default proxy when one
			// is set.
			if (mobileNetInfo != null && mobileNetInfo.isAvailable()
					&& mobileNetInfo.isConnected()) {
				conn = connection(mContext, url);
				return conn;
			}

			// With neither network connected, a direct connection object is still returned.
			// openConnection does not contact the server, so network errors surface only when the
			// request is sent.
			conn = (HttpURLConnection) url.openConnection();
			return conn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception while choosing or opening gives null, which initConnection reports as
		// BUILD_CONNECTION_FAILED.
		return null;
	}

	/**
	 * True only on a connected mobile network that has a system default proxy host; Wi-Fi always
	 * counts as no proxy.
	 */
	public static boolean isProxy(Context mContext) {
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetInfo.isAvailable() && wifiNetInfo.isConnected()) {
			return false;
		}

		NetworkInfo mobileNetInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetInfo != null && mobileNetInfo.isAvailable()
				&& mobileNetInfo.isConnected()) {
			return android.net.Proxy.getDefaultHost() != null;
		}

		return false;
	}

	private static HttpURLConnection connection(Context mContext, URL url)
			throws IOException {
		getCurrentApnInUse(mContext);
		// android.net.Proxy supplies the system-wide proxy host and port; when no host is set, the
		// connection is direct.
		if (android.net.Proxy.getDefaultHost() != null) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					android.net.Proxy.getDefaultHost(),
					android.net.Proxy.getDefaultPort()));
			return (HttpURLConnection) url.openConnection(proxy);
		} else {
			return (HttpURLConnection) url.openConnection();
		}
	}

	public static String getCurrentApnInUse(Context mContext) {
		String apnName = "no";

		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {

			NetworkInfo mobileNetInfo = conMan.getActiveNetworkInfo();

			if (mobileNetInfo != null && mobileNetInfo.isAvailable()) {
				apnName = mobileNetInfo.getExtraInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Falls back to "no" when there is no available active network or it has no extra info.
		// Otherwise the name is upper-cased, so "internet" becomes "INTERNET".
		return apnName == null ? "no" : apnName.toUpperCase();

	}

	/**
	 * Holds the columns of one APN row as read by getAPN.
	 */
	private static class APN {
		public String id;
		public String apn;
		public String type;
		public String proxy;
		public int port;

	}
}
