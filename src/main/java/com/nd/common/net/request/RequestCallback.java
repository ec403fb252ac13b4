package com.nd.common.net.request;

/**
 * BaseRequest reports some of these codes as negatives: -4 for a failed sign check and -7 for a
 * status other than SUCCESS.
 */
public interface RequestCallback {
	public void onSuccess(String status, String statusMsg);

	/***
	 * @param errorCode
	 *        错误码定义
	 *        <p/>
	 *        1.网络异常错误 2.超时错误 3.手机信息错误 4.md5验证失败 5.回调接口错误 6.格式化错误 7.返回消息错误 8.业务返回错误
	 *        9.Json异常
	 */
	public void onFailed(int errorCode, Exception e);
}
