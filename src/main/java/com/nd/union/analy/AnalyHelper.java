/*
 * Builds fixed-shape analytics events for SDK stages and forwards each one through the IGameSDK
 * instance the caller passes in. Every method follows the same steps: return silently when the
 * context or SDK is null, fill a new Bundle with four string keys, then call sendMessage with the
 * action name "unionInnerEvent" and no callback. Only the label text and eventCode differ between
 * methods. The category and eventName keys always carry the same label, and the caller's message
 * goes unchanged into "extra". Most stages come in pairs: a request method and an "on" method for
 * its result, whose eventCode adds the "on" prefix.
 */
package com.nd.union.analy;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.IGameSDK;

public class AnalyHelper {
    /**
     * 渠道初始化
     */
    public static void logInit(Context context, IGameSDK gameSDK, String message) {
        // Both the context and the SDK are required before anything is built. A null for either
        // drops the event with no log or error, so callers get no sign that it was skipped.
        if (context == null || gameSDK == null) {
            return;
        }

        // A fresh Bundle is created on each call, so events never share one Bundle object.
        Bundle params = new Bundle();
        params.putString("category", "初始化集成");
        params.putString("eventCode", "init");
        params.putString("eventName", "初始化集成");
        // Bundle.putString accepts null, so a null message is stored as a null "extra" rather than
        // failing here.
        params.putString("extra", message);
        // The null last argument means no result comes back to this class; each helper is
        // fire-and-forget and returns void.
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 渠道初始化回调
     */
    public static void logOnInit(Context context, IGameSDK gameSDK, String message) {
        // Result counterpart of logInit: it has the same keys, with eventCode "onInit" instead of
        // "init".
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "初始化回调");
        params.putString("eventCode", "onInit");
        params.putString("eventName", "初始化回调");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 渠道登录
     */
    public static void logLogin(Context context, IGameSDK gameSDK, String message) {
        // Same four-key layout as logInit with eventCode "login"; logOnLogin below reports the
        // matching result as "onLogin".
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "发起登录");
        params.putString("eventCode", "login");
        params.putString("eventName", "发起登录");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 渠道登录回调
     */
    public static void logOnLogin(Context context, IGameSDK gameSDK, String message) {
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "登录回调");
        params.putString("eventCode", "onLogin");
        params.putString("eventName", "登录回调");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }


    /**
     * 渠道注销
     */
    public static void logLogout(Context context, IGameSDK gameSDK, String message) {
        // logLogout has no "on" partner in this class; it and logTrackEvent are the only unpaired
        // codes.
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "注销登录");
        params.putString("eventCode", "logout");
        params.putString("eventName", "注销登录");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 渠道切换账号
     */
    public static void logSwitchAccount(Context context, IGameSDK gameSDK, String message) {
        // Pairs with logOnSwitchAccount; a receiver can match the two by the eventCodes
        // "switchAccount" and "onSwitchAccount".
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "切换账号");
        params.putString("eventCode", "switchAccount");
        params.putString("eventName", "切换账号");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 渠道切换账号回调
     */
    public static void logOnSwitchAccount(Context context, IGameSDK gameSDK, String message) {
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "切换账号回调");
        params.putString("eventCode", "onSwitchAccount");
        params.putString("eventName", "切换账号回调");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 渠道充值
     */
    public static void logCharge(Context context, IGameSDK gameSDK, String message) {
        // The charge pair follows the same pattern. Any order or amount details must already be
        // inside message, because no other payment field is added to the Bundle.
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "发起充值");
        params.putString("eventCode", "charge");
        params.putString("eventName", "发起充值");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 渠道充值回调
     */
    public static void logOnCharge(Context context, IGameSDK gameSDK, String message) {
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "充值回调");
        params.putString("eventCode", "onCharge");
        params.putString("eventName", "充值回调");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 渠道扩展消息
     */
    public static void logExtraAction(Context context, IGameSDK gameSDK, String message) {
        // Extra-action events carry only the label and code; what the action was must be described
        // in message.
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "扩展消息");
        params.putString("eventCode", "extraAction");
        params.putString("eventName", "扩展消息");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 渠道扩展消息回调
     */
    public static void logOnExtraAction(Context context, IGameSDK gameSDK, String message) {
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "扩展消息回调");
        params.putString("eventCode", "onExtraAction");
        params.putString("eventName", "扩展消息回调");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 游戏事件
     */
    public static void logTrackEvent(Context context, IGameSDK gameSDK, String message) {
        // All game-defined events share the single "trackEvent" code, so a receiver can only tell
        // them apart by the "extra" text.
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "游戏事件");
        params.putString("eventCode", "trackEvent");
        params.putString("eventName", "游戏事件");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 退出游戏
     */
    public static void logExitGame(Context context, IGameSDK gameSDK, String message) {
        // exitGame and onExitGame use the same guard and the same action name as the channel
        // events above.
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "退出游戏");
        params.putString("eventCode", "exitGame");
        params.putString("eventName", "退出游戏");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 退出游戏回调
     */
    public static void logOnExitGame(Context context, IGameSDK gameSDK, String message) {
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "退出游戏回调");
        params.putString("eventCode", "onExitGame");
        params.putString("eventName", "退出游戏回调");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 发送消息
     */
    public static void logSendMessage(Context context, IGameSDK gameSDK, String message) {
        // Events that describe a sendMessage call are themselves sent through gameSDK.sendMessage.
        // The eventCode "sendMessage" inside the Bundle is what separates them from the outer
        // "unionInnerEvent" action.
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "发送消息");
        params.putString("eventCode", "sendMessage");
        params.putString("eventName", "发送消息");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }

    /**
     * 发送消息回调
     */
    public static void logOnSendMessage(Context context, IGameSDK gameSDK, String message) {
        // Last of the pairs. A new stage can copy this block and keep category and eventName
        // identical, as every method here sets both to the same text.
        if (context == null || gameSDK == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("category", "发送消息回调");
        params.putString("eventCode", "onSendMessage");
        params.putString("eventName", "发送消息回调");
        params.putString("extra", message);
        gameSDK.sendMessage(context, "unionInnerEvent", params, null);
    }
}
