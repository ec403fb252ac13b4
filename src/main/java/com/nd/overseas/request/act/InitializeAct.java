/*
 * Runs the SDK's initial handshake. getReqParam gathers key material, the device id, screen size,
 * model, network type and OS release, and saveResponse stores the returned temporary session id
 * and app settings into NdInternalSDK. A leftover login is cleared and the app info is marked
 * initialized. The listener then gets code 0, and NdOverseasComCallback.onInitFinish fires last.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.os.Build;

import com.nd.overseas.internal.InternalAppInfo;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.internal.NdOverseasComCallback;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.request.sdk.NetChoose;
import com.nd.overseas.request.util.DataUtil;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

/**
 * 初始化
 */
public class InitializeAct extends BaseAct<Void>{


    public InitializeAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int req() {
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 1;
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        // The session id from this response is stored as temporary. setUserInfo(null) drops
        // earlier user info, but only when isLogin reports a user.
        NdInternalSDK.getInstance().setTmpSessionId(response.getValueByParam("SessionId"));
        if(NdInternalSDK.getInstance().isLogin()) {
            NdInternalSDK.getInstance().setUserInfo(null); // 清除本地登录信息
        }

        // 初始化
        InternalAppInfo appInfo = NdInternalSDK.getInstance().getInternalAppInfo();
        appInfo.serverTime = response.getValueByParam("ServerTime");
        appInfo.appName = response.getValueByParam("AppName");
        appInfo.protocolUrl = response.getValueByParam("ProtocolUrl");
        appInfo.initialized = true;
        // An AnalyFlag equal to 1 turns analytics on; a missing flag defaults to 0, so it stays
        // off.
        appInfo.isNeedAnalytics = (1 == response.getIntValueByParam("AnalyFlag", 0));
        // The listener is called before onInitFinish, and appInfo is already filled in when either
        // runs.
        callBack(response, 0, null);
        // 回调
        NdOverseasComCallback.onInitFinish();
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> map = new HashMap<>();
        // Most keys in this map are produced by DataUtil.byteDecode at call time, and several
        // values are key material taken from DataUtil.
        map.put(DataUtil.byteDecode("AF8A9DB49A86"), DataUtil.getPubKey(ctx));
        map.put(DataUtil.byteDecode("AC969891"), DataUtil.getDAEncrypt(ctx, DataUtil.getDesKey()));
        map.put(DataUtil.byteDecode("B6B2ACB6"), "");
        map.put(DataUtil.byteDecode("B6B2BAB6"), SdkUtil.getDeviceId(ctx));
        map.put(DataUtil.byteDecode("AF939E8B99908D92"), "8");
        map.put(DataUtil.byteDecode("AC9C8D9A9A91A8969B8B97"), String.valueOf(SdkUtil.getScreenWidth(ctx)));
        map.put(DataUtil.byteDecode("AC9C8D9A9A91B79A9698978B"), String.valueOf(SdkUtil.getScreenHeight(ctx)));
        map.put(DataUtil.byteDecode("AF9790919AAB868F9A"), Build.MODEL);
        // getAppInfo() is dereferenced without a null check, so app info must be set before init.
        map.put(DataUtil.byteDecode("AC8C560FC0325CAA6049"), DataUtil.getDESede(NdInternalSDK.getInstance().getAppInfo().getAppKey()));
        map.put(DataUtil.byteDecode("AF939E8B99908D92A99A8D8C969091"), "2.2.1.200930");
        // OpenAppTime is the device clock in milliseconds, not server time.
        map.put("OpenAppTime", String.valueOf(System.currentTimeMillis()));
        //网络信息
        HashMap<String, String> maps = NetChoose.getAvailableNetworkType(ctx);
        map.put("Ip", maps.get("Ip"));
        map.put("NetType", String.valueOf(NetChoose.getNetMode(ctx)));
        // There is no separator, so a release of "11" gives "Android11".
        map.put("ReleaseVersion", "Android" + Build.VERSION.RELEASE);
        map.put("MCC", "");
        map.put("MNC", "");
        return map;
    }

    @Override
    protected int getEncryptType() {
        return 0;
    }
}
