/*
 * Drives one request to the game server, from send() to the listener callback. send() encodes
 * getParams() with the command ID and packet type, then posts the packet. When requiresSession()
 * is true and no session ID is stored, it first runs a session-initialising request. Handler
 * callbacks on the main looper are filtered by the stored requestId. A state callback leads to
 * handleResponse(), which checks the packet and branches on its error code; network failures go
 * straight to deliverResult(). Subclasses supply the parameters, command ID, packet type and
 * parseResponse(), and normally call deliverResult() themselves from parseResponse().
 */
package com.nd.overseas.account.request;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.account2.CallbackRegistry;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.api.codec.PacketBuilder;
import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.api.http.CallbackHandler;
import com.nd.overseas.api.http.PayloadHolder;
import com.nd.overseas.api.http.TransferManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.util.ErrorCodeMapper;
import com.nd.overseas.request.util.RequestCrypto;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 所有请求任务的抽象基类，定义请求发送和响应处理的通用流程。
 *
 * <p>职责包括：构建并发送网络请求、处理公钥刷新、管理会话状态、
 * 解析错误码并触发回调。</p>
 */
public abstract class BaseTask<T> {

    /** 当前请求的标识符 */
    private int requestId;
    /** 当前请求的上下文 */
    protected Context context;
    /** 回调监听器 */
    private NdCallbackListener<T> listener;
    /** 回调处理器，在主线程中分发结果 */
    private CallbackHandler handler;
    /** 标记是否允许重试一次公钥刷新 */
    private boolean allowKeyRetry;
    /** 标记是否允许会话失效后重发一次（仅 EventLogRequest 使用） */
    private boolean canRetryLogin = true;
    /** 服务器响应缓冲区 */
    private PayloadHolder responseBuffer;
    /** 服务器响应包 */
    private PacketReader response;
    /** 请求级别的日志标签，格式为 ClassName->Act=command */
    private final String logTag;

    /**
     * 构造请求任务。
     *
     * @param context  上下文
     * @param listener 回调监听器，可为 null
     */
    BaseTask(Context context, NdCallbackListener<T> listener) {
        this.responseBuffer = new PayloadHolder();
        this.allowKeyRetry = true;
        this.context = context;
        this.listener = listener;
        // getCommandId() is called here before any subclass constructor body runs, so subclasses
        // must return it without reading their own fields.
        this.logTag = getClass().getSimpleName() + "->Act=" + getCommandId();
        // The handler and its listeners are built in the constructor, so they exist before send()
        // can post anything.
        initHandlers();
    }

    /**
     * 获取发送到服务器的请求参数。
     *
     * @return 请求参数映射表
     */
    protected abstract HashMap<String, String> getParams();

    /**
     * 判断当前请求是否依赖有效会话。
     *
     * <p>若返回 true 且会话不存在，{@link #send()} 会先发起
     * {@link SessionInitRequest} 初始化会话后再发送目标请求。</p>
     *
     * @return true 表示需要会话
     */
    protected boolean requiresSession() {
        // By default no session is needed; SessionTask overrides this to return true.
        return false;
    }

    /**
     * 返回当前请求的指令 ID。
     *
     * @return 指令 ID
     */
    protected abstract short getCommandId();

    /**
     * 返回数据包加密模式。
     *
     * @return 加密模式
     */
    protected abstract int getRequestType();

    /**
     * 委派子类处理响应数据。
     *
     * @param response 响应包
     * @return true 表示解析成功，false 表示失败
     */
    protected abstract boolean parseResponse(PacketReader response);

