/*
 * Parses the order result JSON into a ChargeInfo. Invalid JSON throws JSONException, while a
 * missing OrderNo or PayParams becomes an empty string through optString.
 */
package com.nd.paysdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单接口返回的TranResult：{"OrderNo":"...","PayParams":"productId=...&orderCode=...&..."}
 */
public class ChargeData {
    private final ChargeInfo chargeInfo;

    public ChargeData(String tranResult) throws JSONException {
        JSONObject json = new JSONObject(tranResult);
        chargeInfo = new ChargeInfo(json.optString("OrderNo"), json.optString("PayParams"));
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }
}
