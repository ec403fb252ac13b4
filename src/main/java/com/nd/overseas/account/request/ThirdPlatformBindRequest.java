/*
 * Binds a third-party platform account. requestBind stores the platform type, OAuth parameters and
 * optional activity data and then sends, and getParams includes the activity data only when it is
 * present. parseResponse turns the reply into a PlatformBindInfo and delivers it with error code
 * 0.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

import java.util.HashMap;

/**
 * 绑定第三方平台
 */
public class ThirdPlatformBindRequest extends BaseTask<PlatformBindInfo> {
    private int thirdPlatformType;
    private String oauthParams;
    private String activityExtra;

    public ThirdPlatformBindRequest(Context context,
            NdCallbackListener<PlatformBindInfo> callback) {
        super(context, callback);
    }

    public int requestBind(int platformType, String oauthParams, String activityExtra) {
        this.thirdPlatformType = platformType;
        this.oauthParams = oauthParams;
        this.activityExtra = activityExtra;
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ThirdPlatformType",
                String.valueOf(thirdPlatformType));
        map.put("OAuthParams", oauthParams);
        // 活动信息
        if (activityExtra != null) {
            map.put("ActivityExtra", activityExtra);
        }
        return map;
    }

    @Override
    protected boolean parseResponse(PacketReader reader) {
        String thirdId = reader.getString("OpenId");
        String addTime = reader.getString("AddTime");
        // 活动凭证
        String activityReceipt = reader.getString("ActivityReceipt");

        PlatformBindInfo bindInfo = new PlatformBindInfo();
        // The bind flag is fixed at 1, and the platform type comes from the request field rather
        // than the response, so it always matches what was sent.
        bindInfo.setIsBind(1);
        bindInfo.setThirdType(thirdPlatformType);
        bindInfo.setThirdId(thirdId);
        bindInfo.setAddTime(addTime);
        bindInfo.setActivityReceipt(activityReceipt);

        // Error code 0 is passed explicitly whenever parseResponse runs, and the bind info built
        // above is the delivered result.
        deliverResult(reader, 0, bindInfo);
        return true;
    }

    @Override
    protected short getCommandId() {
        return 66;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

}
