/*
 * Keeps one random identifier for the app, stored encrypted in two files: one under the app's own
 * storage and one on shared external storage. getUUID reads the app-storage copy first and falls
 * back to the external copy, then writes whichever it found to the other place so the two stay in
 * step. Only when neither place holds a valid value does it create a new one and write it to both.
 * Each file holds one hex line of DES-encrypted text, and reads reject decrypted text that lacks
 * the marker prefix.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.nd.overseas.permission.Permissions;
import com.nd.overseas.request.util.RequestCrypto;
import com.nd.device.HexUtils;
import com.nd.overseas.crypto.DesCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class UuidManager {
    /**
     * Used in two ways: raw, as the DES key for every DesCipher here, and decoded through
     * RequestCrypto, as the marker prefix put in front of every stored UUID.
     */
    private static String cipherKey = "9C9092D1919BD1";
    private static String uuidDirName = "919BA0969B9A91";
    private static String defaultRootName = "D08C9B9C9E8D9B";
    private static String uuidFileName = "969B9A91";

    /**
     * Only the fully mounted state counts, so a read-only card is treated like a missing one.
     */
    private static boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * This write-permission check also gates reads in readSDCardUUID, so without it the external
     * copy is neither read nor written.
     */
    private static boolean hasWriteStoragePermission(Context context) {
        boolean hasPermission = context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        return hasPermission;
    }

    /**
     * 加密数据
     */
    private static String encrypt(final String plainText) {
        // Null or empty input is returned unchanged and is not encrypted; saveUUID turns a null
        // into an empty string before writing.
        if (TextUtils.isEmpty(plainText)) {
            return plainText;
        }
        DesCipher cipher = new DesCipher(cipherKey);
        try {
            // The ciphertext is hex-encoded so it can be stored and read back as one text line;
            // getSDCardUUID and getAndroidUUID reverse this with hex2byte.
            String cryptText = HexUtils.byte2hex(cipher.encryptString(plainText));
            return cryptText;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A cipher failure gives null, which makes generateUUID skip both writes.
        return null;
    }

    /**
     * 保存UUID到SD卡
     */
    private static void saveUUIDToSD(Context context, String content) {
        FileOutputStream fos = null;
        try {
            String path = getSDCardUUIDPath(context);
            // An empty path means READ_EXTERNAL_STORAGE is not granted, and nothing is written.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            LogDebug.d("UUIDManager", "saveUUIDToFile UUIDFilePath=" + path, context);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            try {
                // mkdir creates only the immediate "nd-os" folder, so the write fails if the
                // storage root itself is missing.
                file.getParentFile().mkdir();
                file.createNewFile();
                fos = new FileOutputStream(file);
                fos.write(content.getBytes("utf-8"));
                fos.flush();
                LogDebug.d("UUIDManager", "saveUUIDToSD success", context);
            } catch (Exception e) {
                // Failures are logged and swallowed, so the caller cannot tell whether the
                // external copy was written.
                LogDebug.e("UUIDManager", "saveUUIDToSD fail", context);
            }

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The returned File is used as the UUID file itself, not as a folder. It sits under the
     * app-specific external files area, or under the internal files directory when external
     * storage is unavailable.
     */
    private static File getAndroidUUIDFile(Context context) {
        File dir = context.getExternalFilesDir(RequestCrypto.decodeString(uuidDirName));
        if (dir == null) {
            dir = new File(context.getFilesDir().getPath() + File.separator
                    + RequestCrypto.decodeString(uuidDirName));
        }

        if (dir == null) {
            return null;
        }

        // 如果是文件夹, 则删除文件夹
        if (dir.exists() && dir.isDirectory()) {
            dir.delete();
        }

        return dir;
    }

    /**
     * 获取UUID
     * 
     * @param context
     */
    public static String getUUID(Context context) {
        // Lookup order is app storage, then external storage, then a newly generated value. The
        // returned string includes the marker prefix, since that is what both decrypt paths and
        // generateUUID return.
        String uuid = readAndroidUUID(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = readSDCardUUID(context);
            if (!TextUtils.isEmpty(uuid)) {
                // The value was found only on external storage, so it is copied into app storage
                // (which = 0).
                saveUUID(context, uuid, 0);
            }
        } else {
            // The app-storage copy takes priority: if the external copy is missing or differs, it
            // is overwritten with the app value (which = 1).
            if (isSDCardMounted() && hasWriteStoragePermission(context)) {
                String sduuid = readSDCardUUID(context);
                if (!uuid.equals(sduuid)) {
                    saveUUID(context, uuid, 1);
                }
            }
        }

        if (TextUtils.isEmpty(uuid)) {
            // Reached only when neither file gave a valid value; generateUUID writes the new value
            // to both places.
            uuid = generateUUID(context);
        }
        return uuid;
    }

    private static String getSDCardUUID(Context context) {
        String uuidJson = readSDCardUUIDLine(context);
        if (TextUtils.isEmpty(uuidJson)) {
            return null;
        }

        byte[] crypText = HexUtils.hex2byte(uuidJson);
        DesCipher cipher = new DesCipher(cipherKey);
        try {
            String plainText = new String(cipher.decrypt(crypText));
            LogDebug.d("UUIDManager", "getSDCardUUID str=" + plainText, context);
            // Decrypted text without the decoded marker is treated as no stored value, so a wrong
            // key or foreign content returns null.
            return plainText.indexOf(RequestCrypto.decodeString(cipherKey)) != -1 ? plainText
                    : null;
        } catch (Exception e) {

        }

        return null;
    }

    private static String getSDCardUUIDPath(Context context) {
        try {
            // Without read permission this returns "", which every caller treats as "no external
            // path".
            boolean hasPermission = Permissions.hasPermission(context,
                    "android.permission.READ_EXTERNAL_STORAGE");

            if (!hasPermission) {
                return "";
            }

            String path = Environment.getExternalStorageDirectory().getPath();
            if (path == null || path.equals("")) {

                // This fallback root is used when the platform reports no external storage path.
                path = RequestCrypto.decodeString(defaultRootName);

            }

            // The result is the root, then "nd-os", then the decoded file name, each joined with
            // the platform separator.
            StringBuilder sb = new StringBuilder(path).append(File.separator).append("nd-os")
                    .append(File.separator).append(RequestCrypto.decodeString(uuidFileName));
            return sb.toString();
        } catch (Exception e) {

        }

        return "";
    }

    private static String readAndroidUUID(Context context) {
        if (hasAndroidUUIDFile(context)) {
            return getAndroidUUID(context);
        }
        return null;
    }

    private static String readSDCardUUID(Context context) {
        // Both the mount check and the write-permission check must pass, and getSDCardUUIDPath
        // also requires read permission, before any external read.
        if (isSDCardMounted() && hasWriteStoragePermission(context)) {
            LogDebug.d("UUIDManager", "exist sd cart and have android.permission.WRITE_EXTERNAL_STORAGE",
                    context);

            if (hasSDCardUUIDFile(context)) {
                return getSDCardUUID(context);
            }
        }

        LogDebug.d("UUIDManager", "sd not STORAGE permission", context);
        return null;
    }

    public static boolean hasAndroidUUIDFile(Context context) {
        try {
            return getAndroidUUIDFile(context).exists();
        } catch (Exception e) {

        }
        return false;
    }

    private static boolean hasSDCardUUIDFile(Context context) {
        try {
            // When the path is empty, new File("") does not exist, so this returns false instead
            // of throwing.
            return new File(getSDCardUUIDPath(context)).exists();
        } catch (Exception e) {

        }
        return false;
    }

    private static String readAndroidUUIDLine(Context context) {
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(getAndroidUUIDFile(context));
            reader = new BufferedReader(new InputStreamReader(fis));

            // Only the first line is read; the save methods write no newline, so it holds the
            // whole hex string.
            String uuidJson = reader.readLine();
            if (uuidJson == null) {
                return null;
            }
            return uuidJson;
        } catch (IOException e) {

        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }

        // Also reached when the file is missing, because that surfaces as an IOException.
        return null;
    }

    private static String readSDCardUUIDLine(Context context) {
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            String path = getSDCardUUIDPath(context);
            if (TextUtils.isEmpty(path)) {
                return null;
            }

            LogDebug.d("UUIDManager", "readUUIDFromSD readUUIDFromSD=" + path, context);
            fis = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(fis));

            String uuidJson = reader.readLine();
            if (uuidJson == null) {
                return null;
            }
            return uuidJson;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    private static String generateUUID(Context context) {

        // 向Android、SD卡存储加密UUID
        UUID uuid = UUID.randomUUID();
        // The plaintext is the decoded marker followed by the 36-character UUID text; this exact
        // string is encrypted, stored and returned.
        String str = RequestCrypto.decodeString(cipherKey) + uuid.toString();
        String crypText = encrypt(str);
        // If encryption fails, nothing is saved and the value lasts only for this call, so the
        // next getUUID generates a different one.
        if (!TextUtils.isEmpty(crypText)) {
            saveUUIDToAndroid(context, crypText);
            saveUUIDToSD(context, crypText);
        }

        return str;
    }

    /**
     * which = 1 writes to external storage; any other value writes to app storage.
     */
    public static void saveUUID(Context context, String uuid, int which) {
        String crypText = encrypt(uuid);
        if (crypText == null) {
            // A null ciphertext becomes an empty file, which the read paths later treat as having
            // no stored value.
            crypText = "";
        }

        switch (which) {
            case 1: // SD Card
                saveUUIDToSD(context, crypText);
                break;
            default: // Android
                saveUUIDToAndroid(context, crypText);
                break;
        }
    }

    /**
     * 保存UUID到应用私有目录
     */
    private static void saveUUIDToAndroid(Context context, String content) {
        FileOutputStream fos = null;
        try {
            try {
                // Opening the stream truncates any earlier content, so the file always holds
                // exactly one value.
                fos = new FileOutputStream(getAndroidUUIDFile(context));
                fos.write(content.getBytes("utf-8"));
                fos.flush();
                fos.close();
                LogDebug.d("UUIDManager", "saveUUIDToAndroid success", context);
            } catch (IOException e) {
                LogDebug.e("UUIDManager", "saveUUIDToAndroid fail", context);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * This mirrors getSDCardUUID but reads from app storage, and it prints the stack trace when
     * decryption fails.
     */
    private static String getAndroidUUID(Context context) {
        String uuidJson = readAndroidUUIDLine(context);
        if (TextUtils.isEmpty(uuidJson)) {
            return null;
        }

        byte[] crypText = HexUtils.hex2byte(uuidJson);
        DesCipher cipher = new DesCipher(cipherKey);
        try {
            String plainText = new String(cipher.decrypt(crypText));
            LogDebug.d("UUIDManager", "getAndroidUUID str=" + plainText, context);
            return plainText.indexOf(RequestCrypto.decodeString(cipherKey)) != -1 ? plainText
                    : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
