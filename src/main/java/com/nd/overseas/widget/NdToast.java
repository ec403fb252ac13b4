/*
 * Shows SDK messages in a toast built from the nd_toast_layout view. The int overload resolves a
 * string resource first, and httpToast prefers the listener's result text over a default resource.
 */
package com.nd.overseas.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;

/**
 * SDK的提示（布局nd_toast_layout）
 */
public class NdToast {
    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        // A null context or an empty message shows nothing; this also covers a string resource
        // that resolves to empty text.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(Res.layout.nd_toast_layout, null);
        ((TextView) view.findViewById(Res.id.nd_tv_toast_message)).setText(message);
        // The toast uses the application context, while the layout is inflated with the context
        // that was passed in.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    /**
     * 请求失败的提示：服务端返回的信息，没有时用默认文字
     */
    public static void httpToast(Context context, NdCallbackListener<?> listener, int defaultResId) {
        // An empty result falls back to defaultResId, the same as a null listener.
        if (listener != null && !TextUtils.isEmpty(listener.getResult())) {
            showToast(context, listener.getResult());
        } else {
            showToast(context, defaultResId);
        }
    }
}
