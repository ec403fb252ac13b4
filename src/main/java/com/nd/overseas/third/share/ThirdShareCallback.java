package com.nd.overseas.third.share;

import com.nd.overseas.third.manager.ThirdCallback;

/**
 * @Description  分享回调
 */
public interface ThirdShareCallback extends ThirdCallback
{
	/**
	 * @Description 用户成功分享回调
	 */
	void onSuccess();
}
