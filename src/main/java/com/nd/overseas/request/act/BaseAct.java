/*
 * Base for every server request. A subclass supplies the action code, encryption type, request
 * parameters and reply parsing. This class posts the encoded request through CNetHttpTransfer,
 * hears of completion or failure through a main-looper MessageHandler, and turns the outcome into
 * a listener callback. Replies are decoded into HttpResponse and dispatched on the server error
 * code, with special cases for an expired session, an invalid public key and code 1005.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.internal.NdOverseasComCallback;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.http.HttpRequest;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.request.sdk.BufferData;
import com.nd.overseas.request.sdk.CNetHttpTransfer;
import com.nd.overseas.request.sdk.MessageHandler;
import com.nd.overseas.request.sdk.NetConstant;
import com.nd.overseas.request.util.DataUtil;
import com.nd.overseas.request.util.ErrorCodeChange;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseAct<T> {
    // 公钥失效时，初始化请求只重试一次
    private int count = 2;

    /**
     * Id of the latest transfer started by reqData. Every listener ignores events carrying a
     * different id, and the field stays 0 until the request is actually posted.
     */
    private int requestId;
    /**
     * Last decoded reply. It is still null when a connection or HTTP error arrives before any
     * reply, so callBack then reports without a server message.
     */
    private HttpResponse response;
    /**
     * Starts true and check only ever sets it to false, so once access is denied every later
     * isAuthorize call on this object also returns false.
     */
    private boolean flag = true;
    private final String TAG = getClass().getSimpleName() + "->Act=" + getActCode();

    protected Context ctx;
    private BufferData bufferData = new BufferData();
    private NdCallbackListener<T> callbackListener;

    BaseAct(Context ctx, NdCallbackListener<T> callback) {
        this.ctx = ctx;
        this.callbackListener = callback;
        netListener();
    }

    private void netListener() {
        // The handler is on the main looper, so these listeners, and through them the caller's
        // callback, run on the main thread.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

            @Override
            public void onProcessComplete(int reqId, int modeId) {
                if (reqId == requestId) {
                    responseHttp();
                }
            }
        });

        messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {

            @Override
            public void onBuildConnect(int reqId, int connectId) {
                // A nonzero connection id is reported as -2, which callBack turns into the
                // network-error message.
                if (connectId != 0 && reqId == requestId) {
                    callBack(response, -2, null);
                }
            }
        });

        messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {

            @Override
            public void onProcessError(int reqId, int closeId, Exception e) {
                if (reqId == requestId) {
                    if (closeId != 0) {
                        callBack(response, closeId, null);
                    }
                }

            }
        });

        messageHandler.setOnHTTPStatusListener(new MessageHandler.OnHTTPStatusListener() {

            @Override
            public void onHTTPStatus(int reqId, int statusCode) {
                // Only status codes from 200 to 399 pass. A 404 or 500 is reported as -2, while a
                // 200 or 302 waits for the completion event.
                if (reqId == requestId && (statusCode < 200 || statusCode >= 400)) {
                    callBack(response, -2, null);
                }

            }
        });
    }

    private MessageHandler messageHandler;

    private void responseHttp() {
        closeHttp();
        if (bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0) {
            LogDebug.e(TAG, "Empty response!", ctx);
            //没收到数据记为未知错误
            callBack(response, -3, null);
            return;
        }

        response = new HttpResponse(bufferData.getByteBuffer());
        // When isInvalidFlag returns false the reply is reported as -3. callBack turns that into
        // -2 if the reply has no JSON body.
        if (!response.isInvalidFlag()) {
            LogDebug.e(TAG, "Invalid data!", ctx);
            callBack(response, -3, null);
            return;
        }

        int errorCode = response.getErrorCode();
        switch (errorCode) {
            case 0://成功
                // On success the subclass's saveResponse must call callBack itself. A false return
                // is the only outcome reported here, as -1.
                if (!saveResponse(response)) {
                    LogDebug.d(TAG, "parse response failed", ctx);
                    //解析返回失败，记为未知错误
                    callBack(response, -1, null);
                }
                break;

            case 2://session失效
                LogDebug.e(TAG, "this error code is " + errorCode, ctx);
                // An expired session during initialization just clears the stored user info. For
                // any other request a fresh initialization is started in the background.
                if (this instanceof InitializeAct) {
                    NdInternalSDK.getInstance().setUserInfo(null);
                } else {
                    repeatInitSession(response, errorCode);
                }
                // The caller is told of code 2 at once, without waiting for that re-initialization
                // to finish.
                callBack(response, errorCode, null);
                break;

            case 1002://公钥失效
                if (this instanceof InitializeAct) {//当前初始化请求
                    // count starts at 2. The first 1002 on an initialization re-sends it with the
                    // new key and drops count to 1; a second 1002 is reported to the caller.
                    if (count > 1) {//可以多次请求
                        pubKeyInvalid();
                        count--;
                    } else {
                        callBack(response, errorCode, null);
                    }
                } else {
                    LogDebug.e(TAG, "this error code is " + errorCode, ctx);
                    callBack(response, errorCode, null);
                }
                break;

            case 1005:
                // For an initialization, 1005 is parsed like success; for any other request it is
                // an error.
                if (this instanceof InitializeAct) {//当前初始化请求
                    if (!saveResponse(response)) {
                        LogDebug.e(TAG, "parse response failed", ctx);
                        //解析返回失败，记为未知错误
                        callBack(response, -1, null);
                    }
                } else {
                    LogDebug.e(TAG, "this error code is " + errorCode, ctx);
                    callBack(response, errorCode, null);
                }
                break;

            default:
                LogDebug.e(TAG, "this error code is " + errorCode, ctx);
                callBack(response, errorCode, null);
                break;
        }
    }


    private void closeHttp() {
        try {
            // Any exception while cancelling is printed and swallowed, so reply processing
            // continues.
            CNetHttpTransfer.getInstance().netCancelTransfer(requestId, messageHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the transfer id, or 0 when a session-dependent request has no session id yet. In
     * that case an initialization runs first and this request is posted from its callback,
     * whatever code the initialization ended with, so requestId is only set later.
     */
    int reqData() {
        if (needCheckSession() && TextUtils.isEmpty(NdInternalSDK.getInstance().getSessionId())) {
            //当前请求对session有依赖关系，且session无效的情况下，则先调一次初始化
            new InitializeAct(ctx, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void aVoid) {
                    HttpRequest request = new HttpRequest((byte) getEncryptType(), getActCode(), ctx);
                    byte[] sendData = request.getHttpRequestData(getReqParam());
                    requestId = CNetHttpTransfer.getInstance().netPostGetData(SdkUtil.getBaseUrl(), sendData, bufferData, null, messageHandler, ctx);
                }
            }).reqData();
            return 0;
        } else {
            //当前请求对session无依赖  或者    session未失效情况下
            HttpRequest request = new HttpRequest((byte) getEncryptType(), getActCode(), ctx);
            byte[] sendData = request.getHttpRequestData(getReqParam());
            requestId = CNetHttpTransfer.getInstance().netPostGetData(SdkUtil.getBaseUrl(), sendData, bufferData, null, messageHandler, ctx);
            return requestId;
        }
    }


    /**
     * @param response
     * @param errorCode HttpResponse中的错误错误码
     */
    void callBack(HttpResponse response, int errorCode, T data) {
        //拼接要打印的详细错误信息
        String msg = "";
        if (response != null) {
            JSONObject object = response.getResponseJSONObject();
            if (object != null) {
                msg = object.optString("Result", "");
            } else {
                // A reply without a JSON body turns -3 into the network error -2. A -3 with no
                // reply object at all stays -3.
                if (errorCode == -3) {
                    errorCode = -2;
                }
            }
        }
        // A network error always shows the localized network-error text instead of any server
        // message.
        if (errorCode == -2) {
            msg = ctx.getString(Res.string.nd_net_error);
        }
        Log.d(TAG, "responseHttp->code=" + errorCode + ",msg=" + msg);

        // Nothing is delivered when the listener is null or reports itself destroyed. Otherwise
        // the detail message is set before the callback, so it can be read inside it.
        if (callbackListener != null && !callbackListener.isDestroy()) {
            //记录详细错误信息
            callbackListener.setResult(msg);
            //translate   errorCode in internal sdk  to  out code ,and call callback
            int outsideErrorCode = ErrorCodeChange.getOutCode(errorCode);
            callbackListener.callback(outsideErrorCode, data);
        }

    }


    /**
     * Stores the reply's PubKey value as the RSA public key and re-sends this same request, which
     * overwrites requestId with the new transfer's id.
     */
    private void pubKeyInvalid() {
        LogDebug.e(TAG, "Public key is invalid!", ctx);
        String key = response.getValueByParam("PubKey");
        DataUtil.setRsaPubKey(ctx, key);
        reqData();
    }


    /**
     * Starts a new initialization. Whatever its result, a logged-in user is then logged out by
     * clearing the user info and raising the session-invalid event.
     */
    void repeatInitSession(HttpResponse response, final int errorCodeInSDK) {
        new InitializeAct(ctx, new NdCallbackListener<Void>() {

            @Override
            public void callback(int code, Void data) {
                if (NdInternalSDK.getInstance().isLogin()) {
                    NdInternalSDK.getInstance().setUserInfo(null);
                    NdOverseasComCallback.onSessionInvalid();
                }
            }
        }).req();
    }


    /**
     * Action code sent with each request; it also appears in the log tag.
     */
    protected abstract short getActCode();

    //加密类型
    protected abstract int getEncryptType();

    //反馈需要解析的数据
    protected abstract boolean saveResponse(HttpResponse response);

    protected abstract HashMap<String, String> getReqParam();

    //当前请求是否需要检查session
    protected boolean needCheckSession() {
        // Subclasses that need a session override this to return true, so reqData runs an
        // initialization first when no session id is stored.
        return false;
    }

    boolean isAuthorize(int level) {
        check(level);
        if (!flag) {
            LogDebug.d(TAG, "Access Denied", ctx);
        }
        return flag;
    }

    // 检查调用栈前 level 层是否都来自同一包
    private void check(int level) {
        String pack;
        Throwable throwable = new Throwable();
        StackTraceElement[] stack = throwable.getStackTrace();
        // When the stack has fewer than level frames, no comparison is made and the flag keeps its
        // value.
        if (stack.length >= level) {
            String temp = stack[0].getClassName();
            // Frame 0 is this check method, so the reference is the first
            // NetConstant.PACKNAME_LENGTH characters of this class's name. Each of the first level
            // frames must start with that same prefix.
            pack = temp.substring(0, NetConstant.PACKNAME_LENGTH);
            for (int i = 0; i < level; i++) {
                StackTraceElement st = stack[i];
                temp = st.getClassName();
                String className = temp.substring(0, NetConstant.PACKNAME_LENGTH);
                if (!className.equals(pack)) {
                    flag = false;
                    return;
                }
            }
        }
    }
}