    /**
     * 构建并发送请求到服务器。
     *
     * <p>若 {@link #requiresSession()} 为 true 且会话尚未初始化，
     * 会先发起 {@link SessionInitRequest} 建立会话，此时返回 0。</p>
     *
     * @return 请求 ID
     */
    int send() {
        // getParams() is read only when the packet is built, so the fields a subclass sets before
        // calling send() must still hold then. In the session branch, that moment comes after the
        // init request answers.
        LogDebug.d(logTag, "reqData:" + toString(), context);
        if (requiresSession() && TextUtils.isEmpty(SdkCore.getInstance().getSessionId())) {

            // The init request's callback runs whatever its status is, so the target request is
            // posted even if session setup did not succeed.
            new SessionInitRequest(context, new NdCallbackListener<Void>() {

                @Override
                public void callback(int status, Void code) {
                    PacketBuilder deepBuilder = new PacketBuilder((byte) getRequestType(),
                            getCommandId(), context);
                    byte[] payload = deepBuilder.encode(getParams());
                    requestId = TransferManager.getInstance().post(SdkUtil.getBaseUrl(),
                            payload, responseBuffer, null, handler, context);
                }
            }).send();
            // A return of 0 means the real request is not posted yet; requestId is filled in later
            // by the callback above.
            return 0;
        } else {
            PacketBuilder deepBuilder = new PacketBuilder((byte) getRequestType(),
                    getCommandId(), context);
            byte[] payload = deepBuilder.encode(getParams());
            // The reply is written into responseBuffer and progress goes to handler. The returned
            // ID is kept so the listeners can ignore events for other or older requests.
            requestId = TransferManager.getInstance().post(SdkUtil.getBaseUrl(),
                    payload, responseBuffer, null, handler, context);
            return requestId;
        }
    }

    private void initHandlers() {
        // Callbacks are dispatched on the main looper, so handleResponse() and deliverResult() run
        // on the UI thread.
        handler = new CallbackHandler(Looper.getMainLooper());
        handler.setStateListener(new CallbackHandler.StateListener() {

            @Override
            public void onState(int requestId, int statusCode) {
                // Only events for the latest posted request count. After a key refresh or a retry
                // re-sends the task, requestId changes and events for the old ID are dropped.
                if (requestId == BaseTask.this.requestId) {
                    BaseTask.this.handleResponse();
                }
            }
        });
        handler.setCompleteListener(new CallbackHandler.CompleteListener() {

            @Override
            public void onComplete(int requestId, int statusCode) {
                // A nonzero completion status is treated as network error -2, which
                // deliverResult() turns into the localized network error text.
                if (statusCode != 0 && requestId == BaseTask.this.requestId) {
                    deliverResult(response, -2, null);
                }
            }
        });
        handler.setFailureListener(new CallbackHandler.FailureListener() {

            @Override
            public void onFailure(int requestId, int statusCode, Exception e) {
                // The failure status is passed through unchanged as the result code.
                if (requestId == BaseTask.this.requestId && statusCode != 0) {
                    deliverResult(response, statusCode, null);
                }
            }
        });
        handler.setStepListener(new CallbackHandler.StepListener() {

            @Override
            public void onStep(int requestId, int statusCode) {
                // An HTTP status outside 200 to 399, for example 404 or 500, is reported as
                // network error -2.
                if (requestId == BaseTask.this.requestId && (statusCode < 200
                        || statusCode >= 400)) {
                    deliverResult(response, -2, null);
                }
            }
        });
    }

