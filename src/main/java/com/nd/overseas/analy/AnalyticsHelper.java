/*
 * Sends SDK page, login, purchase, exception and custom events to an analytics class that is
 * reached only by name through ReflectUtils, with each parameter list spelled out by hand. Every
 * public method except getExceptionLogLevel does nothing unless SdkCore's state flag is set. Most
 * events also carry SdkCore's session id and an extra JSON string that getLoginExtra fills with
 * the current user's details. Login, purchase and custom events are also sent as JSON text to any
 * CallbackRegistry analytics listener.
 */
package com.nd.overseas.analy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.account2.CallbackRegistry;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.ReflectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计SDK反射封装
 */
public class AnalyticsHelper {

	/**
	 * Each static call below finds its method on this class by name and by the given Class array,
	 * so every array must match the library's parameters exactly, primitive int included.
	 */
	private static final String ANALYTIC_CLASS_NAME = "com.nd.analytics.sdk.NdAnalytics";


	/**
	 * getLoginExtra(null) yields only the user fields, or null when nobody is logged in.
	 */
	public static void pageViewStart(Context context, String eventName, String pageName) {
		if (SdkCore.getInstance().isStateFlagSet()) {
			Log.d("AnalyticsHelp","pageViewStart");
			ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "pageViewStart",
					            new Class[]{Context.class, String.class, String.class, String.class, String.class},
					            new Object[]{context, eventName, pageName, SdkCore.getInstance().getSessionId(), getLoginExtra(null)});
		}
	}


	public static void pageViewEnd(Context context, String eventName, String pageName) {
		if (SdkCore.getInstance().isStateFlagSet()) {
			Log.d("AnalyticsHelp","pageViewEnd");
			ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "pageViewEnd",
					new Class[]{Context.class, String.class, String.class, String.class, String.class},
					new Object[]{context, eventName, pageName, SdkCore.getInstance().getSessionId(), getLoginExtra(null)});
		}
	}


	public static void loginEvent(Context context, String eventName, String loginMode) {
		if (SdkCore.getInstance().isStateFlagSet()) {
			 // Built once so that the reflective call and the listener payload carry the same
			 // extra string.
			 String extra = getLoginExtra(null);
			ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "loginEvent",
					new Class[]{Context.class, String.class, String.class, String.class, String.class},
					new Object[]{context, eventName, loginMode, SdkCore.getInstance().getSessionId(), extra});
			if (CallbackRegistry.hasAnalyticsListener()) {
				try {
					JSONObject json = new JSONObject();
					json.put("userId", eventName);
					json.put("category", loginMode);
					json.put("extra", extra);
					// Anything thrown while building the JSON or firing the event is swallowed, so
					// a failing listener never reaches the caller.
					CallbackRegistry.fireAnalyticsEvent("loginEvent", json.toString());
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

    public static void purchaseEvent(Context context, String orderId,
                                     String userId, String amount,
                                     String purchaseType, String category,
                                     String serverId, String roleId) {
		if (SdkCore.getInstance().isStateFlagSet()) {

			// Seeds extra with serverId and roleId; JSONObject.put drops a key whose value is
			// null, and if building fails extra stays null.
			String extra = null;
			try {
				JSONObject json = new JSONObject();
				json.put("serverId", serverId);
				json.put("roleId", roleId);
				extra = json.toString();
			} catch (Exception e) {}
			// For example {"serverId":"s1","roleId":"r9"} comes back with userId, isGuest and a
			// non-empty userName added when a user is logged in, or unchanged when none is.
			extra = getLoginExtra(extra);
			ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "purchaseEvent",
					new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class},
					new Object[]{context, orderId, userId, amount, purchaseType, category, SdkCore.getInstance().getSessionId(), extra});
			if (CallbackRegistry.hasAnalyticsListener()) {
				try {
					JSONObject json = new JSONObject();
					json.put("orderId", orderId);
					json.put("userId", userId);
					json.put("amount", amount);
					json.put("purchaseType", purchaseType);
					json.put("category", category);
					json.put("extra", extra);
					CallbackRegistry.fireAnalyticsEvent("purchaseEvent", json.toString());
				} catch (Exception e) {
					// ignore
				}
			}
		}
    }
	/**
	 * 发送异常信息事件（属性也会被记录）
	 *
	 * @param throwable   异常内容
	 * @param errCode     错误码
	 * @param messageInfo 附加信息
	 */
	public static void exceptionEvent(Context context, Throwable throwable, int errCode,
									  String messageInfo) {
		exceptionEvent(context, throwable, errCode, messageInfo, null);
	}

	/**
	 * 发送异常信息事件（属性也会被记录）
	 *
	 * @param throwable   异常内容
	 * @param errCode     错误码
	 * @param messageInfo 附加信息
	 */
	public static void exceptionEvent(Context context, Throwable throwable, int errCode,
									  String messageInfo, String loginInfo) {
		if (SdkCore.getInstance().isStateFlagSet()) {
			// Unlike the other events, this call passes no session id and notifies no listener;
			// errCode is boxed into the Object array and unboxed again for its int slot.
			ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "exceptionEvent",
					new Class[]{Context.class, Throwable.class, int.class, int.class, String.class, String.class},
					new Object[]{context, throwable, 2, errCode, messageInfo, getLoginExtra(loginInfo)});
		}
	}

	   /**
     * 自定义事件
     *
     * @param customId  自定义事件ID
     */
    public static void customEvent(Context context, String customId, String enginfo, String loginWay, String ndsdk) {
        if (SdkCore.getInstance().isStateFlagSet()) {
			// loginWay is the JSON base for extra: with a user logged in, text that is not a JSON
			// object is replaced by an empty object; with no user it passes through unchanged.
			String extra = getLoginExtra(loginWay);
			ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "customiseEvent",
					new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class},
					new Object[]{context, customId, enginfo, SdkCore.getInstance().getSessionId(), extra, ndsdk});
			if (CallbackRegistry.hasAnalyticsListener()) {
				try {
					JSONObject json = new JSONObject();
					json.put("eventName", enginfo);
					json.put("category", ndsdk);
					json.put("extra", extra);
					// The listener's event name is the caller's customId, not a fixed name as in
					// loginEvent and purchaseEvent.
					CallbackRegistry.fireAnalyticsEvent(customId, json.toString());
				} catch (Exception e) {
					// ignore
				}
			}
        }
    }


	/**
	 * 初始化
	 *
	 * @param appContext 使用application的context
	 * @param allowDebug 是否启用Debug
	 */
	public static void init(Context appContext, boolean allowDebug) {
		if (SdkCore.getInstance().isStateFlagSet()) {
			Object config = ReflectUtils.constructReflectObject("com.nd.analytics.sdk.config.AnalyConfig", null);
			// If ReflectUtils yields no config object, init returns before calling any setter or
			// the library's own init.
			if (config == null) {
				return;
			}
			// allowDebug true selects RunEnv.SANDBOX (2), and false selects RunEnv.PRODUCT (1).
			ReflectUtils.callReflectMethod(config, "setEnv", new Class[]{int.class}, allowDebug ? Event.RunEnv.SANDBOX : Event.RunEnv.PRODUCT);
			ReflectUtils.callReflectMethod(config, "setExternalSdkVersion", new Class[]{String.class}, "2.3.5.210426");
			ReflectUtils.callReflectMethod(config, "setExternalSdkSessionId", new Class[]{String.class}, SdkCore.getInstance().getSessionId());
			ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "init", new Class[]{Context.class,config.getClass()},
					new Object[]{appContext, config});
		}
	}


	/**
	 * Without a user, extra comes back unchanged; otherwise it is parsed, starting from an empty
	 * object if it is null or unparsable, and gains userId, userName when non-empty, and isGuest
	 * as 1 or 0.
	 */
	private static String getLoginExtra(String extra) {
		NdUserInfo user = SdkCore.getInstance().getUserInfo();
		if (user != null) {
			JSONObject object = null;
			try {
				object = new JSONObject(extra);
			} catch (Exception e) {
				object = new JSONObject();
			}
			try {
				object.put("userId", user.getUin());
				String userName = user.getUserName();
				if (!TextUtils.isEmpty(userName)) {
					object.put("userName", userName);
				}
				object.put("isGuest", user.isGuest() ? 1 : 0);
				// extra is replaced only after every put succeeds, so a JSONException leaves the
				// caller's string as it was.
				extra = object.toString();
			} catch (JSONException e) {
				// ignore
			}
		}

		return extra;
	}

	/**
	 * 获取日志等级
	 */
	public static  final  int getExceptionLogLevel(int errorCode) {
		int logLevel = Event.ErrorType.CRASH;
		switch (errorCode)
		{
			case -8:
			case -6:
			case -4:
			case -2:
				logLevel =  Event.ErrorType.EXCEPTION;
				break;
			default:
				break;
		}
		return logLevel;
	}
}
