/*
 * Sends the init request that fetches a session id, identity code and server time. The request is
 * posted to the init endpoint with the callback supplied through setCallback, not this object, so
 * the base onSuccess and onFailed do not run. Parsing applies the server time and, only if no
 * session is held yet, the shared session id and identity code. The reply is accepted only if its
 * checksum matches an MD5 of the other response parameters plus the app key.
 */
package com.nd.analytics.model.event;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.InitEntity;
import com.nd.analytics.sdk.inner.AnalyticsManager;
import com.nd.common.net.engine.CNetHttpTransfer;
import com.nd.common.net.request.BaseRequest;
import com.nd.common.net.request.RequestCallback;
import com.nd.common.utils.TimeUtil;
import com.nd.device.Md5Utils;
import com.nd.common.utils.text.StringUtils;

import java.security.MessageDigest;

public class InitEvent extends BaseEvent<InitEntity> {
    private RequestCallback callback;

    public InitEvent(Context context, String deviceType, String externalSdkVersion, String sdkSessionId, String extra) {
        super(context, sdkSessionId, extra);
        entity.setDeviceType(deviceType);
        entity.setExternalSdkVersion(externalSdkVersion);
    }

    /**
     * Must be called before request(); otherwise a null callback is handed to the request.
     */
    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void request() {
        BaseRequest initReq = new InitReq();
        initReq.setCallback(callback);
        CNetHttpTransfer.getInstance().netPostGetData(getContext(), initReq);
    }

    @Override
    protected String eventId() {
        return null;
    }

    @Override
    protected String key() {
        return "event";
    }

    class InitReq extends BaseRequest {
        private String checkSum;
        private String sessionId;
        private String identityCode;
        private long serverTime;

        @Override
        public String getUrl() {
            return AnalyticsManager.getUrl() + "init";
        }

        @Override
        public byte[] getByteBuffer() {
            return InitEvent.this.toJson().getBytes();
        }

        @Override
        public void parseRsp() {
            sessionId = mResponse.getValueByParam("sessionId");
            identityCode = mResponse.getValueByParam("identityCode");
            checkSum = mResponse.getValueByParam("checksum");
            serverTime = mResponse.getLongValueByParam("serverTime");
            // Applied on every reply, even when a session id is already held.
            TimeUtil.setBaseTimestamp(serverTime);
            // The first session id received is kept; later init replies do not replace it.
            if (TextUtils.isEmpty(ConstantParam.sessionId)) {
                ConstantParam.sessionId = sessionId;
                ConstantParam.identityCode = identityCode;
            }
        }

        @Override
        public boolean checkRspSign() {
            if (mResponse == null) {
                return false;
            }
            // The checksum field is excluded from the signed parameters. A null response or a
            // missing checksum on either side fails the check, and the comparison uses
            // MessageDigest.isEqual.
            String signParam = StringUtils.getSignParam(mResponse.getResponseMap(), false, "checksum");
            String localCheckSum = Md5Utils.getMD5(signParam + ConstantParam.app_key);
            if (localCheckSum == null || checkSum == null) {
                return false;
            }
            return MessageDigest.isEqual(localCheckSum.getBytes(), checkSum.getBytes());
        }

    }

}
