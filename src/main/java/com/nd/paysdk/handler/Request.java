/*
 * Posts an order's Google Play purchase data and signature to its check URL on a background
 * thread, then parses the JSON reply. It returns the result, status and order serial to the
 * callback on the UI thread. A failure at any step, from encoding through connecting to JSON
 * parsing, leaves the result at -1 and the status empty, so the callback still receives an answer.
 */
package com.nd.paysdk.handler;

import android.content.Context;

import com.nd.paysdk.utils.LogUtil;
import com.nd.paysdk.utils.ThreadUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向订单的校验地址上报Google Play支付凭据
 */
public class Request {
    public interface RequestCallback {
        void onResult(int result, String status, String orderSerial);
    }

    /**
     * POST checkUrl: cooOrderSerial, orderSerial, paymentData, signature；
     * 返回 {"Result":1,"Status":"Successfull","OrderSerial":"..."}，网络失败时result为-1
     */
    public static void notifyPaySuccess(Context context, final String checkUrl, final String cooOrderSerial, final String orderSerial,
                                        final String paymentData, final String signature, final RequestCallback callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless the reply parses as JSON; a JSON reply without a Result field
                // gives 0 instead.
                int result = -1;
                String status = "";
                try {
                    // Form body with each value URL-encoded in UTF-8. Null values are sent as
                    // empty strings, so a null signature produces a trailing signature= with no
                    // value.
                    String body = "cooOrderSerial=" + encode(cooOrderSerial) + "&orderSerial=" + encode(orderSerial)
                            + "&paymentData=" + encode(paymentData) + "&signature=" + encode(signature);
                    HttpURLConnection conn = (HttpURLConnection) new URL(checkUrl).openConnection();
                    // A 15 second connect timeout and a 30 second read timeout bound how long the
                    // background thread waits.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.close();
                    // HttpURLConnection throws here for error status codes, which lands in the
                    // catch with the result still -1.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    // Reads chunks of up to 1024 bytes until the stream ends; the body is decoded
                    // as UTF-8 only after it is fully collected, so a multi-byte character split
                    // across chunks stays intact.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    result = json.optInt("Result", 0);
                    status = json.optString("Status");
                } catch (Exception e) {
                    LogUtil.e("Request", "notifyPaySuccess->" + e);
                }
                LogUtil.d("Request", "notifyPaySuccess->orderSerial=" + orderSerial + ",result=" + result + ",status=" + status);
                // Copied into final locals so the UI-thread task can capture them.
                final int finalResult = result;
                final String finalStatus = status;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalResult, finalStatus, orderSerial);
                    }
                });
            }
        });
    }

    private static String encode(String value) throws Exception {
        // A null value becomes an empty string before encoding.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
