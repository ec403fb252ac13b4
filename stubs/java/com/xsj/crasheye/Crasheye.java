/*
 * Stand-in for the Crasheye crash reporter (not served here): it only logs what it is given.
 */
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {
    public static void setChannelID(String id) {
        Log.i("Crasheye", "channel " + id);
    }

    public static void initWithNativeHandle(Context context, String key) {
        Log.i("Crasheye", "init " + key);
    }

    public static void setAppVersion(String version) {
        Log.i("Crasheye", "app version " + version);
    }
}
