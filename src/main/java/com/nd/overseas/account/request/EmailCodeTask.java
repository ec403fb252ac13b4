/*
 * Submits an e-mail address and a verification code to the server (command 64, packet type 2).
 * Only the server's result code goes back to the listener.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 邮箱验证码验证请求任务。
 *
 * <p>使用提交的验证码验证用户邮箱。</p>
 */
public class EmailCodeTask extends BaseTask<Void> {

    /** 要验证的邮箱地址 */
    private String email;
    /** 验证码 */
    private String code;

    public EmailCodeTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * 提交验证码以验证邮箱。
     *
     * @param email    邮箱地址
     * @param code     验证码
     * @return 请求 ID
     */
    public int submitEmailCode(String email, String code) {
        // Both values are stored in fields because getParams() reads them only when send() builds
        // the packet.
        this.email = email;
        this.code = code;
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Email", email);
        params.put("Code", code);
        return params;
    }

    @Override
    protected boolean parseResponse(PacketReader response) {
        // No reply fields are read, so the listener gets the code with a null result.
        deliverResult(response, response.getErrorCode(), null);
        return true;
    }

    @Override
    protected short getCommandId() {
        return 64;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }
}
