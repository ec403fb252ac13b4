/*
 * Reads and deletes a stored identifier kept in two places: a file in the app's private files
 * directory and a file of the same name under external storage at android/data/rt/<package>/.
 * getUuid prefers the private file and consults the external one only when the private file is
 * missing or empty, while clearUuid deletes both copies. The external path is built only when
 * storage read and write permissions are granted and storage is mounted, so without them only the
 * private copy is read or deleted. Reads decode the whole file as UTF-8, and failures are logged
 * and treated as absent.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UuidStorage {
    /**
     * Deleting a missing file counts as success, and when the external path is null the external
     * delete does nothing.
     */
    public static void clearUuid(Context context) {
        deleteAppFile(context, "cb457978d31f4aa320713fcb96e57344");
        deleteExternalFile(context, getExternalPath(context, "cb457978d31f4aa320713fcb96e57344"));
    }

    /**
     * Returns an empty string when neither copy holds a value, and null only for a null context.
     */
    public static String getUuid(Context context) {
        return readUuid(context, "cb457978d31f4aa320713fcb96e57344", getExternalPath(context, "cb457978d31f4aa320713fcb96e57344"));
    }

    /**
     * True when the file was deleted or did not exist; false for an empty path, a failed delete or
     * an exception.
     */
    private static boolean deleteExternalFile(Context context, String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return false;
        } else {
            try {
                File f = new File(pathName);
                if (f.exists()) {
                    LogDebug.d("R2UUIDManager", "deleteDataFromExCardFile", context);
                    return f.delete();
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Reads the whole private file into memory in 2048-byte chunks. A missing file surfaces as an
     * exception and, like an empty file, yields null.
     */
    private static String readAppFile(Context context, String fileName) {
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(fileName)) {
            return null;
        } else {
            FileInputStream in = null;
            ByteArrayOutputStream bos = null;
            String result = null;
            try {
                in = context.openFileInput(fileName);
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];

                int c;
                // read returns -1 at end of stream, and each pass appends only the c bytes
                // actually read.
                while((c = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, c);
                }

                bos.flush();
                byte[] bin = bos.toByteArray();
                String data = null;
                // An empty file leaves data null rather than an empty string.
                if (bin != null && bin.length > 0) {
                    data = new String(bin, "utf-8");
                }

                bos.close();
                in.close();
                result = data;
            } catch (Exception e) {
                Log.i("he", "App File Is Not Found");
                // Both streams are closed here because the failure skipped the close calls on the
                // success path.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }

            if (result != null) {
                Log.i("he", "getDataFromAppFile(" + fileName + ") => " + result);
            } else {
                Log.i("he", "getDataFromAppFile(" + fileName + ") => null");
            }

            return result;
        }
    }

    /**
     * Null for an empty path, a missing or empty file, or bytes that fail to decode.
     */
    private static String readExternalFile(Context context, String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        } else {
            byte[] bin = readFileBytes(pathName);
            String result = null;
            if (bin != null && bin.length > 0) {
                try {
                    result = new String(bin, "utf-8");
                } catch (Exception ignored) {
                }
            }

            if (result != null) {
                Log.i("he", "getDataFromExCardFile(" + pathName + ") => " + result);
            } else {
                Log.i("he", "getDataFromExCardFile(" + pathName + ") => null");
            }

            return result;
        }
    }

    private static boolean hasPermission(Context conext, String permission) {
        // Null or empty input gives false, and any exception during the check also leaves the
        // result false.
        if (conext != null && permission != null && !"".equalsIgnoreCase(permission)) {
            boolean result = false;

            try {
                int result1;
                // Apps targeting API 23 or higher are checked with ContextCompat and older targets
                // with PermissionChecker; a result of 0 means granted.
                if (conext.getApplicationInfo().targetSdkVersion >= 23) {
                    result1 = ContextCompat.checkSelfPermission(conext, permission);
                    if (result1 == 0) {
                        result = true;
                    }
                } else {
                    result1 = PermissionChecker.checkSelfPermission(conext, permission);
                    if (result1 == 0) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * Builds the path inside getFilesDir, the directory openFileInput reads from, so it targets
     * the same file readAppFile reads.
     */
    private static boolean deleteAppFile(Context context, String fileName) {
        if (context == null) {
            return false;
        } else if (TextUtils.isEmpty(fileName)) {
            return false;
        } else {
            try {
                String path = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
                File f = new File(path);
                if (f.exists()) {
                    LogDebug.d("R2UUIDManager", "deleteDataFromAppFile", context);
                    return f.delete();
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * The private file wins whenever it holds text; only a missing or empty one falls back to the
     * external path, which may itself be null.
     */
    private static String readUuid(Context context, String fileName, String pathName) {
        if (context == null) {
            return null;
        } else {
            String uuid = null;

            try {
                String value = readAppFile(context, fileName);
                LogDebug.d("R2UUIDManager", "appfile uuid=" + value, context);
                if (TextUtils.isEmpty(value)) {
                    value = readExternalFile(context, pathName);
                    LogDebug.d("R2UUIDManager", "sdcard uuid=" + value, context);
                }
                uuid = value;
            } catch (Exception ignored) {
            }

            // Turns null into "", so callers should test with isEmpty rather than a null check.
            return TextUtils.isEmpty(uuid) ? "" : uuid;
        }
    }

    /**
     * Loads the whole file; on a read error both streams are closed and null is returned, so a
     * partial read is never returned.
     */
    private static byte[] readFileBytes(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        } else {
            File f = new File(pathName);
            if (!f.exists()) {
                return null;
            } else {
                FileInputStream in = null;
                ByteArrayOutputStream bos = null;
                byte[] buffer = new byte[2048];

                try {
                    in = new FileInputStream(f);
                    bos = new ByteArrayOutputStream();

                    int c;
                    while((c = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, c);
                    }

                    bos.flush();
                    byte[] result = bos.toByteArray();
                    in.close();
                    bos.close();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }

                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }

                    return null;
                }
            }
        }
    }

    /**
     * Returns null when either storage permission is missing, storage is not mounted or the name
     * is empty; for package p the result is <external root>/android/data/rt/p/<name>.
     */
    private static String getExternalPath(Context context, String name) {
        if (!TextUtils.isEmpty(name) && hasStoragePermission(context) && "mounted".equals(Environment.getExternalStorageState())) {
            try {
                String packgeName = context.getPackageName();
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStorageDirectory()).append(File.separator).append("android/data/rt").append(File.separator).append(packgeName).append(File.separator).append(name);
                return sb.toString();
            } catch (Exception e) {
                return null;
            }
        }
        Log.i("he", "Access External Storage Permission NOT Granted");
        return null;
    }

    private static boolean hasStoragePermission(Context conext) {
        // Both permissions are required, and missing either one makes every external read and
        // delete in this class skip.
        return hasPermission(conext, "android.permission.READ_EXTERNAL_STORAGE")
                && hasPermission(conext, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
