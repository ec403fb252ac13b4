/*
 * Reads and deletes a stored guest login id that is kept in two places: a file in the app's
 * private files directory and a copy on external storage under android/data/rt/<package name>/. A
 * read tries the private file first and falls back to the external copy only when the first yields
 * nothing; a delete removes both. The external path is built only when both read and write
 * external-storage permissions are granted and storage is mounted. Otherwise the path is null and
 * every external step quietly returns its empty result. I/O errors are caught and logged rather
 * than thrown.
 */
package com.nd.overseas.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class R2UUIDManager {
    private static final String TAG = "R2UUIDManager";

    private static final String LOGIN_TOKEN_SAVED_FILE_NAME = "7714105fbca9a1cfc7e6f2345fcfa818";

    private static final String GUEST_LOGIN_ID_SAVED_FILE_NAME = "cb457978d31f4aa320713fcb96e57344";

    public static String getGuestLoginId(Context ctx) {
        // This yields "" when neither file has content, but null when ctx is null, because getData
        // returns before its empty-string fallback.
        return getData(ctx ,GUEST_LOGIN_ID_SAVED_FILE_NAME, buildExCardFilePath(ctx, GUEST_LOGIN_ID_SAVED_FILE_NAME));
    }

    public static void deleteGuestLoginId(Context ctx) {
        // Both deletions run regardless of each other's result, and their booleans are discarded,
        // so a failed delete is not reported to the caller.
        deleteDataFromAppFile(ctx, GUEST_LOGIN_ID_SAVED_FILE_NAME);
        deleteDataFromExCardFile(ctx, buildExCardFilePath(ctx, GUEST_LOGIN_ID_SAVED_FILE_NAME));
    }

    /**
     * Any exception while reading, including one from the external fallback, becomes an empty
     * result.
     */
    private static String getData(Context ctx, String filename, String exfilepath) {
        String rst = null;
        if (ctx == null) {
            return rst;
        }
        try {
            rst = getDataFromAppFile(ctx, filename);
            LogDebug.d(TAG, "appfile uuid=" + rst, ctx);
            // An empty private file counts as missing, so the external copy is consulted in that
            // case too.
            if (TextUtils.isEmpty(rst)) {
                rst = getDataFromExCardFile(ctx, exfilepath);
                LogDebug.d(TAG, "sdcard uuid=" + rst, ctx);
            }
        } catch (Exception e) {
            rst = null;
        }
        return TextUtils.isEmpty(rst)?"":rst;
    }

    private static boolean deleteDataFromAppFile(Context ctx, String fileName) {
        boolean result = false;
        if (ctx != null && !TextUtils.isEmpty(fileName)) {
            try {
                String filesDir = ctx.getFilesDir().getAbsolutePath();
                String fpath = filesDir + File.separator + fileName;
                File file = new File(fpath);
                // A file that is already gone is reported as deleted. The result is false only on
                // a failed or throwing delete, or when the context or the name is null.
                if (file.exists()) {
                    LogDebug.d(TAG, "deleteDataFromAppFile", ctx);
                    result = file.delete();
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String getDataFromAppFile(Context ctx, String fileName) {
        String content = null;
        if (ctx == null || TextUtils.isEmpty(fileName)) return content;

        FileInputStream inStream = null;
        ByteArrayOutputStream baos = null;
        try {
            // openFileInput takes a bare name inside the private files directory; a missing file
            // throws FileNotFoundException, which the catch below turns into null.
            inStream = ctx.openFileInput(fileName);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            byte[] contents = baos.toByteArray();

            // A zero-length file stays null, matching the missing-file case; other content is
            // decoded as UTF-8.
            if (contents != null && contents.length > 0) {
                content = new String(contents, "utf-8");
            }
            baos.close();
            inStream.close();
        } catch (Exception e) {
            Log.i("he", "App File Is Not Found");
            content = null;
            // The streams are closed here too, because an exception skips the closes at the end of
            // the try.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        if (content != null) {
            Log.i("he", "getDataFromAppFile(" + fileName + ") => found");
        } else {
            Log.i("he", "getDataFromAppFile(" + fileName + ") => null");
        }

        return content;
    }

    private static boolean deleteDataFromExCardFile(Context ctx, String fpath) {
        boolean result = false;
        // A null path, which buildExCardFilePath returns without permission, gives false rather
        // than the true returned for a file that simply does not exist.
        if (!TextUtils.isEmpty(fpath)) {
            try {
                File file = new File(fpath);
                if (file.exists()) {
                    LogDebug.d(TAG, "deleteDataFromExCardFile", ctx);
                    result = file.delete();
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String getDataFromExCardFile(Context ctx, String fpath) {
        String content = null;
        if (TextUtils.isEmpty(fpath)) return content;

        byte[] bytes = getBytesFromExCardFile(fpath);
        // Null or empty bytes leave the result null, and a decoding failure is ignored and also
        // gives null.
        if (bytes != null && bytes.length > 0) {
            try {
                content = new String(bytes, "utf-8");
            } catch (Exception ignore) {
                // do nothing
            }
        }

        if (content != null) {
            Log.i("he", "getDataFromExCardFile(" + fpath + ") => found");
        } else {
            Log.i("he", "getDataFromExCardFile(" + fpath + ") => null");
        }

        return content;
    }

    private static byte[] getBytesFromExCardFile(String fpath) {
        byte[] bs = null;
        if (TextUtils.isEmpty(fpath)) return bs;

        File f = new File(fpath);
        if (f.exists()) {
            int count = -1;
            // The file is read in 2048-byte chunks into a growable buffer, so files of any length
            // come back whole; on a read error the partial bytes are dropped and null is returned.
            byte[] buffer = new byte[2048];
            FileInputStream input = null;
            ByteArrayOutputStream baos = null;
            try {
                input = new FileInputStream(f);
                baos = new ByteArrayOutputStream();
                while ((count = input.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }
                baos.flush();
                bs = baos.toByteArray();
                input.close();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
                bs = null;
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return bs;
    }

    private static String buildExCardFilePath(Context ctx, String fileName) {
        // The permission check runs first, and with a null ctx it fails at once, so
        // ctx.getPackageName() is reached only with a real context.
        if (!TextUtils.isEmpty(fileName) && isAccessExternalStoragePermissionGranted(ctx)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String packageName = ctx.getPackageName();
            // For example, package com.example.app gives <external storage
            // root>/android/data/rt/com.example.app/<fileName>.
            return Environment.getExternalStorageDirectory() + File.separator + "android/data/rt" + File.separator + packageName
                    + File.separator + fileName;
        }

        Log.i("he", "Access External Storage Permission NOT Granted");

        return null;
    }

    private static boolean isAccessExternalStoragePermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        boolean ret = false;
        if (context == null || permission == null || "".equalsIgnoreCase(permission)) {
            return ret;
        }
        try {
            // Apps targeting API 23 or higher use the runtime-permission check. Older targets go
            // through PermissionChecker, whose app-op denial result is not PERMISSION_GRANTED and
            // so also counts as not granted.
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                ret = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            } else {
                ret = (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return ret;
    }
}
