/*
 * Base for one HTTP request whose reply is a key-value response: a subclass supplies the URL, the
 * body bytes and optional post fields. The caller then hands back either the reply bytes through
 * onComplete or a failure through onProcessError, and each outcome goes to the RequestCallback set
 * with setCallback.
 */
package com.nd.common.net.request;

import com.nd.common.net.engine.HttpResponse;

import java.util.HashMap;

public abstract class BaseRequest {
	protected String status;
	protected String statusMsg;
	protected HttpResponse mResponse;
	/**
	 * Optional; with no callback set, every outcome is dropped silently.
	 */
	private RequestCallback mCallback;
	public abstract String getUrl();

	/**
	 * @return 必须实现的获取含参数的请求报文实体
	 */
	public abstract byte[] getByteBuffer();

	public void setCallback(RequestCallback callback) {
		mCallback = callback;
	}

	public void onComplete(byte[] buffer) {
		mResponse = new HttpResponse(buffer);
		status = mResponse.getValueByParam("status");
		statusMsg = mResponse.getValueByParam("statusMsg");
		// Only the exact status "SUCCESS" runs parseRsp and then checkRspSign. Parsing runs before
		// the sign check, so a subclass's parsed fields are filled even when the callback then
		// gets -4. Any other status, null included, reports -7 with a message such as
		// "FAIL#reason".
		if ("SUCCESS".equals(status)) {
			// 回调处理
			parseRsp();
			// 验签
			if (checkRspSign()) {
				if (mCallback != null)
					mCallback.onSuccess(status, statusMsg);
			} else {
				if (mCallback != null)
					mCallback.onFailed(-4, new Exception("MD5 Invalid"));
			}
		} else {
			if (mCallback != null)
				mCallback.onFailed(-7, new Exception(status + "#" + statusMsg));
		}
	};

    /**
     * 解析返回的结果集
     */
    protected void parseRsp() {
        // NOP
    };

    // 验签, true验签成功，false验签失败
    protected boolean checkRspSign() {

        return true;
    };

	public void onProcessError(int errorCode, Exception e) {
        if (mCallback != null) {
            mCallback.onFailed(errorCode, e);
        }
    };

    /**
     * 键值对数据放在post参数中
     * 
     * @return
     */
    public HashMap<String, Object> getPostProperty() {

        return null;
    }
}
