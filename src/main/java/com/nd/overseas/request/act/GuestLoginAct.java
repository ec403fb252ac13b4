/*
 * Logs in as a guest, identifying the device by two ids read once in the constructor from
 * UUIDManager and R2UUIDManager. Response handling is not overridden here.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.R2UUIDManager;
import com.nd.overseas.util.UUIDManager;

import java.util.HashMap;

public class GuestLoginAct extends BaseLoginAct<Void> {

    private static final String TAG = "GuestLoginAct";
    private String uuid;
    private String r2uuid;

    public GuestLoginAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
        // The ids are captured at construction, and every req on this instance sends those same
        // values.
        uuid = UUIDManager.getAppUUIDs(context);
        r2uuid = R2UUIDManager.getGuestLoginId(context);
        LogDebug.d(TAG, "uuid=" + uuid + ",r2uuid=" + r2uuid, context);
    }

    public int req() {
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 90;
    }

    /**
     * These are the same UUID and R2UUID keys that LoginAct sends for guest and auto login.
     */
    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UUID", uuid);
        paramMap.put("R2UUID", r2uuid);
        return paramMap;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }
}
