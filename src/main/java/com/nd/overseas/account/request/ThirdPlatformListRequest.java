/*
 * Fetches the third-party login platforms available to the game and caches them in SdkCore's
 * shared AccountInfo as a list of LoginInfo. getParams sends the app id and the SIM operator.
 * parseResponse rebuilds platformConfig from the ThirdPlatformList array, skips unknown platform
 * types and fills blank names from string resources. The callback gets only error code 0 and has
 * to read the cached list from SdkCore afterwards.
 */
package com.nd.overseas.account.request;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.nd.overseas.account2.AccountInfo;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.SimUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询游戏第三方登录列表
 */

public class ThirdPlatformListRequest extends BaseTask<Void> {

    public ThirdPlatformListRequest(Context context,
                                    NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    @Override
    protected short getCommandId() {
        return 40;
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected boolean requiresSession() {
        return true;
    }

    @Override
    protected boolean parseResponse(PacketReader reader) {
        // 解析bindings并放入列表
        JSONArray array = reader.getArray("ThirdPlatformList");
        // A missing array leaves any previously cached list untouched; only a present array
        // replaces its contents.
        if (array != null) {
            AccountInfo sdkState = SdkCore.getInstance().getSdkState();
            // An existing list is cleared and reused rather than replaced, so anything holding
            // that list reference sees the new entries.
            if (sdkState.platformConfig == null) {
                sdkState.platformConfig = new ArrayList<LoginInfo>();
            } else {
                sdkState.platformConfig.clear();
            }

            // A JSONException from any element ends parsing early. Entries added before it stay
            // cached, and the result below is still delivered with code 0.
            try {
                int count = array.length();
                Resources resources = context.getResources();
                JSONObject jsonObject;
                LoginInfo loginInfo;
                for (int i = 0; i < count; i++) {
                    jsonObject = array.getJSONObject(i);
                    loginInfo = new LoginInfo();
                    // A missing PlatformType defaults to -1. Entries whose type
                    // Platform.getPlatform maps to null are dropped entirely.
                    Platform platform = Platform.getPlatform(jsonObject.optInt("PlatformType", -1));
                    if (null != platform) {
                        loginInfo.setPlatform(platform);

                        // 填入平台名
                        String platformName = jsonObject.optString("PlatformName");
                        // A non-empty name from the server is used as given; otherwise a local
                        // string resource is chosen by platform. GOOGLE_GAME reuses the Google
                        // name, and types with no case keep the empty or null name.
                        if (TextUtils.isEmpty(platformName)) {
                            switch (loginInfo.getPlatform()) {
                                case GOOGLE:
                                    platformName = resources.getString(Res.string.nd_third_platform_google);
                                    break;
                                case FACEBOOK:
                                    platformName = resources.getString(Res.string.nd_third_platform_facebook);
                                    break;
                                case WE_CHAT:
                                    platformName = resources.getString(Res.string.nd_third_platform_we_chat);
                                    break;
                                case LINE:
                                    platformName = resources.getString(Res.string.nd_third_platform_line);
                                    break;
                                case INSTAGRAM:
                                    platformName = resources.getString(Res.string.nd_third_platform_instagram);
                                    break;
                                case VTC:
                                    platformName = resources.getString(Res.string.nd_third_platform_vtc);
                                    break;
                                case GOOGLE_GAME:
                                    platformName = resources.getString(Res.string.nd_third_platform_google);
                                    break;
                                case VK:
                                    platformName = resources.getString(Res.string.nd_third_platform_vk);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The resolved display name is stored through setAppId.
                        loginInfo.setAppId(platformName);

                        sdkState.platformConfig.add(loginInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only success is reported here; the data itself lives in sdkState.platformConfig.
        deliverResult(reader, 0, null);

        return true;
    }

    @Override
    protected HashMap<String, String> getParams() {
        // The app id falls back to 0 when SdkCore has no app info yet, so the map can still be
        // built.
        int appId = 0;
        if (SdkCore.getInstance().getAppInfo() != null) {
            appId = SdkCore.getInstance().getAppInfo().getAppId();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("AppId", String.valueOf(appId));
        map.put("Carrier",
                SimUtils.getSimOperator(context));
        return map;
    }

    public int start() {
        return send();
    }

}
