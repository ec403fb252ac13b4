/*
 * Static helpers over one private SharedPreferences file named union_sdk, plus a dedicated boolean
 * flag for channel login state. Every put opens a fresh editor and commits synchronously,
 * returning whether the write succeeded. Every get reads the same file and falls back to null, 0,
 * false or 0.0f when no default is given.
 */
package com.nd.union.impl;

import android.content.Context;
import android.content.SharedPreferences;

public class UnionSdkPreferences {

    /**
     * Key of the boolean written by setChannelLogin; reading it gives false until it has been set.
     */
    private final static String CHANNEL_LOGIN_FLAG = "channel_login_flag";

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to the calling app.
        return context.getSharedPreferences("union_sdk", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static boolean getChannelLoginFlag(Context context) {
        return getBoolean(context, CHANNEL_LOGIN_FLAG, false);
    }

    public static void setChannelLogin(Context context, boolean login) {
        putBoolean(context, CHANNEL_LOGIN_FLAG, login);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread and returns false if the write failed.
        return getEditor(context).putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // Reading a key that was stored with a different type makes SharedPreferences throw
        // ClassCastException.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getEditor(context).putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return getEditor(context).putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, 0.0f);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }
}
