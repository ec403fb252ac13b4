/*
 * Abstract base for channel adapters. At init it reads ChannelConfig.json from assets, starts
 * analytics and lets the subclass set up its channel SDK through initPlatformSdk. When the
 * config's depNdSdk flag is set, it then sets up NdOverseasSdk from the same JSON. depNdSdk is set
 * only in init and gates every later NdOverseasSdk call: login and account switch report -2
 * without it, while logout and the lifecycle forwards skip the SDK. The inherited userInfo holds
 * the logged-in user; parseUserInfo fills it, ndLogout clears it, and getAppId reads its platform
 * to choose between the ND app id and the channel app id.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.union.BaseSDK;
import com.nd.union.UnionCallback;
import com.nd.union.gamesdk.impl.BuildConfig;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseOverseasSDKImpl extends BaseSDK {
    // 91渠道的平台固定为1090
    private static final int ND_PLATFORM = 1090;
    // 正式环境地址
    private static final String PRODUCT_API_HOST = "https://api-overseas.example/";
    // 测试环境地址
    private static final String SANDBOX_API_HOST = "http://192.168.182.146:8087";

    /**
     * Asset file read by init; its top-level JSON object supplies every INIT_KEY_* value below.
     */
    protected static final String CHANNEL_CONFIG_FILE = "ChannelConfig.json";

    /**
     * When true in the config, init also sets up NdOverseasSdk, and the login, switch, logout and
     * lifecycle methods route through it.
     */
    private static final String INIT_KEY_DEPENDENT_ND_SDK = "depNdSdk";

    /**
     * Read only when debug is still false, so a debug flag already turned on through setDebug
     * cannot be switched off by the config file.
     */
    private static final String INIT_KEY_DEBUG = "debug";
    private static final String INIT_KEY_LITE = "lite";
    /**
     * Read as a string but must parse as an int; a missing or non-numeric value makes
     * initNdOverseaSdk return false.
     */
    private static final String INIT_KEY_ND_APP_ID = "ndAppId";
    private static final String INIT_KEY_ND_APP_KEY = "ndAppKey";
    private static final String INIT_KEY_SHOW_THIRD_LOGIN = "showThirdLogin";
    private static final String INIT_KEY_SHOW_BIND_ALERT = "showBindAlert";
    private static final String INIT_KEY_SHOW_GUEST_LOGIN = "showGuestLogin";
    private static final String INIT_KEY_SHOW_GUEST_SCREENSHOT = "showGuestScreenshot";
    private static final String INIT_KEY_DEFAULT_GUEST_LOGIN = "defaultGuestLogin";
    private static final String INIT_KEY_SHOW_LOGIN_CLOSE = "showLoginCloseIcon";
    private static final String INIT_KEY_SHOW_NON_GUEST_BIND_DIALOG = "showNonGuestBindDialog";
    private static final String INIT_KEY_SHOW_CONFIRM_BEFORE_BIND = "showConfirmBeforeBind";
    private static final String INIT_KEY_SHOW_PRIVACY_AGREE = "showPrivacyAgree";
    private static final String INIT_KEY_SHOW_BIND_THIRD_GIFT = "showBindThirdGift";
    private static final String INIT_KEY_SHOW_FAST_LOGIN_LIST = "showFastLoginList";
    /**
     * Integer index into MainLoginType.values(), default 0; an index outside that array throws
     * inside initNdOverseaSdk, which then returns false.
     */
    private static final String INIT_KEY_MAIN_LOGIN_TYPE = "mainLoginType";
    private static final String INIT_KEY_SHOW_OFFICIAL_LOGO = "showOfficialLogo";

    private static final String INIT_KEY_THEME = "theme";

    /**
     * Key of a JSON array of objects, each holding a layoutName and a values array of id/text
     * pairs; parsed by parseCustomerText.
     */
    private static final String INIT_KEY_CUSTOMER_TEXT = "customerText";
    private static final String INIT_KEY_CUSTOMER_TEXT_LAYOUT_NAME = "layoutName";
    private static final String INIT_KEY_CUSTOMER_TEXT_VALUES = "values";
    private static final String INIT_KEY_CUSTOMER_TEXT_ID = "id";
    private static final String INIT_KEY_CUSTOMER_TEXT_TEXT = "text";

    /**
     * Assigned only in init, from the config; false before init runs.
     */
    protected boolean depNdSdk;

    /**
     * Not assigned in this class; returned by getChargeAppId and by getAppId for any user not on
     * ND_PLATFORM.
     */
    protected String channelAppId;
    /**
     * Set by initNdOverseaSdk from the config and stays null if that step never runs.
     */
    private String ndAppId;

    @Override
    protected String getChargeAppId() {
        return channelAppId;
    }

    @Override
    protected String getApiHost() {
        // In debug the host can be overridden with the nd.union.apiHost system property, falling
        // back to the sandbox host.
        if (debug) {
            return System.getProperty("nd.union.apiHost", SANDBOX_API_HOST);
        } else {
            return PRODUCT_API_HOST;
        }
    }

    @Override
    protected String getNewApiHost() {
        // In debug the nd.union.newApiHost system property overrides the fallback host.
        if (debug) {
            return System.getProperty("nd.union.newApiHost", "http://192.168.182.146:8122");
        } else {
            return "https://api-overseas-new.example";
        }
    }

    @Override
    public String getAppId() {
        // No user, or a user from another platform, gets channelAppId; only a user whose platform
        // is ND_PLATFORM (as set by parseUserInfo) gets ndAppId.
        UnionUserInfo unionUserInfo = getUserInfo();
        if (unionUserInfo != null && unionUserInfo.platform == ND_PLATFORM) {
            return ndAppId;
        }
        return channelAppId;
    }

    @Override
    public final void init(final Context context, final UnionCallback<Void> initListener) {
        // 设置是DEBUG模式
        JSONObject initParams;
        try {
            // Invalid JSON ends init here with status -3 and the exception message; none of the
            // later steps run.
            initParams = new JSONObject(UnionTool.readAssets(context, CHANNEL_CONFIG_FILE));
            if (!debug) {
                setDebug(initParams.optBoolean(INIT_KEY_DEBUG, false));
            }

            depNdSdk = initParams.optBoolean(INIT_KEY_DEPENDENT_ND_SDK, false);
        } catch (JSONException e) {
            LogUtils.e("集成SDK初始化失败：" + e.getMessage());
            initListener.setMessage(e.getMessage());
            initListener.callback(-3, null);
            return;
        }

        // Analytics starts before the channel SDK and receives the effective debug value after the
        // config has been applied.
        Bundle args = new Bundle();
        args.putBoolean("debug", debug);
        args.putBoolean("overseas", true);
        args.putString("sdkVersion", BuildConfig.SDK_VERSION);
        sendMessage(context, "initNdAnalytics", args, null);

        // 先初始化渠道平台的SDK信息
        initPlatformSdk(context, initParams, new UnionCallback<String>() {
            // Outcome: status 0 first triggers the FCM report. With depNdSdk, the listener gets 0
            // only if the channel init succeeded and initNdOverseaSdk returned true; otherwise it
            // gets -2 with the channel's data as message. initNdOverseaSdk is skipped when the
            // channel status is non-zero. Without depNdSdk, the channel status and message pass
            // through unchanged.
            @Override
            public void callback(int status, String data) {
                if (status == 0) {
                    // 上报FCM
                    Bundle args = new Bundle();
                    // ndAppId is not set yet at this point, so this reports channelAppId unless an
                    // ND_PLATFORM user is already stored.
                    args.putString("appId", getAppId());
                    args.putInt("platformId", getChargePlatform());
                    sendMessage(context, "setFcmParam", args, null);
                }

                // 如果依赖91SDK，需要在初始化91SDK
                if (depNdSdk) {
                    // 初始化91海外SDK
                    if (status == 0 && initNdOverseaSdk(context, initParams)) {
                        initListener.callback(0, null);
                    } else {
                        initListener.setMessage(data);
                        initListener.callback(-2, null);
                    }
                } else {
                    initListener.setMessage(data);
                    initListener.callback(status, null);
                }
            }
        });
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean extraAction(Context context, Intent intent, UnionCallback<String> callback) {
        return super.extraAction(context, intent, callback);
    }

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> exitListener) {
        // Reports status 0 with false to the listener at once.
        exitListener.callback(0, false);
    }

    /**
     * 初始化XX平台SDK
     *
     * @param context
     * @param initParams
     * @param initListener
     */
    protected abstract void initPlatformSdk(final Context context, final JSONObject initParams, final UnionCallback<String> initListener);

    /**
     * 初始化NdOverseaSdk
     *
     * @param context
     * @param initParams
     */
    private boolean initNdOverseaSdk(final Context context, final JSONObject initParams) {
        // Any exception while building appInfo or calling NdOverseasSdk.init is caught and
        // reported as false, which init turns into status -2.
        try {
            NdAppInfo appInfo = new NdAppInfo();
            ndAppId = initParams.getString(INIT_KEY_ND_APP_ID);
            // ndAppId is stored before parsing, so it keeps the raw string even when parseInt
            // throws.
            appInfo.setAppId(Integer.parseInt(ndAppId));
            appInfo.setAppKey(initParams.getString(INIT_KEY_ND_APP_KEY));
            appInfo.setDebug(debug);
            appInfo.setShowThirdLogin(initParams.optBoolean(INIT_KEY_SHOW_THIRD_LOGIN, true));
            appInfo.setShowBindEmailAlert(initParams.optBoolean(INIT_KEY_SHOW_BIND_ALERT, false));
            appInfo.setShowGuestLogin(initParams.optBoolean(INIT_KEY_SHOW_GUEST_LOGIN, false));
            appInfo.setDefaultGuestLogin(initParams.optBoolean(INIT_KEY_DEFAULT_GUEST_LOGIN, false));
            appInfo.setShowFastLoginList(initParams.optBoolean(INIT_KEY_SHOW_FAST_LOGIN_LIST, false));
            // optInt gives 0 for a missing key; a negative or too-large value throws
            // ArrayIndexOutOfBoundsException, caught below.
            appInfo.setMainLoginType(MainLoginType.values()[initParams.optInt(INIT_KEY_MAIN_LOGIN_TYPE, 0)]);
            appInfo.setShowOfficialLogo(initParams.optBoolean(INIT_KEY_SHOW_OFFICIAL_LOGO, false));
            appInfo.setShowPrivacyAgree(initParams.optBoolean(INIT_KEY_SHOW_PRIVACY_AGREE, true));
            appInfo.setShowLoginCloseIcon(initParams.optBoolean(INIT_KEY_SHOW_LOGIN_CLOSE, false));
            String theme = initParams.optString(INIT_KEY_THEME, "");
            // An empty or missing theme means setTheme is not called.
            if (!TextUtils.isEmpty(theme)) {
                appInfo.setTheme(theme);
            }
            appInfo.setLite(initParams.optBoolean(INIT_KEY_LITE, false));
            /**
             * 是否绑定前弹框确认
             */
            appInfo.setShowConfirmBeforeBind(initParams.optBoolean(INIT_KEY_SHOW_CONFIRM_BEFORE_BIND, true));
            /**
             * 是否游客已经绑定第三方时弹出绑定提示框点击后，去登陆第已绑定方平台，false-直接登陆不展示绑定提示弹框
             */
            appInfo.setShowNonGuestBindDialog(initParams.optBoolean(INIT_KEY_SHOW_NON_GUEST_BIND_DIALOG, true));
            //是否用截图形式生成游客信息
            appInfo.setShowGuestScreenshot(initParams.optBoolean(INIT_KEY_SHOW_GUEST_SCREENSHOT, true));
            // 是否展示绑定游戏平台赠送的游戏礼包
            if (initParams.optBoolean(INIT_KEY_SHOW_BIND_THIRD_GIFT, false)) {
                // getIdentifier returns 0 when the app has no drawable of that name; that case
                // throws here, and the catch turns it into a false result.
                int drawableBindPlatformGift = context.getResources().getIdentifier("nd_bind_third_item_gift", "drawable", context.getPackageName());
                if (drawableBindPlatformGift > 0) {
                    appInfo.setBindPlatformGiftRes(drawableBindPlatformGift);
                } else {
                    throw new RuntimeException("drawable-xxxhdpi目录中缺少nd_bind_third_item_gift.png图片，请检查。");
                }
            }
            // A null result (malformed entries) leaves the map unset; an absent array yields an
            // empty map, which is still set.
            Map<String, String[][]> customerTextMap = parseCustomerText(initParams.optJSONArray(INIT_KEY_CUSTOMER_TEXT));
            if (customerTextMap != null) {
                appInfo.setCustomerTextMap(customerTextMap);
            }

            // initNdOverseaSdkImpl runs only after a successful init; an exception from it still
            // makes this method return false although NdOverseasSdk.init succeeded.
            boolean ok = NdOverseasSdk.init(context, appInfo);
            if (ok) {
                initNdOverseaSdkImpl(context, initParams);
            }
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a map from layoutName to [id, text] pairs; for example [{layoutName:"a",
     * values:[{id:"x",text:"y"}]}] gives {"a": [["x","y"]]}. A missing values array or a
     * non-object entry throws, and the whole result becomes null. A duplicate layoutName keeps the
     * last entry, and a missing id, text or layoutName becomes an empty string through optString.
     */
    private Map<String, String[][]> parseCustomerText(JSONArray jsonArray) {
        try {
            Map<String, String[][]> resultMap = new HashMap<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String layoutName = jsonObject.optString(INIT_KEY_CUSTOMER_TEXT_LAYOUT_NAME);
                    JSONArray valuesArray = jsonObject.optJSONArray(INIT_KEY_CUSTOMER_TEXT_VALUES);
                    String[][] values = new String[valuesArray.length()][2];
                    for (int index = 0; index < valuesArray.length(); index++) {
                        JSONObject value = valuesArray.optJSONObject(index);
                        values[index][0] = value.optString(INIT_KEY_CUSTOMER_TEXT_ID);
                        values[index][1] = value.optString(INIT_KEY_CUSTOMER_TEXT_TEXT);
                    }
                    resultMap.put(layoutName, values);
                }
            }
            return resultMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty hook called only after NdOverseasSdk.init succeeds, receiving the same config object.
     */
    protected void initNdOverseaSdkImpl(Context context, JSONObject initParams) {
    }

    /**
     * 91登录
     *
     * @param context
     * @param loginListener
     */
    protected void ndLogin(final Context context, final UnionCallback<UnionUserInfo> loginListener) {
        // Without depNdSdk the login fails at once with -2; otherwise the context is cast to
        // Activity, so a non-Activity context throws ClassCastException.
        if (depNdSdk) {
            NdOverseasSdk.login((Activity) context, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int statusCode, NdUserInfo info) {
                    if (statusCode == 0 && info != null) {
                        // The listener receives the shared userInfo object just updated, not a
                        // copy.
                        parseUserInfo(context, info);
                        loginListener.callback(0, userInfo);
                    } else {
                        loginListener.callback(-2, null);
                    }
                }
            });
        } else {
            loginListener.callback(-2, null);
        }
    }

    /**
     * 解析用户数据
     *
     * @param context
     * @param userInfo
     */
    protected void parseUserInfo(Context context, final NdUserInfo userInfo) {
        // Reuses any existing userInfo and overwrites only accountId, token and platform, so other
        // fields set earlier survive; platform becomes ND_PLATFORM for getAppId's check.
        if (this.userInfo == null) {
            this.userInfo = new UnionUserInfo();
        }
        this.userInfo.accountId = userInfo.getUin();
        this.userInfo.token = userInfo.getSessionId();
        this.userInfo.platform = ND_PLATFORM;
    }

    /**
     * Serialises the same three fields as parseUserInfo; returns an empty string if JSONObject.put
     * throws.
     */
    protected String userToGson(final NdUserInfo userInfo) {
        try {
            JSONObject rs = new JSONObject();
            rs.put("accountId", userInfo.getUin());
            rs.put("token", userInfo.getSessionId());
            rs.put("platform", ND_PLATFORM);
            return rs.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Replaces the shared userInfo outright, unlike parseUserInfo, which updates fields in place;
     * passing null clears the login.
     */
    protected void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 91切换账号
     *
     * @param context
     * @param switchListener
     */
    protected void ndSwitchAccount(final Context context, final UnionCallback<UnionUserInfo> switchListener) {
        // Same flow as ndLogin: -2 without depNdSdk or on failure; otherwise the shared userInfo
        // is updated and returned.
        if (depNdSdk) {
            NdOverseasSdk.switchAccount((Activity) context, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int statusCode, NdUserInfo info) {
                    if (statusCode == 0 && info != null) {
                        parseUserInfo(context, info);
                        switchListener.callback(0, userInfo);
                    } else {
                        switchListener.callback(-2, null);
                    }
                }
            });
        } else {
            switchListener.callback(-2, null);
        }
    }

    /**
     * 91注销
     *
     * @param context
     */
    protected void ndLogout(final Context context) {
        // The user is cleared even when depNdSdk is false, so getAppId falls back to channelAppId
        // afterwards.
        userInfo = null;
        if (depNdSdk) {
            NdOverseasSdk.logout((Activity) context);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Each lifecycle call below reaches NdOverseasSdk only when depNdSdk is set; otherwise it
        // does nothing.
        if (depNdSdk) {
            NdOverseasSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (depNdSdk) {
            NdOverseasSdk.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (depNdSdk) {
            NdOverseasSdk.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (depNdSdk) {
            NdOverseasSdk.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (depNdSdk) {
            NdOverseasSdk.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (depNdSdk) {
            NdOverseasSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    protected void platformPostRoleInfo(Context context, String status, UnionRoleInfo roleInfo) {

    }

    @Override
    protected int getChargePlatform() {
        // Returns ND_PLATFORM whichever platform the logged-in user came from; the same value is
        // sent as platformId in the FCM report during init.
        return ND_PLATFORM;
    }

    @Override
    public final String getPlatformSdkVersion(Context context) {
        return TextUtils.isEmpty(BuildConfig.SDK_VERSION) ? "" : BuildConfig.SDK_VERSION;
    }

    @Override
    public String getSubChannel() {
        return BuildConfig.PLATFORM_NAME;
    }

    @Override
    protected int getRealNameStatus() {
        // Returns 0 without any lookup.
        return 0;
    }

    protected String getProductApiHost() {
        return "https://api-overseas.example/";
    }
}
