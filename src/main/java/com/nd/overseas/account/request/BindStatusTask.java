/*
 * Asks the server (command 83, packet type 0) which third-party platforms a user has bound. From
 * the reply it rebuilds the bound and unbound platform lists on the user info held by SdkCore.
 * queryBindStatus() stores the user name and sends; getParams() adds it together with the SIM
 * operator. parseResponse() fills the lists, then passes the server code to the listener.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.SimUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindStatusTask extends BaseTask<Void> {
    private String userName;

    public BindStatusTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * The name is kept in a field because getParams() reads it only when send() builds the packet.
     */
    public int queryBindStatus(String userName) {
        this.userName = userName;

        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserName", userName);
        params.put("Carrier", SimUtils.getSimOperator(context));
        return params;
    }

    @Override
    protected boolean parseResponse(PacketReader response) {
        // With no current user the lists are left alone, but the listener is still called below.
        NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();
        if (userInfo != null) {
            // Both lists are cleared first, so entries from an earlier query do not survive.
            if (userInfo.getHasBindPlatformList() != null) {
                userInfo.cleanHasBindPlatform();
            }
            if (userInfo.getUnBinPlatformList() != null) {
                userInfo.cleanUnBindPlatform();
            }

            JSONArray jsonArray = response.getArray("ThirdPlatformList");
            if (jsonArray != null) {
                try {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PlatformBindInfo bindInfo = new PlatformBindInfo();
                        int thirdType = jsonObject.optInt("ThirdType", -1);
                        // Entries whose ThirdType Platform.getPlatform() does not recognise are
                        // skipped, including a missing ThirdType read as -1 when that is unknown.
                        if (Platform.getPlatform(thirdType) == null)
                            continue;
                        int isBind = jsonObject.optInt("IsBind", 0);
                        bindInfo.setThirdType(thirdType);
                        bindInfo.setIsBind(isBind);
                        bindInfo.setThirdId(jsonObject.optString("ThirdId", ""));
                        bindInfo.setAddTime(jsonObject.optString("AddTime", ""));
                        bindInfo.setThirdNick(jsonObject.optString("ThirdNick", ""));
                        // Only IsBind equal to 1 counts as bound. A missing IsBind defaults to 0,
                        // and any value other than 1 goes to the unbound list.
                        if (isBind == 1) {
                            userInfo.addHasBindPlatform(bindInfo);

                        } else {
                            userInfo.addUnBindPlatform(bindInfo);
                        }

                    }
                } catch (JSONException e) {
                    // A JSON error ends the loop, and entries added before it stay in the lists.
                    e.printStackTrace();
                }

            } else {
                if (userInfo.getHasBindPlatformList() != null) {
                    userInfo.cleanHasBindPlatform();
                }
                if (userInfo.getUnBinPlatformList() != null) {
                    userInfo.cleanUnBindPlatform();
                }
            }
        }

        deliverResult(response, response.getErrorCode(), null);
        // The method always returns true, so the base class never adds its own -1 result for this
        // task.
        return true;
    }

    @Override
    protected short getCommandId() {
        return 83;
    }

    @Override
    protected int getRequestType() {
        return 0;
    }
}
