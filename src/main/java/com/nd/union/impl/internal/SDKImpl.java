/*
 * Adapts the union SDK base class to NdOverseasSdk. Login, logout and account switching go to
 * inherited nd helpers, and payment goes to NdOverseasSdk.pay, whose PayState is mapped to union
 * codes 0, -1 or -2. extraAction routes intent actions, and any action it does not recognise is
 * forwarded to NdOverseasSdk.extraAction, whose callback may chain into an activity flow. That
 * flow fetches activity detail from the server, then either hands it back to the SDK as an intent
 * extra or checks eligibility and posts a signed create-order request to claim a reward. The
 * extraCallback field is set by the SET_UNION_CALLBACK_LISTENER action and read by the register
 * listener that initPlatformSdk installs.
 */
package com.nd.union.impl.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.device.Md5Utils;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.union.UnionCallback;
import com.nd.union.gamesdk.impl.R;
import com.nd.union.impl.BaseOverseasSDKImpl;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.common.utils.device.DeviceUtils;
import com.nd.union.util.RSAHelper;
import com.nd.common.utils.text.StringUtils;
import com.nd.union.view.LoadingDialog;
import com.nd.overseas.request.util.NdErrorCode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl
    extends
        BaseOverseasSDKImpl
{

    /**
     * Path appended to getNewApiHost() by doGetActivityDetail when fetching activity
     * configuration.
     */
    private static final String ACTIVITY_GET_DETAIL = "/jsdk/act/detial";

    /**
     * Path appended to getNewApiHost() by createActivityOrder when claiming an activity reward.
     */
    private static final String ACTIVITY_CREATE_ORDER = "/jsdk/act/createOrder";

    /**
     * 接口回调监听
     */
    private UnionCallback<String> extraCallback;

    /**
     * Reads ndAppId into channelAppId and reports 0 before installing the register listener. If
     * getString throws because ndAppId is missing or not a string, the callback gets -3 and no
     * listener is installed.
     */
    @Override
    protected void initPlatformSdk(final Context context, JSONObject appinfo,
                                   final UnionCallback<String> callback)
    {
        try {
            channelAppId = appinfo.getString("ndAppId");
            callback.callback(0, null);
            // The listener reads extraCallback when a registration happens. It reports 1000 only
            // if SET_UNION_CALLBACK_LISTENER was handled earlier with an Activity context, and
            // does nothing otherwise.
            NdOverseasSdk.setRegisterListener(new OnRegisterListener() {
                @Override
                public void onRegister()
                {
                    if (extraCallback != null) {
                        extraCallback.callback(1000, null);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            callback.callback(-3, null);
        }

    }

    @Override
    public void platformLogin(final Context context, final UnionCallback<UnionUserInfo> callback)
    {
        ndLogin(context, callback);
    }

    /**
     * Builds an NdPayInfo from the union pay request and the server order, then refuses to pay
     * when the cached union account differs from the SDK's current uin.
     */
    @Override
    public void platformPay(final Context context, final UnionPayInfo info,
                            final UnionOrderInfo orderInfo, final UnionCallback<String> payListener)
    {

        final NdPayInfo payInfo = new NdPayInfo();
        payInfo.setProductId(info.productId);
        payInfo.setCurrency(info.currency);
        // Price and count are cast to int. checkPayInfo rejects values at or above
        // Integer.MAX_VALUE, which keeps these casts in int range when that check has run. The
        // same value is used for both the current and the original price.
        payInfo.setProductPrice((int) info.price);
        payInfo.setProductOrginalPrice((int) info.price);
        payInfo.setProductCount((int) info.count);
        payInfo.setCooOrderSerial(orderInfo.orderId);
        payInfo.setPayDescription(info.description);
        payInfo.setProductName(info.productName);
        payInfo.setServerId(info.serverId);
        payInfo.setRoleId(info.roleId);
        payInfo.setNotifyUrl(orderInfo.payNotifyUrl);
        payInfo.setCustomData(info.extra);

        // The account check is skipped when no union user or account id is cached. On a mismatch a
        // toast is shown and payListener is never called.
        UnionUserInfo unionUserInfo = getUserInfo();
        if (unionUserInfo != null && unionUserInfo.accountId != null && !unionUserInfo.accountId.equals(
            NdOverseasSdk.getUserInfo().getUin())) {
            NdToast.showToast(context, R.string.nd_union_error_account_id_incorrect);
            return;
        }

        // Precondition: context must be an Activity, because it is cast directly.
        NdOverseasSdk.pay((Activity) context, payInfo, new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState state, int errorCode, String message)
            {

                // The SDK message is attached before the code is delivered. Success and Cancel
                // return the order id with 0 and -1; every other state returns the message with
                // -2.
                payListener.setMessage(message);
                switch (state) {
                    case Success:
                        payListener.callback(0, orderInfo.orderId);
                        break;
                    case Cancel:
                        payListener.callback(-1, orderInfo.orderId);
                        break;
                    default:
                        payListener.callback(-2, message);
                        break;
                }
            }
        });

    }

    @Override
    public void logout(final Context context)
    {
        ndLogout(context);
    }

    @Override
    public void switchAccount(final Context context, final UnionCallback<UnionUserInfo> callback)
    {
        ndSwitchAccount(context, callback);
    }

    /**
     * Passes only when info exists, productId is non-empty, and price and count stay below
     * Integer.MAX_VALUE, which are the bounds platformPay's int casts need.
     */
    @Override
    protected boolean checkPayInfo(UnionPayInfo info)
    {

        return info != null && !TextUtils.isEmpty(info.productId)
               && info.price < Integer.MAX_VALUE && info.count < Integer.MAX_VALUE;

    }

    /**
     * 自定义扩展功能
     *
     * @param context  context
     * @param intent   intent
     * @param callback callback
     * @return is dealt
     */
    @Override
    public boolean extraAction(final Context context, Intent intent, final UnionCallback<String> callback)
    {
        // Actions the base class accepts are not routed here. Whatever happens, the method reports
        // true.
        if (!super.extraAction(context, intent, callback)) {
            switch (intent.getAction()) {
                case "SET_UNION_CALLBACK_LISTENER": {
                    registerListener(context, callback);
                    break;
                }
                case "OPEN_WEB_TOKEN_DIALOG": {
                    openWebTokenDialog(context, intent, callback);
                    break;
                }
                case "OPEN_USER_CENTER": {
                    openUserCenter(context, callback);
                    break;
                }
                case "GET_THIRD_PLATFORM_OPEN_ID": {
                    getThirdPlatformOpenId(callback);
                    break;
                }
                case "GET_THIRD_PLATFORM_TYPE": {
                    getThirdPlatformType(callback);
                    break;
                }
                case "OPEN_THIRD_PLATFORM_INFO": {
                    // Starts with the activity-detail fetch, with no receipt and no prior SDK
                    // result. On success, getActivityDetail forwards this action to the SDK with
                    // the detail attached.
                    getActivityDetail(context, intent, null, null, callback);
                    break;
                }
                default: {
                    // Every other action, including OPEN_BIND_THIRD_PLATFORM_DIALOG, goes straight
                    // to the SDK, and the SDK's callback decides whether to chain into the
                    // activity flow.
                    doNdExtraAction(context, intent, callback);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * 获取用三方平台openid
     *
     * @param callback callback
     */
    private void getThirdPlatformOpenId(final UnionCallback<String> callback)
    {
        callback.callback(0,
                          NdOverseasSdk.getThirdPlatformOpenId());
    }

    /**
     * 获取登录的三方平台类型
     *
     * @param callback callback
     */
    private void getThirdPlatformType(final UnionCallback<String> callback)
    {
        // Reports the platform code as a string, or "-1" when the SDK has no third-party platform.
        Platform platform = NdOverseasSdk.getThirdPlatform();
        callback.callback(0,
                          String.valueOf(platform != null ? platform.getCode() : -1));
    }

    /**
     * 打开带token的网页对话框
     *
     * @param context  context
     * @param intent   intent
     * @param callback callback
     */
    private void openWebTokenDialog(final Context context, Intent intent,
                                    final UnionCallback<String> callback)
    {
        // The url and gameParam extras are passed as the dialog's URL and title. SDK state 0 maps
        // to 0 and anything else maps to -2, with the SDK data passed through either way.
        if (context instanceof Activity) {
            String url = intent.getStringExtra("url");
            String title = intent.getStringExtra("gameParam");
            NdOverseasSdk.openWebTokenDialog((Activity) context, url, title,
                                             new NdCallbackListener<String>() {
                                                 @Override
                                                 public void callback(int state, String data)
                                                 {
                                                     if (state == 0) {
                                                         callback.callback(0,
                                                                           data);
                                                     }
                                                     else {
                                                         callback.callback(-2,
                                                                           data);
                                                     }
                                                 }
                                             });
        }
        else {
            callback.callback(-2, "context no instanceof Activity");
        }

    }

    /**
     * 接口回调监听
     *
     * @param context  context
     * @param callback callback
     */
    private void registerListener(final Context context,
                                  final UnionCallback<String> callback)
    {
        // Only stores the callback for later register events; unlike the other actions, nothing is
        // reported immediately on success.
        if (context instanceof Activity) {
            extraCallback = callback;
        }
        else {
            callback.callback(-2, "context no instanceof Activity");
        }
    }

    /**
     * 开启用户中心
     *
     * @param context  context
     * @param callback callback
     */
    private void openUserCenter(final Context context,
                                final UnionCallback<String> callback)
    {
        if (context instanceof Activity) {
            // SDK states map to union codes: switch account gives 2, info changed gives 3, bind
            // success gives 4. In each of these the user is re-parsed through parseUserInfo before
            // the callback. A null user or any other state yields -2.
            NdOverseasSdk.openUserCenter((Activity) context, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int state, NdUserInfo data)
                {
                    if (null == data) {
                        callback.callback(-2, null);
                    }
                    else {
                        if (state == NdErrorCode.ND_COM_PLATFORM_SWITCH_ACCOUNT) {
                            parseUserInfo(context, data);
                            callback.callback(2,
                                              userToGson(data));
                        }
                        else if (state == NdErrorCode.ND_COM_PLATFORM_INFO_CHANGED) {
                            parseUserInfo(context, data);
                            callback.callback(3,
                                              userToGson(data));
                        }
                        else if (state == NdErrorCode.ND_COM_BIND_PLATFORM_SUCCESS) {
                            parseUserInfo(context, data);
                            callback.callback(4,
                                              bindPlatformInfoToGson(data));
                        }
                        else {
                            callback.callback(-2, null);
                        }
                    }
                }
            });
        }
        else {
            callback.callback(-2, "context no instanceof Activity");
        }

    }

    /**
     * Serializes only the bound platform type; a JSON failure yields an empty string instead of an
     * exception.
     */
    private String bindPlatformInfoToGson(NdUserInfo data)
    {
        try {
            JSONObject root = new JSONObject();
            root.put("thirdPlatformType", data.getBindThirdPlatformType());
            return root.toString();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Forwards the intent to NdOverseasSdk.extraAction and interprets the returned state. Two
     * pairs divert into the activity flow: the third-platform check state on
     * OPEN_THIRD_PLATFORM_INFO, and the bind state on OPEN_BIND_THIRD_PLATFORM_DIALOG.
     */
    private void doNdExtraAction(final Context context,
                                 final Intent intent,
                                 final UnionCallback<String> callback)
    {
        // The action is captured once so the asynchronous listener compares against the action
        // that was sent.
        final String action = intent.getAction();
        NdOverseasSdk.extraAction(context, intent, new NdCallbackListener<String>() {
            @Override
            public void callback(int state, final String data)
            {
                if (("OPEN_THIRD_PLATFORM_INFO".equals(action) && state == NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_CHECK)
                    || ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action) && state == NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_BIND)) {
                    // These defaults survive any parse failure. A malformed data string therefore
                    // falls through to the plain mapping for OPEN_THIRD_PLATFORM_INFO, but still
                    // triggers the detail fetch for the bind action.
                    int thirdPartyPlatformId = 0;
                    String receiptContent = "";

                    try {
                        JSONObject dataObject = new JSONObject(data);
                        thirdPartyPlatformId = dataObject.optInt("thirdType", 0);
                        // activityReceipt is itself a JSON string nested inside data, so it is
                        // parsed a second time to reach ReceiptContent.
                        JSONObject receiptContentObj = new JSONObject(dataObject.optString("activityReceipt"));
                        receiptContent = receiptContentObj.optString("ReceiptContent");
                    }
                    catch (Exception e) {
                        //防御性编程保护，数据异常直接返回空串，不抛出异常
                    }
                    // With a receipt, verification goes straight to claiming the reward. Without
                    // one, it falls through and reports 5 with a verify toast.
                    if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                        if (!TextUtils.isEmpty(receiptContent)) {
                            createActivityOrder(context, intent, receiptContent, callback);
                            return;
                        }
                    }
                    else {
                        // The bound platform type is stored as thirdPlatformType so
                        // doGetActivityDetail sends it as businessRule. The fetch result then
                        // decides whether the receipt is redeemed or 4 is returned with the raw
                        // SDK data.
                        intent.putExtra("thirdPlatformType", thirdPartyPlatformId);
                        getActivityDetail(context, intent, receiptContent, data, callback);
                        return;
                    }
                }
                // Plain mapping: 0 passes through; check gives 5, unbind 6 and bind 4, each with a
                // toast; any other state gives -2. For example, a bind state on an action other
                // than OPEN_BIND_THIRD_PLATFORM_DIALOG lands here and returns 4.
                if (state == 0) {
                    callback.callback(0, data);
                }
                else if (state == NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_CHECK) {
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    callback.callback(5,
                                      data);
                }
                else if (state == NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_UN_BIND) {
                    NdToast.showToast(context, R.string.nd_uin_un_bind_success);
                    callback.callback(6,
                                      data);
                }
                else if (state == NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_BIND) {
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    callback.callback(4,
                                      data);
                }
                else {
                    callback.callback(-2, data);
                }
            }
        });
    }

    /**
     * 获取活动配置详情
     *
     * @param context           context
     * @param intent            intent
     * @param activityReceipt   活动回执, 可为空
     * @param result            请求开放平台的结果
     * @param extraActionResult 回调给游戏的callback
     */
    private void getActivityDetail(final Context context, final Intent intent,
                                   final String activityReceipt, final String result,
                                   final UnionCallback<String> extraActionResult)
    {

        // For OPEN_THIRD_PLATFORM_INFO, the detail is attached as the activityDetail extra and the
        // SDK call runs only after the fetch. Its check result may then come back with a receipt
        // and claim the reward. For OPEN_BIND_THIRD_PLATFORM_DIALOG, the reward is claimed only
        // when a receipt exists and isGetActivityCredential approves the detail; otherwise bind
        // success is shown and 4 is returned with the original SDK result.
        doGetActivityDetail(context, intent, new ActivityDetailCallback() {
            @Override
            public void onSuccess(String json)
            {
                String action = intent.getAction();
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    intent.putExtra("activityDetail", json);
                    doNdExtraAction(context, intent, extraActionResult);
                }
                else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    if (!TextUtils.isEmpty(activityReceipt) && isGetActivityCredential(json)) {
                        createActivityOrder(context, intent, activityReceipt, extraActionResult);
                    }
                    else {
                        NdToast.showToast(context, R.string.nd_uin_bind_success);
                        extraActionResult.callback(4,
                                                   result);
                    }
                }

            }

            @Override
            public void onFailed(int resultCode, String resultMsg)
            {
                //活动配置信息拉取失败
                NdToast.showToast(context, R.string.nd_uin_get_activity_detail_faild);
                // Every fetch failure reaches the caller as -5 with an empty message, whatever the
                // action.
                extraActionResult.callback(-5,
                                           "");
            }
        });

    }

    /**
     * 拉取活动配置详情
     *
     * @param context  context
     * @param intent   intent
     * @param callback callback
     */
    private void doGetActivityDetail(final Context context, final Intent intent,
                                     final ActivityDetailCallback callback)
    {

        // An empty accountId is sent when no user is cached.
        String accountId;
        if (userInfo != null) {
            accountId = userInfo.accountId;
        }
        else {
            accountId = "";
        }
        // businessRule comes from thirdPlatformType and defaults to "0" when that extra is absent.
        String businessRule = String.valueOf(intent.getIntExtra("thirdPlatformType", 0));
        String activityExtra = intent.getStringExtra("activityExtra");
        // actCode stays empty if activityExtra is missing or is not JSON; a null extra throws
        // inside the try and is swallowed.
        String actCode = "";
        try {
            actCode = new JSONObject(activityExtra).optString("ActCode");
        }
        catch (Exception e) {
            //防御性编程保护，数据异常直接返回空串，不抛出异常
        }
        String url = getNewApiHost() + ACTIVITY_GET_DETAIL;

        Map<String, String> params = new HashMap();
        params.put("accountId", accountId);
        String appId = getAppId();
        params.put("appId", appId);
        String platformId = String.valueOf(getChargePlatform());
        params.put("platformId", platformId);
        params.put("actCode", actCode);
        params.put("businessRule", businessRule);
        // The signature covers every parameter put so far. sign itself is added afterwards, so a
        // parameter added below this point would be sent unsigned. The MD5 of the sign string is
        // passed through RSAHelper.encipher.
        String signParam = StringUtils.getSignParam(params, true);
        String md5 = Md5Utils.getMD5(signParam);
        String encipherMd5String = RSAHelper.encipher(md5); //加密
        params.put("sign", encipherMd5String);

        // The dialog is shown before the request and dismissed first thing in the response, on
        // both the success and failure paths.
        final LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        loadingDialog.show();

        UnionRequest.postAsync(url, params, new UnionCallback<String>() {
            @Override
            public void callback(int resultCode, String resultMsg)
            {
                loadingDialog.dismiss();
                Log.d("ND_SDKImpl", "code=" + resultCode + ";data=" + resultMsg);

                // Success needs transport code 0 and a body whose code is 1; the data object is
                // then passed to onSuccess as a string. For example, {"code":1,"data":{}}
                // succeeds, while {"code":0,"msg":"x"} falls through with subCode 0 and message x.
                int subCode = 0;
                if (resultCode == 0) {
                    try {
                        JSONObject obj = new JSONObject(resultMsg);
                        subCode = obj.optInt("code", 0);
                        resultMsg = obj.optString("msg", "");
                        if (subCode == 1) {
                            // getJSONObject throws when data is absent or not an object, which
                            // sends control to the catch and the failure path.
                            JSONObject dataJSONObj = obj.getJSONObject("data");
                            callback.onSuccess(dataJSONObj != null ? dataJSONObj.toString() : "");
                            return;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures raise an onException event through sendMessage. The event carries the
                // transport code, the body code and the message, plus userId when a user is
                // cached.
                Bundle data = new Bundle();
                data.putString("error", "获取活动详情\ncode:" + resultCode + "#resultCode:" + subCode + "#msg:" + resultMsg);

                data.putString("category", "");
                UnionUserInfo unionUserInfo = getUserInfo();
                if (unionUserInfo != null) {
                    data.putString("userId", unionUserInfo.accountId);
                }
                sendMessage(context, "onException", data, null);

                // Callers only see -5; the detailed codes go only to the exception event.
                callback.onFailed(-5, "");

            }
        });

    }

    /**
     * 去服务器端领取礼包
     *
     * @param context            context
     * @param intent             intent
     * @param activityCredential 领奖凭证
     * @param extraActionResult  回调给sdk的信息
     */
    private void createActivityOrder(final Context context, final Intent intent,
                                     String activityCredential,
                                     final UnionCallback<String> extraActionResult)
    {

        // An empty accountId is sent when no user is cached.
        String accountId;
        if (userInfo != null) {
            accountId = userInfo.accountId;
        }
        else {
            accountId = "";
        }

        // A timestamp in whole seconds plus a fresh random UUID nonce give each signed request its
        // own timestamp and nonce.
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);//unix时间戳，秒为单位
        String nonce = UUID.randomUUID().toString();//随机码
        String customData = intent.getStringExtra("customData");
        String payDataExt = intent.getStringExtra("payDataExt");
        String activityExtra = intent.getStringExtra("activityExtra");
        String actCode = "";
        String serverId = "";
        String roleId = "";
        String amount = "";
        String productId = "";
        String packageName = "";
        // Fields of activityExtra keep their empty defaults if it is missing or not JSON. ItemId
        // is sent as productId.
        try {
            JSONObject json = new JSONObject(activityExtra);
            actCode = json.optString("ActCode");
            serverId = json.optString("ServerId");
            roleId = json.optString("RoleId");
            productId = json.optString("ItemId");
            amount = json.optString("Amount");
            packageName = json.optString("PackageName");
        }
        catch (Exception e) {
            //防御性编程保护，数据异常直接返回空串，不抛出异常
        }
        // Falls back to the app's own package name when activityExtra supplies none.
        if (TextUtils.isEmpty(packageName)) {
            packageName = DeviceUtils.getPackageName(context);
        }
        String url = getNewApiHost() + ACTIVITY_CREATE_ORDER;

        Map<String, String> params = new HashMap();
        params.put("osType", "2");
        params.put("appId", getAppId());
        params.put("platformId", String.valueOf(getChargePlatform()));
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("productId", productId);
        // customData and payDataExt are taken unchanged from intent extras and are null when
        // absent.
        params.put("customData", customData);
        params.put("timeSpan", timeSpan);
        params.put("amount", amount);

        params.put("accountId", accountId);
        params.put("actCode", actCode);
        params.put("nonce", nonce);
        params.put("activityCredential", activityCredential);
        params.put("packageName", packageName);
        params.put("platformSdkVersion", getPlatformSdkVersion(context));
        params.put("osVersion", DeviceUtils.getFirmwareVersion());
        params.put("mobileModel", DeviceUtils.getDeviceMode());
        params.put("payDataExt", payDataExt);

        // As in doGetActivityDetail, sign is computed over all other parameters and put last.
        String signParam = StringUtils.getSignParam(params, true);
        String md5 = Md5Utils.getMD5(signParam);
        String encipherMd5String = RSAHelper.encipher(md5); //加密
        params.put("sign", encipherMd5String);

        UnionRequest.postAsync(url, params, new UnionCallback<String>() {
            @Override
            public void callback(int resultCode, String resultMsg)
            {
                Log.d("ND_SDKImpl", "code=" + resultCode + ";data=" + resultMsg);

                String action = intent.getAction();
                int subCode = 0;

                // Body code 1 means the reward was claimed. Verification returns 8 and binding
                // returns 7, each with a reward toast; any other action gets 0 with no toast.
                if (resultCode == 0) {
                    try {
                        JSONObject obj = new JSONObject(resultMsg);
                        subCode = obj.optInt("code", 0);
                        resultMsg = obj.optString("msg", "");
                        if (subCode == 1) {
                            int state = 0;
                            if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                                state = 8;
                                NdToast.showToast(context, R.string.nd_uin_verify_success_with_reward);

                            }
                            else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                                state = 7;
                                NdToast.showToast(context, R.string.nd_uin_bind_success_with_reward);
                            }
                            extraActionResult.callback(state, "");
                            return;

                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On failure the event is reported through sendMessage, and the caller then gets
                // the same codes and toasts as a verify (5) or bind (4) without a reward. Any
                // other action gets 0.
                Bundle data = new Bundle();
                data.putString("error", "创建活动订单失败\ncode:" + resultCode + "#resultCode:" + subCode + "#msg:" + resultMsg);

                data.putString("category", "");
                UnionUserInfo unionUserInfo = getUserInfo();
                if (unionUserInfo != null) {
                    data.putString("userId", unionUserInfo.accountId);
                }
                sendMessage(context, "onException", data, null);

                int state;
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    state = 5;
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                }
                else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    state = 4;
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                }
                else {
                    state = 0;
                }
                extraActionResult.callback(state, "");

            }
        });

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {

    }

    /**
     * 判断是否可领取活动奖励
     *
     * @param activityInfo 数据
     * @return true 可领取奖励
     */
    private boolean isGetActivityCredential(String activityInfo)
    {
        // Eligible only when activitystatus is 1, userActivityStatus is 1, and the reference time
        // lies strictly between startTime and endTime. Malformed or missing JSON yields false.
        try {
            JSONObject jsonObject = new JSONObject(activityInfo);
            int activityStatus = jsonObject.optInt("activitystatus", 0);
            long startTime = jsonObject.optLong("startTime", 0);
            long endTime = jsonObject.optLong("endTime", 0);
            int userActivityStatus = jsonObject.optInt("userActivityStatus", 0);

            long systemCurrentTime = jsonObject.optLong("systemCurrentTime", 0);

            // The server's systemCurrentTime is preferred; when it is absent or 0, the device
            // clock in milliseconds is used. For example, with start 1000 and end 2000, a time of
            // 1500 returns true, while 2000 returns false because both bounds are exclusive.
            if (activityStatus == 1) {
                if (systemCurrentTime == 0) {
                    systemCurrentTime = System.currentTimeMillis();
                }
                if (systemCurrentTime > startTime && systemCurrentTime < endTime
                    && userActivityStatus == 1) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
