/*
 * Static wrappers that report app events to the AppsFlyer SDK, each event method building a small
 * parameter map and passing it with CQ2ClientActivity.mInstance as the context. Most events carry
 * only a placeholder parameter af_param_1 set to 0, while the purchase event carries a content id
 * and revenue instead. The customer user id setter is separate and sends nothing when given null
 * or an empty id.
 */
package com.Tq.CQPokerClub;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class MyAppsFlyer {
    /**
     * Null or empty ids are ignored, so the SDK never receives a blank customer user id; any other
     * value is passed through unchanged.
     */
    public static void MyAFEventSetCustomerUserId(String afID)
    {
        if (afID != null && afID.length() > 0) {
            AppsFlyerLib.getInstance().setCustomerUserId(afID);
        }
    }
    public static void MyAFEventCompleteRegistration()
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_param_1", 0);
        // The activity's static instance serves as the Android context for the SDK call here and
        // in every method below.
        AppsFlyerLib.getInstance().trackEvent(com.Tq.CQPokerClub.CQ2ClientActivity.mInstance, "af_complete_registration", eventValue);
    }

    public static void MyAFEventCreateRole()
    {
        // The raw Map and HashMap types here and below hold the same contents as the typed map
        // above; the 0 is boxed to an Integer either way.
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(com.Tq.CQPokerClub.CQ2ClientActivity.mInstance, "af_create_role", eventValue);
    }
    public static void MyAFEventLogin()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_login", eventValue);
    }

    public static void MyAFEventSmallTest()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_small_test", eventValue);
    }

    public static void MyAFEventLevelAchieved50()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_level_50", eventValue);
    }

    public static void MyAFEventLevelAchieved80()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_level_80", eventValue);
    }
    public static void MyAFEventLevelAchieved100()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_level_100", eventValue);
    }
    public static void MyAFEventAppend()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_append", eventValue);
    }
    public static void MyAFEventFirstReincarnation()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_first_reincarnation", eventValue);
    }
    public static void MyAFEventReincarnationLevel()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        // This sends the base name of MyAFEventFirstReincarnation with a _120 suffix, so the two
        // are reported as distinct events.
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_first_reincarnation_120", eventValue);
    }
    public static void MyAFEventAddFriend()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_add_friend", eventValue);
    }
    public static void MyAFEventAddFaction()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_add_faction", eventValue);
    }
    public static void MyAFEventPurchase(String product_no,double price)
    {
        Map eventValue = new HashMap();
        // product_no is stored under af_content_id unchecked; a null id becomes a null map value,
        // which HashMap accepts.
        eventValue.put("af_content_id", product_no);
        // price is autoboxed to a Double, so 4.99 is sent as the Double 4.99. No currency
        // parameter is added here.
        eventValue.put("af_revenue", price);
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_purchase", eventValue);
    }

    public static void MyAFEventUpdate()
    {
        Map eventValue = new HashMap();
        eventValue.put("af_param_1", 0);
        // The event is reported under af_update_program, not af_update.
        AppsFlyerLib.getInstance().trackEvent(CQ2ClientActivity.mInstance, "af_update_program", eventValue);
    }
}
