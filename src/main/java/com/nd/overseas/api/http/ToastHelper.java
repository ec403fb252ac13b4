/*
 * Shows NdToast messages by resource ID or by text, unless the global showToast switch has been
 * turned off.
 */
package com.nd.overseas.api.http;

import android.content.Context;

import com.nd.overseas.widget.NdToast;

/**
 * 请求数据时弹出提示
 */
public class ToastHelper {
	
	public static boolean showToast = true;

	public static void showToast(Context context, int id) {
		if (showToast) {
			NdToast.showToast(context,id);
		}
	}

	public static void showToast(Context context, String msg) {
		if (showToast) {
			NdToast.showToast(context,msg);
		}
	}
}
