/*
 * Sends order requests to a payment server. createOrder and pushOrder each build a field map, turn
 * it into JSON, encrypt it with EncryptTool.DesEncrypt, URL-encode it into a single form field and
 * hand it to postAsync. postAsync builds the form body and runs postSync on a worker thread.
 * postSync performs the blocking POST and posts its outcome back to the UI thread, so the
 * callbacks given to createOrder and pushOrder run on the main thread. Responses become a
 * UnionOrderInfo or an item-type string, and any failure becomes COMMON_FAILED. loginLimit sends
 * nothing.
 */
package com.nd.union.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nd.union.component.R;
import com.nd.union.UnionCallback;
import com.nd.union.model.PriceItemType;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.DataUtils;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LogUtils;
import com.nd.common.utils.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:  支付请求基类<br>
 * <pre>
 * </pre>
 */

public class UnionRequest {

    /**
     * 防沉迷
     *
     * @param context
     * @param loginLimitUrl
     * @param appId
     * @param accountId
     * @param token
     * @param callback
     */
    public static void loginLimit(Context context, String loginLimitUrl, String appId, String accountId, String token, UnionCallback<String> callback) {
        // Reports state 0 (SUCCESS) with null data right away on the caller's thread and ignores
        // every other argument.
        callback.callback(0, null);
    }

