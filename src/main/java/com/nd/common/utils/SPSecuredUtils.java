/*
 * Static facade over SpSecuredModel: each call finds or creates the model for the given file name
 * and forwards the Context, key and value to it. Models are cached through weak references keyed
 * by file name. Calls naming the same file therefore share one instance, and with it that
 * instance's lock, while anything still holds the model strongly. A model that has been collected
 * is rebuilt on the next call.
 */
package com.nd.common.utils;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SPSecuredUtils {
    /**
     * Entries are only ever added or replaced. A cleared reference stays here until the same name
     * is requested again.
     */
    private static Map<String, WeakReference<SpSecuredModel>> weakReferences = new HashMap<String, WeakReference<SpSecuredModel>>();

    /**
     * Class-level synchronization means two threads asking for one name get the same model, so the
     * model's synchronized methods exclude each other. Example: the first call for "cfg" finds no
     * entry and stores a new model; later calls return it while it is reachable. If the collector
     * has cleared it, get() yields null, the instanceof test fails, and a fresh model replaces the
     * entry.
     */
    private static synchronized SpSecuredModel getSpSecuredModel(String mFileName) {
        WeakReference<SpSecuredModel> weakReference = weakReferences.get(mFileName);
        SpSecuredModel mEncryptSharedPreference = null;
        if (weakReference != null) {
            mEncryptSharedPreference = weakReference.get();
            if (mEncryptSharedPreference instanceof SpSecuredModel) {
            } else {
                mEncryptSharedPreference = new SpSecuredModel(mFileName);
                weakReferences.put(mFileName, new WeakReference<SpSecuredModel>(mEncryptSharedPreference));
            }
        } else {
            mEncryptSharedPreference = new SpSecuredModel(mFileName);
            weakReferences.put(mFileName, new WeakReference<SpSecuredModel>(mEncryptSharedPreference));
        }
        return mEncryptSharedPreference;
    }

    /**
     * With compatOld true, the model first moves an old SharedPreferences XML of the same name
     * into its file before reading.
     */
    public static String getString(Context context, String fileName, String key, String defValue,
            boolean compatOld) {
        return getSpSecuredModel(fileName).getString(context, key, defValue, compatOld);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        getSpSecuredModel(fileName).putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue,
            boolean compatOld) {
        return getSpSecuredModel(fileName).getBoolean(context, key, defValue, compatOld);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        getSpSecuredModel(fileName).putBoolean(context, key, value);
    }

    public static int getInt(Context context, String fileName, String key, int defValue,
            boolean compatOld) {
        return getSpSecuredModel(fileName).getInt(context, key, defValue, compatOld);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        getSpSecuredModel(fileName).putInt(context, key, value);
    }

    public static long getLong(Context context, String fileName, String key, long defValue,
            boolean compatOld) {
        return getSpSecuredModel(fileName).getLong(context, key, defValue, compatOld);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        getSpSecuredModel(fileName).putLong(context, key, value);
    }

    public static float getFloat(Context context, String fileName, String key, float defValue,
            boolean compatOld) {
        return getSpSecuredModel(fileName).getFloat(context, key, defValue, compatOld);
    }

    public static void putFloat(Context context, String fileName, String key, float value) {
        getSpSecuredModel(fileName).putFloat(context, key, value);
    }

    public static double getDouble(Context context, String fileName, String key, double defValue,
            boolean compatOld) {
        return getSpSecuredModel(fileName).getDouble(context, key, defValue, compatOld);
    }

    public static void putDouble(Context context, String fileName, String key, double value) {
        getSpSecuredModel(fileName).putDouble(context, key, value);
    }

    /**
     * Gets an empty map when the store file is missing or cannot be decoded.
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        return getSpSecuredModel(fileName).getAll(context);
    }

    public static void remove(Context context, String fileName, String key) {
        getSpSecuredModel(fileName).remove(context, key);
    }

    /**
     * Deletes the whole store file for this name, not a single key.
     */
    public static void clear(Context context, String fileName) {
        getSpSecuredModel(fileName).clear(context);
    }

    public static boolean contains(Context context, String fileName, String key) {
        return getSpSecuredModel(fileName).contains(context, key);
    }

}
