/*
 * Key-value store for one named file that keeps all entries as a single JSON object, passed
 * through AESCoder and saved in the app's files directory. Every typed getter goes through get.
 * Every writer reads, decodes, changes and re-encodes the whole object, so each put or remove
 * rewrites the full file. Public operations lock this instance, and typed getters fall back to the
 * default when a value is missing or of another type. get can also move an old SharedPreferences
 * file into this store.
 */
package com.nd.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.common.utils.data.AESCoder;
import com.nd.common.utils.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SpSecuredModel {
    private String fileName;
    /**
     * No code in this class changes it, so encrypt and decrypt always call AESCoder.
     */
    private boolean isSecured = true;

    public SpSecuredModel(String fileName) {
        this.fileName = fileName;
    }

    public String getString(Context context, String key, String defValue, boolean compatOld) {
        Object result = get(context, key, defValue, compatOld);
        // A stored non-string, such as the number 5, yields defValue rather than "5". A missing
        // key also gives defValue, because get returns null for it.
        if (result != null && (result instanceof String)) {
            return (String) result;
        }
        return defValue;
    }

    public void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public boolean getBoolean(Context context, String key, boolean defValue, boolean compatOld) {
        Object result = get(context, key, defValue, compatOld);
        if (result != null && (result instanceof Boolean)) {
            return (Boolean) result;
        }
        return defValue;
    }

    public void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public int getInt(Context context, String key, int defValue, boolean compatOld) {
        Object result = get(context, key, defValue, compatOld);
        try {
            // Parses the text form, so both Integer 42 and String "42" give 42. A missing key
            // becomes "null", the parse fails and defValue is returned. A stored value beyond int
            // range, such as 3000000000, or a fraction such as 1.5 also fails and returns
            // defValue.
            int resultInt = Integer.parseInt(String.valueOf(result));
            return resultInt;
        } catch (Exception e) {
            return defValue;
        }
    }

    public void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public long getLong(Context context, String key, long defValue, boolean compatOld) {
        Object result = get(context, key, defValue, compatOld);
        try {
            long resultLong = Long.parseLong(String.valueOf(result));
            return resultLong;
        } catch (Exception e) {
            return defValue;
        }
    }

    public void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public float getFloat(Context context, String key, float defValue, boolean compatOld) {
        Object result = get(context, key, defValue, compatOld);
        try {
            // Also goes through text, so a stored int 3 gives 3.0f, and a stored double keeps only
            // float precision.
            float resultFloat = Float.parseFloat(String.valueOf(result));
            return resultFloat;
        } catch (Exception e) {
            return defValue;
        }
    }

    public void putFloat(Context context, String key, float value) {
        put(context, key, value);
    }

    public double getDouble(Context context, String key, double defValue, boolean compatOld) {
        Object result = get(context, key, defValue, compatOld);
        try {
            double resultDouble = Double.parseDouble(String.valueOf(result));
            return resultDouble;
        } catch (Exception e) {
            return defValue;
        }
    }

    public void putDouble(Context context, String key, double value) {
        put(context, key, value);
    }

    /**
     * Read-modify-write of the whole file under the instance lock. An unreadable or undecodable
     * file counts as empty, so this put replaces its old contents with just this key. A NaN or
     * infinite float or double makes JSONObject.put throw, and the catch skips the write without
     * notice.
     */
    private synchronized void put(Context context, String key, Object value) {
        File file = getFile(context);
        String content = FileUtils.readFile(file);
        org.json.JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                content = decrypt(content);
                jsonObject = new JSONObject(content);
            } catch (Exception e) {
            }
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            jsonObject.put(key, value);
            writeFile(context, encrypt(jsonObject.toString()));
        } catch (Exception e) {
        }
    }

    /**
     * Path of the SharedPreferences XML for the same name; only get uses it, for migration.
     */
    private File getFileSp(Context context) {
        return FileUtils.getFile("/data/data/" + context.getPackageName() + "/shared_prefs/" + fileName + ".xml");
    }

    private File getFile(Context context) {
        return FileUtils.getFile("/data/data/" + context.getPackageName() + "/files/" + fileName);
    }

    // 兼容旧数据时，将SharedPreferences中的内容迁移到加密文件后删除原文件
    private synchronized Object get(Context context, String key, Object valueDef, boolean compatPreData) {
        File file = getFile(context);
        // Migration runs only when asked and the XML exists. The migrated map replaces the file's
        // whole contents rather than merging with keys already stored there. The XML is then
        // deleted even if the map was empty or the write failed, so later reads see only the file.
        if (compatPreData) {
            File fileSp = getFileSp(context);
            Object objectSp = null;
            if (fileSp != null && fileSp.exists()) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                Map<String, ?> maps = sharedPreferences.getAll();
                if (maps != null && !maps.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(maps);
                    try {
                        FileUtils.writeFile(file, encrypt(jsonObject.toString()));
                    } catch (Exception e1) {
                    }
                    if (jsonObject.has(key)) {
                        objectSp = jsonObject.opt(key);
                    }
                }
                fileSp.delete();
                // A key found in the migrated map is returned at once; otherwise control falls
                // through and reads the file that was just written.
                if (objectSp != null) {
                    return objectSp;
                }
            }
        }

        String content = FileUtils.readFile(file);
        if (TextUtils.isEmpty(content)) {
            // TextUtils.isEmpty covers both a null and an empty read, and either returns valueDef.
            return valueDef;
        } else {
            try {
                content = decrypt(content);
                JSONObject jsonObject = new JSONObject(content);
                // opt returns null for a missing key, not valueDef, so the typed getters do the
                // defaulting.
                return jsonObject.opt(key);
            } catch (Exception e) {
                return valueDef;
            }
        }
    }

    /**
     * Returns a new HashMap, empty when nothing can be read. Values come back as parsed from JSON,
     * so a number may not have the Java type that was put.
     */
    public synchronized Map<String, ?> getAll(Context context) {
        File file = getFile(context);
        String content = FileUtils.readFile(file);
        org.json.JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                content = decrypt(content);
                jsonObject = new JSONObject(content);
            } catch (Exception e) {
            }
        }
        if (jsonObject == null) {
            return new HashMap<String, Object>();
        }
        return jsonTopMap(jsonObject);
    }

    /**
     * Same read-modify-write as put: removing an absent key still rewrites the file, and an
     * unreadable file is rewritten as an empty object.
     */
    public synchronized void remove(Context context, String key) {
        File file = getFile(context);
        String content = FileUtils.readFile(file);
        org.json.JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                content = decrypt(content);
                jsonObject = new JSONObject(content);
            } catch (Exception e) {
            }
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.remove(key);
            writeFile(context, encrypt(jsonObject.toString()));
        } catch (Exception e) {
        }
    }

    /**
     * A later get sees empty content and returns defaults. The legacy XML is left alone, so a
     * compatOld read can still migrate it afterwards.
     */
    public synchronized void clear(Context context) {
        File file = getFile(context);
        if(file != null){
            file.delete();
        }
    }

    /**
     * Looks only in the decoded file and never consults the legacy XML.
     */
    public synchronized boolean contains(Context context, String key) {
        File file = getFile(context);
        String content = FileUtils.readFile(file);
        org.json.JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                content = decrypt(content);
                jsonObject = new JSONObject(content);
            } catch (Exception e) {
            }
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            return jsonObject.has(key);
        } catch (Exception e) {
        }
        return false;
    }

    // 加解密

    private String encrypt(String content) {
        if (isSecured) {
            try {
                content = AESCoder.encrypt(content);
            } catch (Exception e) {
            }
        }
        return content;
    }

    private String decrypt(String content) {
        if (isSecured) {
            try {
                content = AESCoder.decrypt(content);
            } catch (Exception e) {
            }
        }
        return content;
    }

    // json转map

    private Map<String, Object> jsonTopMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Iterator<String> iterator = jsonObject.keys();
        Map<String, Object> map = new HashMap<String, Object>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, jsonObject.opt(key));
        }

        return map;
    }

    /**
     * openFileOutput writes into the app's private files directory, the same place getFile builds
     * by hand. MODE_PRIVATE overwrites earlier contents instead of appending. A fileName
     * containing a path separator makes openFileOutput throw, and the catch drops the write.
     */
    private void writeFile(Context context, String str) {
        FileOutputStream ostream = null;
        try {
            ostream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ostream.write(str.getBytes());
            ostream.close();
        } catch (Exception e) {
            // ignore
        }
    }

}
