/*
 * Front-end logger whose d, i and e prefix the message with the caller's tag. They write it to
 * logcat under a fixed tag only while debug is on, and to LogFileUtil's file whenever a context
 * has been registered. Debug comes from setDebug or, on API 23+ with read-storage permission, from
 * a marker file nd-os/debug under external storage, checked once in setContext. LogFileUtil reads
 * isDebug for its own logcat echo.
 */
package com.nd.paysdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 日志类，支持存储到SD卡。日志级别判断时需注意判断条件:是否需要判断日志级别?
 */
public class LogUtil {

    private static String TAG = "HW_NdPaySDK";
    private static boolean mIsDebug = false;

    private static final String LOG_DIR = "nd-os";
    private static final String LOG_DEBUG = "debug";

    /**
     * Stays null until setContext; while it is null, nothing is written to the file.
     */
    private static Context mContext;

    /**
     * Below API 23, or without the permission, the marker check is skipped and the debug flag
     * keeps its value. Otherwise checkDebug overwrites any earlier setDebug.
     */
    public static void setContext(Context context)
    {
        mContext = context;
        if ( android.os.Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                checkDebug();
            }
        }
    }

    public static void setDebug(boolean debug)
    {
        mIsDebug = debug;
    }

    public static boolean isDebug()
    {
        return mIsDebug;
    }

    /**
     * The file receives the fixed TAG as tag and "tag:msg" as message, so a line reads
     * time:HW_NdPaySDK:tag:msg.
     */
    public static void d(String strTag, String strMsg){
        if (mIsDebug) {
            Log.d(TAG, strTag + ":" + strMsg);
        }

        if (mContext != null) {
            LogFileUtil.d(TAG, strTag + ":" + strMsg, mContext);
        }
    }

    public static void i(String strTag, String strMsg){
        if (mIsDebug) {
            Log.i(TAG, strTag + ":" + strMsg);
        }

        if (mContext != null) {
            LogFileUtil.i(TAG, strTag + ":" + strMsg, mContext);
        }
    }

    public static void e(String strTag, String strMsg){
        if (mIsDebug) {
            Log.e(TAG, strTag + ":" + strMsg);
        }

        if (mContext != null) {
            LogFileUtil.e(TAG, strTag + ":" + strMsg, mContext);
        }
    }

    /**
     * Any exception while checking leaves debug off.
     */
    private static void checkDebug() {
        try {
            mIsDebug = new File(getLogDebugFull()).exists();
        }
        catch (Exception e) {
            mIsDebug = false;
        }

    }

    private static String getLogDebugFull() {
        String strFile = "";
        try {
            strFile = Environment.getExternalStorageDirectory() + File.separator + LOG_DIR
                    + File.separator + LOG_DEBUG;
        } catch (Exception e) {

        }
        return strFile;
    }

}
