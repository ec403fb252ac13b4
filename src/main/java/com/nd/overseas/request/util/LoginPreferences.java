/*
 * Stores and reads login-related settings, such as the user name, third-party platform data, the
 * auto-login sign and several boolean flags, as key/value pairs in one SharedPreferences file.
 * Each setter opens its own editor, writes one key and commits it, returning false only when an
 * exception is thrown. Each getter reads one key with a fixed default. Values persist until they
 * are overwritten, and clear resets only the auto-login flag.
 */
package com.nd.overseas.request.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录相关内容的存取
 */
public class LoginPreferences {

	/**
	 * Every read and write goes through this file name, so all keys here share one preferences
	 * file. A key renamed in only one half of a setter/getter pair would then read back the
	 * default.
	 */
	private static SharedPreferences readPreferences(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"snsPreferences",
				Context.MODE_APPEND);
		return sharedPreferences;
	}

	/**
	 * A fresh editor is created per call, so each setter commits only its own key.
	 */
	private static SharedPreferences.Editor editPreferences(Context context) {
		SharedPreferences sharedPreferences = readPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor;
	}

	/**
	 * 保存的UserName
	 * 
	 * @param context
	 * @param userName
	 * @return
	 */
	public static boolean setUserName(Context context, String userName) {
		boolean result = true;
		try {
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putString("userName",
					userName);
			// commit writes on the calling thread; its boolean result is not used, so the returned
			// flag reflects only whether an exception was thrown.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static String getUserName(Context context) {
		SharedPreferences sharedPreferences = readPreferences(context);
		// Null when no user name has been saved.
		String userName = sharedPreferences.getString(
				"userName", null);
		return userName;
	}

	/**
	 * 第三方平台类型
	 * 
	 * @param context
	 * @param thirdPlatformType
	 * @return
	 */
	public static boolean setThirdPlatformType(Context context,
			int thirdPlatformType) {
		boolean result = true;
		try {
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putInt(
					"thirdPlatformType",
					thirdPlatformType);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static int getThirdPlatformType(Context context) {
		SharedPreferences sharedPreferences = readPreferences(context);
		// 0 when no type has been stored, so a stored 0 and a missing value look the same to
		// callers.
		int thirdPlatformType = sharedPreferences.getInt(
				"thirdPlatformType", 0);
		return thirdPlatformType;
	}

	public static boolean setThirdPlatformId(Context context,
			String thirdPlatformId) {
		boolean result = true;
		try {
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putString(
					"thirdPlatformId",
					thirdPlatformId);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static String getThirdPlatformId(Context context) {
		SharedPreferences sharedPreferences = readPreferences(context);
		// Unlike the other string getters here, this one defaults to an empty string rather than
		// null.
		String thirdPlatformId = sharedPreferences.getString(
				"thirdPlatformId", "");
		return thirdPlatformId;
	}

	/**
	 * 返回的AutoLoginSign
	 * 
	 * @param context
	 * @param autoLoginSign
	 * @return
	 */
	public static boolean setAutoLoginSign(Context context,
			String autoLoginSign) {
		boolean result = true;
		try {
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putString(
					"autoLoginSign",
					autoLoginSign);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static String getAutoLoginSign(Context context) {
		SharedPreferences sharedPreferences = readPreferences(context);
		// Null until setAutoLoginSign has stored a value.
		String autoLoginSign = sharedPreferences.getString(
				"autoLoginSign", null);
		return autoLoginSign;
	}

	/**
	 * 保存是否自动登入
	 * 
	 * @param context
	 * @param isAutoLogin
	 * @return
	 */
	public static boolean setIsAutoLogin(Context context, boolean isAutoLogin) {
		boolean result = true;
		try {
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putBoolean(
					"autoLogin",
					isAutoLogin);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 返回是否自动登入
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsAutoLogin(Context context) {
		SharedPreferences sharedPreferences = readPreferences(context);
		// Defaults to false, so auto-login stays off until it is explicitly enabled.
		boolean isAutoLogin = sharedPreferences.getBoolean(
				"autoLogin", false);
		return isAutoLogin;
	}

	/**
	 * 保存是否记住密码
	 * 
	 * @param context
	 * @param isSavePassword
	 * @return
	 */
	public static boolean setIsSavePassword(Context context,
			boolean isSavePassword) {
		boolean result = true;
		try {
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putBoolean(
					"isSavePassword",
					isSavePassword);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 返回是否记住密码
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsSavePassword(Context context) {
		SharedPreferences sharedPreferences = readPreferences(context);
		// False when never set.
		boolean isSavePassword = sharedPreferences.getBoolean(
				"isSavePassword", false);
		return isSavePassword;
	}

	/**
	 * 是否显示充值帮助提示
	 */
	public static boolean setIsShowRechargeHelpTips(Context context,
			boolean isShowRechargeHelpTips) {
		boolean result = true;
		try {
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putBoolean(
					"showRechargeHelpTips",
					isShowRechargeHelpTips);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 是否显示充值帮助提示
	 */
	public static boolean getIsShowRechargeHelpTips(Context context) {
		SharedPreferences sharedPreferences = readPreferences(context);
		// False when never set, so the tips stay hidden until enabled.
		boolean isShowRechargeHelpTips = sharedPreferences.getBoolean(
				"showRechargeHelpTips",
				false);
		return isShowRechargeHelpTips;
	}

	public static boolean setSIMNum(Context context, String simNum) {
		boolean result = true;
		try {
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putString("simNum",
					simNum);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 返回SIMNUM
	 * 
	 * @param context
	 * @return
	 */
	public static String getSIMNum(Context context) {
		SharedPreferences sharedPreferences = readPreferences(context);
		// Null when no SIM number has been saved.
		String simNum = sharedPreferences.getString(
				"simNum", null);
		return simNum;
	}

	/**
	 * Resets only the auto-login flag to false; the user name, sign, platform data and the other
	 * flags stay stored.
	 */
	public static boolean clear(Context context) {
		boolean result = false;
		try {
			// setIsAutoLogin catches its own exceptions and reports them through a return value
			// that is not checked here, so result becomes true whenever this call returns.
			setIsAutoLogin(context, false);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
