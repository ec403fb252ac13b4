/*
 * Persists login-related account values in one private SharedPreferences file, "nd_overseas",
 * through paired save and get methods that each open the file via getPrefs. Saves use a fresh
 * editor and commit(), so the value is written before the method returns. Reads supply a default
 * when the key has never been saved. The file and its keys are shared by every caller, so a later
 * save of the same key replaces the earlier value.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPrefs {
    /**
     * Each call yields a new editor, and its changes are lost unless commit or apply is called on
     * it.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
    }

    /////账号登录/////////////////////////////////////
    public static boolean saveUserName(Context context, String username) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putString("userName", username);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getUserName(Context context) {
        // Null until saveUserName has stored a value.
        return getPrefs(context).getString("userName", null);
    }

    public static boolean saveAutoToken(Context context, String token) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putString("autoToken", token);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getAutoToken(Context context) {
        return getPrefs(context).getString("autoToken", null);
    }

    public static boolean isGuest(Context context) {
        // False on an install where saveGuest was never called.
        return getPrefs(context).getBoolean("isGuest", false);
    }

    public static boolean saveGuest(Context context, boolean isGuest) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putBoolean("isGuest", isGuest);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean shouldShowGuestStorePermission(Context context) {
        // Defaults to true, so the prompt counts as due until saveGuestStorePermission stores
        // false.
        return getPrefs(context).getBoolean("showGuestStorePermission", true);
    }

    public static boolean saveGuestStorePermission(Context context, boolean show) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putBoolean("showGuestStorePermission", show);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    public static boolean savePubKeyModel(Context context, String pubKeyModel) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putString("pubKeyModel", pubKeyModel);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Null until savePubKeyModel has stored a value.
     */
    public static String getPubKeyModel(Context context) {
        return getPrefs(context).getString("pubKeyModel", null);
    }
}