    /**
     * 创建订单
     *
     * @param context
     * @param createOrderUrl   向支付服务请求创建订单
     * @param appId
     * @param platformId
     * @param unionPayInfo
     * @param unionUserInfo
     * @param payDataExt
     * @param platformVersion
     * @param callback
     */
    public static void createOrder(final Context context, String createOrderUrl, String appId, int platformId,
                                   UnionPayInfo unionPayInfo, UnionUserInfo unionUserInfo, JSONObject payDataExt,
                                   String platformVersion, final UnionCallback<UnionOrderInfo> callback) {
        // Every value is stored as a string, and numbers go through String.valueOf, so an amount
        // of 600 becomes "600". osType is fixed at "2". context, unionPayInfo and unionUserInfo
        // must be non-null because their members are read directly.
        Map<String, String> orderMap = new HashMap<>();
        orderMap.put("osType", "2");
        orderMap.put("appId", appId);
        orderMap.put("platformId", String.valueOf(platformId));
        orderMap.put("thirdAccountId", unionUserInfo.accountId);
        orderMap.put("serverId", unionPayInfo.serverId);
        orderMap.put("roleId", unionPayInfo.roleId);
        orderMap.put("goodsCount", String.valueOf(unionPayInfo.count));
        orderMap.put("goodsInfo", unionPayInfo.description);
        orderMap.put("orderAmount", String.valueOf(unionPayInfo.amount));
        orderMap.put("productPrice", String.valueOf(unionPayInfo.price));
        orderMap.put("productId", unionPayInfo.productId);
        orderMap.put("productName", unionPayInfo.productName);
        orderMap.put("packageName", context.getPackageName());
        orderMap.put("platformSdkVersion", platformVersion);
        orderMap.put("osVersion", Build.VERSION.RELEASE);
        orderMap.put("mobileModel", Build.MODEL);
        orderMap.put("customData", unionPayInfo.extra);
        // payDataExt must be non-null because toString() is called on it directly.
        orderMap.put("payDataExt", payDataExt.toString());
        orderMap.put("currency", unionPayInfo.currency);
        orderMap.put("outOrderCode", unionPayInfo.orderId);

        // Only one form field, OrderInfo, is posted. It holds the encrypted JSON of the whole map.
        Map<String, String> params = new HashMap<>();
        try {
            // The encrypted bytes become a String using the platform default charset before being
            // URL-encoded as UTF-8. JSON key order follows HashMap iteration.
            byte[] encData = EncryptTool.DesEncrypt(new JSONObject(orderMap).toString());
            String encStr = new String(encData);
            params.put("OrderInfo", URLEncoder.encode(encStr, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A result is checked in three steps: transport SUCCESS, then ResultCode "K", then a
        // non-empty Data order id. Only when all three hold is a UnionOrderInfo delivered with the
        // original state.
        postAsync(createOrderUrl, params, new UnionCallback<String>() {
            @Override
            public void callback(int state, String data) {
                String msg = "";
                if (state == UnionStateCode.SUCCESS) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String resultCode = jsonObject.optString("ResultCode");
                        // Example: {"ResultCode":"K","Data":"A1"} with no Product leaves itemType
                        // at its int default of 0. A Product object without an ItemType key gives
                        // CONSUME (1).
                        if ("K".equals(resultCode)) {
                            String orderId = jsonObject.optString("Data");
                            String payNotifyUrl = jsonObject.optString("PayNotifyUrl");
                            JSONObject jsonProduct = jsonObject.optJSONObject("Product");
                            // An empty Data with ResultCode "K" falls through to the failure path,
                            // using Msg as the message.
                            if (!TextUtils.isEmpty(orderId)) {
                                UnionOrderInfo unionOrderInfo = new UnionOrderInfo();
                                unionOrderInfo.orderId = orderId;
                                unionOrderInfo.payNotifyUrl = payNotifyUrl;
                                if (jsonProduct != null) {
                                    unionOrderInfo.itemType = jsonProduct.optInt("ItemType", PriceItemType.CONSUME);
                                }
                                callback.callback(state, unionOrderInfo);
                                return;
                            }
                        }
                        // The message is the server's Msg, or the raw response text when Msg is
                        // missing.
                        msg = jsonObject.optString("Msg", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When the response is not valid JSON, the exception's message becomes the
                        // failure detail.
                        msg = e.getMessage();
                    }
                }
                // Reached on transport failure, on a non-"K" code, on an empty order id or on a
                // parse error. msg stays "" on transport failure because the response data is not
                // read in that case. The localized text is joined to the detail with a colon.
                callback.setMessage(context.getString(R.string.nd_union_error_create_order) + ":" + msg);
                callback.callback(UnionStateCode.COMMON_FAILED, null);
            }
        });
    }


    /**
     * 推送订单
     *
     * @param context
     * @param orderPushUrl   渠道订单推送
     * @param appId
     * @param purchaseData   支付订单信息
     * @param purchaseSign   订单签名
     * @param callback
     */
    public static void pushOrder(final Context context, String orderPushUrl, String appId,
                                 String purchaseData, String purchaseSign, final UnionCallback<String> callback) {
        // Sends the purchase data with its signature and AppId. It is encrypted the same way as in
        // createOrder but posted in a form field named Info.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PurchaseData", purchaseData);
        paramsMap.put("DataSignature", purchaseSign);
        paramsMap.put("AppId", appId);
        Map<String, String> params = new HashMap<>();
        try {
            //不用Base64加密
            byte[] encData = EncryptTool.DesEncrypt(new JSONObject(paramsMap).toString());
            String encStr = new String(encData);
            params.put("Info", URLEncoder.encode(encStr, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        postAsync(orderPushUrl, params, new UnionCallback<String>() {
            @Override
            public void callback(int state, String data) {
                LogUtils.d("pushOrder->data=" + data);
                // msg starts as the raw response, so a transport failure passes its data ("" or an
                // exception message) on as the failure data.
                String msg = data;
                if (state == UnionStateCode.SUCCESS) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.optString("Result");
                        // Success needs Result to be the string "0". The item type is then
                        // returned as decimal text, so ItemType 3 gives "3", and a missing
                        // ItemType gives "0".
                        if ("0".equals(status)) {
                            int resultCode = jsonObject.optInt("ItemType", 0);
                            callback.callback(state, String.valueOf(resultCode));
                            return;
                        }
                        msg = jsonObject.optString("Msg", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = e.getMessage();
                    }
                }
                // Unlike createOrder, the message holds only the localized text. The detail
                // travels as the callback data.
                callback.setMessage(context.getString(R.string.nd_union_error_pay_fail));
                callback.callback(UnionStateCode.COMMON_FAILED, msg);
            }
        });
    }

    /**
     * 异步HTTP Post请求
     *
     * @param strUrl
     * @param strDataMap
     * @param callback
     */
    public static void postAsync(final String strUrl, Map<String, String> strDataMap,
                                 final UnionCallback<String> callback) {
        // The form body is built on the calling thread. Only the network work moves to the worker
        // thread.
        final String strData = DataUtils.parseRequestForm(strDataMap);
        ThreadUtils.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                postSync(strUrl, strData, callback);
            }
        });
    }

    /**
     * Blocks the current thread for the whole request. Android rejects network calls on the main
     * thread, which is why postAsync runs this on a worker.
     */
    public static void postSync(final String strUrl, final String strData,
                                final UnionCallback<String> callback) {
        // The body is encoded with the platform default charset, and its byte count sets
        // Content-Length.
        final byte[] bytes = strData.getBytes();
        // 结果统一切回主线程回调
        UnionCallback<String> requestCallback = new UnionCallback<String>() {

            @Override
            public void callback(final int state, final String data) {
                // Each of the three outcomes below goes through this wrapper, so the caller's
                // callback is always invoked on the UI thread, never on the worker.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(state, data);
                    }
                });
            }
        };

        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

            // The connect timeout is 15 s and the read timeout below is 30 s. A timeout shows up
            // as an IOException handled in the catch.
            urlConn.setConnectTimeout(15000);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);

            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            urlConn.setReadTimeout(30000);
            urlConn.getOutputStream().write(bytes);

            // Only HTTP 200 counts as success. Any other status, including other 2xx codes,
            // reports COMMON_FAILED with empty data, and the body is not read.
            if (urlConn.getResponseCode() == 200) {
                InputStream inputStream = urlConn.getInputStream();
                String responeData = DataUtils.parseResponse(inputStream);
                requestCallback.callback(UnionStateCode.SUCCESS, responeData);
            } else {
                requestCallback.callback(UnionStateCode.COMMON_FAILED, "");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // On a network error the data is the exception message, which may be null.
            requestCallback.callback(UnionStateCode.COMMON_FAILED, ex.getMessage());
        }
    }
}