    private void cancelPendingRequest() {
        try {
            // The request is cancelled before parsing, so the transfer manager stops reporting on
            // this ID; any exception is only printed.
            TransferManager.getInstance().cancel(requestId, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResponse() {
        cancelPendingRequest();
        // An empty or missing payload gives -3. If no packet has been parsed yet, response is
        // still null and -3 reaches the listener unchanged.
        if (responseBuffer.getPayload() == null
                || responseBuffer.getPayload().length == 0) {
            LogDebug.e(logTag, "Empty response!", context);
            deliverResult(response, -3, null);
            return;
        }
        response = new PacketReader(responseBuffer.getPayload());
        LogDebug.d(logTag, "act:" + getCommandId() + ";response:"
                + response.getBody(), context);

        // A packet that fails its own validity check also gives -3; deliverResult() maps it to -2
        // when the packet body has no JSON.
        if (!response.isValid()) {
            LogDebug.e(logTag, "Invalid data!", context);
            deliverResult(response, -3, null);
            return;
        }

        // Code 0 is success and 2, 1002 and 1005 get special handling; every other code is passed
        // straight to the listener.
        int errorCode = response.getErrorCode();
        switch (errorCode) {
        case 0:
            // Parsing happens only here and in the 1005 branch. parseResponse() is expected to
            // call deliverResult() itself, and -1 is sent only when it returns false.
            if (!parseResponse(response)) {
                LogDebug.d(logTag, "parse response failed", context);
                deliverResult(response, -1, null);
            }
            break;
        // Error 2 on the init request just clears the stored user info. On any other request it
        // starts a new session in the background. In both cases the listener receives 2 at once.
        case 2:
            LogDebug.e(logTag, "this error code is " + errorCode, context);
            if (this instanceof SessionInitRequest) {
                SdkCore.getInstance().setUserInfo(null);
            } else {
                handleSessionError(response, errorCode);
            }
            deliverResult(response, errorCode, null);
            break;
        case 1002:
        case 1005:
            // 1002：公钥失效，会话初始化请求刷新公钥后重发一次
            if (errorCode == 1002 && this instanceof SessionInitRequest) {
                // The flag is cleared after refreshPublicKey() has re-posted, so a second 1002 for
                // this task goes to the listener instead of looping.
                if (allowKeyRetry) {
                    refreshPublicKey();
                    allowKeyRetry = false;
                    return;
                }
                deliverResult(response, errorCode, null);
                return;
            }

            // The session init request parses a 1005 reply like a success; other requests deliver
            // 1002 and 1005 as plain error codes.
            if (this instanceof SessionInitRequest) {
                if (!parseResponse(response)) {
                    LogDebug.e(logTag, "parse response failed", context);
                    deliverResult(response, -1, null);
                }
            } else {
                LogDebug.e(logTag, "this error code is " + errorCode, context);
                deliverResult(response, errorCode, null);
            }
            break;

        default:
            LogDebug.e(logTag, "this error code is " + errorCode, context);
            deliverResult(response, errorCode, null);
        }
    }

    /**
     * Installs the modulus from the PubKey field of the rejected reply, then re-sends the same
     * task, which gets a new requestId.
     */
    private void refreshPublicKey() {
        LogDebug.e(logTag, "Public key is invalid!", context);
        String modulus = response.getString("PubKey");
        RequestCrypto.initPublicKey(context, modulus);
        send();
    }

    /**
     * Takes the server message from the Result field of the reply JSON and passes the code to the
     * listener after ErrorCodeMapper maps it. Example: a -3 whose packet has null JSON becomes -2,
     * and msg is then replaced by the localized network error string.
     */
    void deliverResult(PacketReader response, int respCode, T result) {
        String msg = "";
        if (response != null) {
            JSONObject json = response.parseJson();
            if (json != null) {
                msg = json.optString("Result", "");
            } else if (respCode == -3) {
                respCode = -2;
            }
        }
        if (respCode == -2) {
            msg = context.getString(Res.string.nd_net_error);
        }

        Log.d(logTag, "responseHttp->code=" + respCode + ",msg=" + msg);

        // A missing or destroyed listener gets nothing, but the log line above is still written.
        if (listener != null && !listener.isDestroy()) {
            // Set result
            listener.setResult(msg);
            // setResult() comes before callback(), so the listener can read the message inside its
            // callback.
            int code = ErrorCodeMapper.mapErrorCode(respCode);
            listener.callback(code, result);
        }
    }

    /**
     * Runs a fresh session init request. When it answers, whatever its code, a logged-in user is
     * logged out locally and the session-invalid listeners are notified.
     */
    void handleSessionError(PacketReader response, final int errorCode) {
        new SessionInitRequest(context, new NdCallbackListener<Void>() {

            @Override
            public void callback(int code, Void data) {
                if (SdkCore.getInstance().isLoggedIn()) {
                    SdkCore.getInstance().setUserInfo(null);
                    CallbackRegistry.fireSessionInvalid();
                }
                // 重新获取会话后重发一次
                if (canRetryLogin && BaseTask.this instanceof EventLogRequest) {
                    // The flag is cleared before send(), so an event log request is re-sent at
                    // most once per task after losing its session.
                    canRetryLogin = false;
                    send();
                }
            }
        }).start();
    }
}
