/*
 * Fetches the third-party login platforms available to the app and rebuilds the shared thirdList
 * on NdInternalSDK's internal app info from the response. getReqParam sends the app id and the SIM
 * carrier. saveResponse turns each JSON entry with a known platform type into a PlatformInfo, and
 * falls back to a bundled string resource when the server gives no name. The listener is then
 * called with code 0 and no payload, whether or not the list was present.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.PlatformInfo;
import com.nd.overseas.util.TelephoneUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GetThirdLoginListAct
 * @Description: 获取第三方平台列表
 */
public class GetThirdLoginListAct extends BaseAct<Void> {

    public GetThirdLoginListAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * Takes no arguments because the request is built entirely from app info and the device
     * carrier.
     */
    public int req() {
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 40;
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        // If the response has no "ThirdPlatformList" array, the existing thirdList is left
        // untouched and only the callback runs.
        JSONArray thirdList = response.getJSONArrayByParam("ThirdPlatformList");

        if (thirdList != null) {
            // The list is created on first use and cleared rather than replaced afterwards, so
            // anyone holding a reference to it sees the new contents.
            if (NdInternalSDK.getInstance().getInternalAppInfo().thirdList == null) {
                NdInternalSDK.getInstance().getInternalAppInfo().thirdList = new ArrayList<>();
            } else {
                NdInternalSDK.getInstance().getInternalAppInfo().thirdList.clear();
            }
            // A JSONException stops the loop but keeps the entries added so far, and the callback
            // below still reports 0.
            try {
                int count = thirdList.length();
                Resources resource = ctx.getResources();
                for (int i = 0; i < count; i++) {
                    JSONObject json = thirdList.getJSONObject(i);
                    PlatformInfo info = new PlatformInfo();
                    // A missing PlatformType becomes -1. Any entry for which getPlatform gives
                    // null is skipped, so unknown platforms never reach thirdList.
                    Platform t = Platform.getPlatform(json.optInt("PlatformType", -1));
                    if (t != null) {
                        info.setPlatform(t);
                        String name = json.optString("PlatformName");
                        // Server-supplied names win, and only an empty or missing name falls back
                        // to a localized resource string. GOOGLE_GAME reuses the Google label, and
                        // a platform with no case here keeps the empty string from optString.
                        if (TextUtils.isEmpty(name)) {
                            switch (info.getPlatform()) {
                                case GOOGLE:
                                    name = resource.getString(Res.string.nd_third_platform_google);
                                    break;
                                case FACEBOOK:
                                    name = resource.getString(Res.string.nd_third_platform_facebook);
                                    break;
                                case WE_CHAT:
                                    name = resource.getString(Res.string.nd_third_platform_we_chat);
                                    break;
                                case LINE:
                                    name = resource.getString(Res.string.nd_third_platform_line);
                                    break;
                                case INSTAGRAM:
                                    name = resource.getString(Res.string.nd_third_platform_instagram);
                                    break;
                                case VTC:
                                    name = resource.getString(Res.string.nd_third_platform_vtc);
                                    break;
                                case GOOGLE_GAME:
                                    name = resource.getString(Res.string.nd_third_platform_google);
                            }
                        }
                        info.setPlatformName(name);
                        NdInternalSDK.getInstance().getInternalAppInfo().thirdList.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callBack(response, 0, null);
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        // Without app info the request still goes out, with AppId "0".
        int appid = 0;
        if (NdInternalSDK.getInstance().getAppInfo() != null) {
            appid = NdInternalSDK.getInstance().getAppInfo().getAppId();
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("AppId", String.valueOf(appid));
        paramMap.put("Carrier", TelephoneUtils.getSimOperatorByMnc(ctx));
        return paramMap;
    }

    /**
     * Encryption type 0 is shared with InitializeAct and LogoutAct; the other acts here use 2.
     */
    @Override
    protected int getEncryptType() {
        return 0;
    }

    /**
     * This is the only act shown here that asks for a session check.
     */
    @Override
    protected boolean needCheckSession() {
        return true;
    }
}
