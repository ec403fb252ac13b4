/*
 * Logs in through a third-party platform by sending its numeric platform type and the OAuth
 * parameters obtained from that platform's sign-in. Response handling is not overridden here.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * @ClassName: ThirdLoginAct
 * @Description: 第三方登陆
 */
public class ThirdLoginAct extends BaseLoginAct<Void> {
    /** 第三方平台编号 */
    private int mThirdPlatform;
    /** 第三方授权参数 */
    private String mOAuthParams;

    public ThirdLoginAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * The token argument is sent under the OAuthParams key, and thirdPlatform goes as its decimal
     * string, so 3 becomes "3".
     */
    public int req(int thirdPlatform, String token) {
        this.mThirdPlatform = thirdPlatform;
        this.mOAuthParams = token;
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 47;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ThirdPlatformType", String.valueOf(mThirdPlatform));
        paramMap.put("OAuthParams", mOAuthParams);
        return paramMap;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }
}
