/*
 * Template for channel SDKs: login, charge and role reporting run the shared steps here and call
 * abstract platform methods for the channel-specific parts. login stores the user on code 0.
 * charge requires that stored user, validates the pay info and creates a server order through
 * UnionRequest, and only then calls platformPay. It reports the outcome to the game and, on
 * success, to a listener registered through extraAction. The lifecycle hooks default to doing
 * nothing.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;

import org.json.JSONObject;

/**
 * 渠道实现的基类：登录、支付、角色上报、扩展功能的模板，渠道只实现平台相关的部分
 */
public abstract class BaseSDK implements IGameSDK {
    /** 创建订单 */
    private static final String CREATE_ORDER = "/api/order/create";
    /** 支付成功后通知游戏的回调码 */
    private static final int CODE_PAY_SUCCESS = 1001;

    /**
     * Not read in this class; subclasses own its value.
     */
    protected boolean debug;
    /**
     * Null until a login callback reports code 0; charge refuses to run while it is null.
     */
    protected UnionUserInfo userInfo;
    /**
     * Set only by extraAction with the SET_PAY_SUCCESS_LISTENER action; while it is null, no
     * success notification is sent.
     */
    private UnionCallback<String> paySuccessListener;

    protected abstract String getChargeAppId();

    protected abstract String getApiHost();

    protected abstract String getNewApiHost();

    protected abstract int getChargePlatform();

    protected abstract int getRealNameStatus();

    public abstract String getPlatformSdkVersion(Context context);

    protected abstract boolean checkPayInfo(UnionPayInfo info);

    protected abstract void platformLogin(Context context, UnionCallback<UnionUserInfo> callback);

    protected abstract void platformPay(Context context, UnionPayInfo info, UnionOrderInfo orderInfo, UnionCallback<String> payListener);

    protected abstract void platformPostRoleInfo(Context context, String status, UnionRoleInfo roleInfo);

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void login(Context context, final UnionCallback<UnionUserInfo> loginListener) {
        platformLogin(context, new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int code, UnionUserInfo data) {
                // Only code 0 replaces the stored user; a failed login keeps any earlier user.
                if (code == 0) {
                    userInfo = data;
                }
                // The channel's message is copied to the game's listener before callback runs, so
                // the game can read it inside callback.
                loginListener.setMessage(getMessage());
                loginListener.callback(code, data);
            }
        });
    }

    @Override
    public void charge(final Context context, final UnionPayInfo payInfo, final UnionCallback<String> chargeListener) {
        // Returns code -5 when no user is stored, without making any request.
        if (userInfo == null) {
            chargeListener.setMessage("not logged in");
            chargeListener.callback(-5, null);
            return;
        }
        // Returns code -3 when the channel rejects the pay info.
        if (!checkPayInfo(payInfo)) {
            chargeListener.setMessage("pay info error");
            chargeListener.callback(-3, null);
            return;
        }
        // The order URL is the API host followed by /api/order/create. A new, empty JSONObject is
        // passed along with the order request.
        UnionRequest.createOrder(context, getApiHost() + CREATE_ORDER, getChargeAppId(), getChargePlatform(), payInfo, userInfo,
                new JSONObject(), getPlatformSdkVersion(context), new UnionCallback<UnionOrderInfo>() {
                    @Override
                    public void callback(int code, UnionOrderInfo orderInfo) {
                        // A non-zero code or a missing order maps to -2 for the game, carrying the
                        // request's message; platformPay is not called in that case.
                        if (code != 0 || orderInfo == null) {
                            chargeListener.setMessage(getMessage());
                            chargeListener.callback(-2, null);
                            return;
                        }
                        platformPay(context, payInfo, orderInfo, new UnionCallback<String>() {
                            @Override
                            public void callback(int payCode, String data) {
                                // The channel's pay code goes to the game unchanged.
                                chargeListener.setMessage(getMessage());
                                chargeListener.callback(payCode, data);
                                // After a successful pay (code 0), the registered listener also
                                // receives code 1001 with the pay info serialized to JSON by Gson.
                                if (payCode == 0 && paySuccessListener != null) {
                                    paySuccessListener.callback(CODE_PAY_SUCCESS, new Gson().toJson(payInfo));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void trackEvent(Context context, String eventId, Bundle params) {
        // Each field is read from the bundle by key, and a missing key sets it to null. A null
        // bundle leaves the fields as UnionRoleInfo initialises them, and the event id is passed
        // as the status.
        UnionRoleInfo roleInfo = new UnionRoleInfo();
        if (params != null) {
            roleInfo.roleId = params.getString("roleId");
            roleInfo.roleName = params.getString("roleName");
            roleInfo.roleLevel = params.getString("roleLevel");
            roleInfo.roleVipLevel = params.getString("roleVipLevel");
            roleInfo.serverId = params.getString("serverId");
            roleInfo.serverName = params.getString("serverName");
            roleInfo.zoneId = params.getString("zoneId");
        }
        platformPostRoleInfo(context, eventId, roleInfo);
    }

    /**
     * SET_PAY_SUCCESS_LISTENER：保存支付成功的监听；其他的交给渠道
     */
    @Override
    public boolean extraAction(Context context, Intent intent, UnionCallback<String> listener) {
        // equals is called on the literal, so a null action returns false; a repeated call
        // replaces the earlier listener.
        if ("SET_PAY_SUCCESS_LISTENER".equals(intent.getAction())) {
            paySuccessListener = listener;
            return true;
        }
        // Any other action is not handled here and returns false.
        return false;
    }

    @Override
    public <T> void sendMessage(Context context, String action, Bundle data, UnionCallback<T> listener) {
        // Messages go to the ComponentManager singleton rather than to the channel.
        ComponentManager.getInstance().sendComponentMessage(context, action, data, listener);
    }

    /**
     * The lifecycle hooks below are empty defaults that subclasses can override.
     */
    @Override
    public void onAppCreate(Context applicationContext) {
    }

    @Override
    public void onAppAttachBaseContext(Context applicationContext) {
    }

    @Override
    public void onAppTerminate(Context applicationContext) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returning false leaves the key event unhandled.
        return false;
    }
}
