/*
 * Static logging helper that filters Android logcat output by a process-wide level. Each of v, d,
 * i, w and e first hands the message to write with its level name, then prints only when debug
 * state is on or the call's level is at least LOG_LEVEL. setLogLevel and setDebugState change that
 * shared state for every caller.
 */
package com.nd.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AnaLogUtil {

    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARNING = 3;
    public static final int ERROR = 4;
    public static final int NO_LOG = 5;
    public static boolean writeFile = false;

    /**
     * Default 4 is ERROR, so only e prints unless debug state is on. With NO_LOG (5), e returns
     * early because 5 > 4, and every other level is silenced as well.
     */
    private static int LOG_LEVEL = 4;
    private static boolean isDebugState;
    private static boolean hasCheckDebugFile;
    private static final String LOG_FILE_NAME = "nd_analy_log.txt";
    private static final String LOG_DIR = "nd-os";
    private static final int LIMIT_FILE_SIZE = 1024 * 1024;
    private static final String LOG_DEBUG = "debug";

    /**
     * A new SimpleDateFormat is made on each call because that class keeps mutable state and is
     * not thread-safe. The result holds only hours, minutes and seconds.
     */
    private static String getTimeStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static void setLogLevel(int level) {
        LOG_LEVEL = level;
    }

    public static void v(Context context, String TAG, String msg) {
        write(context, "VERBOSE", msg);
        // Debug state overrides the level check: with it on, every call prints whatever LOG_LEVEL
        // holds.
        if (!isDebugState() && LOG_LEVEL > VERBOSE)
            return;
        Log.v(TAG, msg);
    }

    public static void d(Context context, String TAG, String msg) {
        write(context, "DEBUG", msg);
        if (!isDebugState() && LOG_LEVEL > DEBUG)
            return;
        Log.d(TAG, msg);
    }

    public static void i(Context context, String TAG, String msg) {
        write(context, "INFO", msg);
        if (!isDebugState() && LOG_LEVEL > INFO)
            return;
        // INFO messages print through Log.d, so logcat shows them at debug priority.
        Log.d(TAG, msg);
    }

    public static void w(Context context, String TAG, String msg) {
        write(context, "WARNING", msg);
        if (!isDebugState() && LOG_LEVEL > WARNING)
            return;
        Log.w(TAG, msg);
    }

    public static void e(Context context, String TAG, String msg) {
        write(context, "ERROR", msg);
        if (!isDebugState() && LOG_LEVEL > ERROR)
            return;
        Log.e(TAG, msg);
    }

    private synchronized static boolean isDebugState() {
        return isDebugState;
    }

    public static void setDebugState(boolean newState) {
        isDebugState = newState;
    }

    /**
     * Called by every level method before any filtering, with the level name as prefix.
     */
    public static void write(Context context, String prefix, String msg)
    {

    }

    /**
     * Deletes and recreates the file once available() reports more than LIMIT_FILE_SIZE (1024 *
     * 1024 = 1048576 bytes). Errors are swallowed, and the stream is closed in finally.
     */
    private static void cleanFile(File file) {
        FileInputStream fis = null;
        long fileSize = 0;
        try {
            fis = new FileInputStream(file);
            fileSize = fis.available();
            if (fileSize > LIMIT_FILE_SIZE) {
                file.delete();
                file.createNewFile();
                return;
            }
        } catch (Exception ex) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            }
        }
    }
}
