/*
 * Debug logger that can write each message to logcat and to a text file. Logcat output is on only
 * when a marker file named debug exists under nd-os on external storage; that check runs once and
 * is cached. File output, on by default and switchable with setWriteSdcardFlag, goes to
 * nd-os/log.txt in the app's external files directory: writeLog lazily creates it through
 * initLogFile, then appends timestamped lines through a shared RandomAccessFile. The file and its
 * handle are static, so all callers share one log.
 */
package com.nd.overseas.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.nd.overseas.permission.Permissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

/**
 * 供调试状态下输出LOG
 * <br/>
 * <br/>1.存在SDCARD/nd-os/debug文件时
 * 输出到logcat
 * <br/>2.log文件最大为1M，并且自动保存在/Android/data/
 * %包名%/files/nd-os/文件下
 */
public class LogDebug
{
    /** 日志文件名 */
    private static final String LOG_FILE = "log.txt";
    private static final String LOG_DIR = "nd-os";
    private static final String LOG_DEBUG = "debug";
    /**
     * One mebibyte, 1048576 bytes; initLogFile deletes an existing log larger than this before
     * reopening it, so the file is reset rather than trimmed.
     */
    private static final int LIMIT_FILE_SIZE = 1024 * 1024;

    /**
     * Shared file state filled by initLogFile and used by writeLog; saveFile being null is what
     * triggers initialization.
     */
    private static String sLogPath;
    private static File saveFile;
    private static RandomAccessFile oSavedFile;

    private static final String TAG = "HW_NdSDK_";

    private static final String ND_HW_SDK_TAG = "HW_NdSDK_";
    /**
     * Defaults to true, so file logging happens unless setWriteSdcardFlag(false) is called.
     */
    private static boolean writeSdcardFlag = true;

    private static boolean mIsShowLowLogcat = false;
    /**
     * Cache for the marker check; once set, mIsShowLowLogcat is returned without touching storage
     * again.
     */
    private static boolean hasCheckDebugFile = false;

    private synchronized static boolean checkIsShowLogcat(Context context)
    {
        if (!hasCheckDebugFile)
        {
            try
            {
                // A missing permission returns false without setting hasCheckDebugFile, so the
                // check repeats on later calls and can turn logcat on once the permission is
                // granted.
                if (!Permissions.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    return false;
                }
                File debugFile = new File(getLogDebugFull());
                mIsShowLowLogcat = debugFile.exists();
            }
            catch (Exception e)
            {
                // Any failure while building the path or probing the file counts as no marker and
                // is cached like a real answer.
                mIsShowLowLogcat = false;
            }
            hasCheckDebugFile = true;
        }
        return mIsShowLowLogcat;
    }

    /**
     * 关闭日志
     */
    public static void closeLog()
    {
        if (oSavedFile != null)
        {
            try
            {
                oSavedFile.close();
            }
            catch (IOException e)
            {
                Log.e(TAG, "exception occurred:" + e.getMessage());
            }
        }
    }

    /**
     * 创建文件的父目录
     * 
     * @param f
     */
    public static void createParentPath(File f)
    {
        // Recurses before mkdirs so the highest missing ancestor is handled first; a null parent
        // or an existing one ends the recursion.
        File parent = f.getParentFile();
        if ((parent != null) && !parent.exists())
        {
            createParentPath(parent);
            parent.mkdirs();
        }
    }

    /**
     * The logcat tag gets the HW_NdSDK_ prefix while the file line keeps the bare tag; file
     * writing ignores the marker check and depends only on writeSdcardFlag. The i, v, w and e
     * variants follow the same steps at their own level.
     */
    public static void d(String tag, String msg, Context context)
    {
        if (checkIsShowLogcat(context))
        {
            Log.d(ND_HW_SDK_TAG + tag, msg);
        }
        if (writeSdcardFlag)
        {
            writeLog(tag, msg, context);
        }
    }

    public static void e(String tag, String msg, Context context)
    {
        if (checkIsShowLogcat(context))
        {
            Log.e(ND_HW_SDK_TAG + tag, msg);
        }
        if (writeSdcardFlag)
        {
            writeLog(tag, msg, context);
        }
    }

    private synchronized static String getLogDebugFull()
    {
        try
        {
            return Environment.getExternalStorageDirectory() + File.separator + LOG_DIR + File.separator + LOG_DEBUG;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static String getStringTime()
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder(20);
        sb.append(c.get(Calendar.YEAR)).append("-");
        // Calendar.MONTH counts from zero, hence the +1. No field is zero-padded, so 9:05:03
        // prints as 9:5:3.
        sb.append(c.get(Calendar.MONTH) + 1).append("-");
        sb.append(c.get(Calendar.DATE)).append(" ");
        sb.append(c.get(Calendar.HOUR_OF_DAY)).append(":");
        sb.append(c.get(Calendar.MINUTE)).append(":");
        sb.append(c.get(Calendar.SECOND));

        return sb.toString();
    }

    public static void i(String tag, String msg, Context context)
    {
        if (checkIsShowLogcat(context))
        {
            Log.i(ND_HW_SDK_TAG + tag, msg);
        }
        if (writeSdcardFlag)
        {
            writeLog(tag, msg, context);
        }
    }

    private static boolean initLogFile(Context context)
    {
        boolean fileCreate = false;
        try
        {
            if (!Permissions.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                return false;
            }
            // getExternalFilesDir(null) can return null when external storage is unavailable; the
            // resulting exception is caught below and makes the method return false.
            sLogPath = context.getExternalFilesDir(null).getPath() + File.separator + LOG_DIR + File.separator + LOG_FILE;
            logToLogcat(context, "sLogPath=" + sLogPath);
            saveFile = new File(sLogPath);
            if (saveFile.exists())
            {
                FileInputStream fileInputStream = new FileInputStream(saveFile);
                int fileSize = fileInputStream.available();
                logToLogcat(context, "fileSize=" + fileSize);

                // Example: a 1,100,000-byte log exceeds 1048576 and is deleted, then recreated
                // empty below.
                if (fileSize > LIMIT_FILE_SIZE)
                {
                    saveFile.delete();
                    logToLogcat(context, "delete logfile, limit " + LIMIT_FILE_SIZE);
                }
            }

            if (saveFile != null)
            {
                createParentPath(saveFile);
                if (!saveFile.exists())
                {
                    // For an existing file the flag is set directly, so reopening an old log still
                    // counts as success.
                    fileCreate = saveFile.createNewFile();
                }
                else
                {
                    fileCreate = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        if (fileCreate)
        {
            try
            {
                // UTF-8 BOM
                oSavedFile = new RandomAccessFile(sLogPath, "rw");
                // Mode rw opens at offset 0 without truncating, so these three bytes land at the
                // start of the file; writeLog seeks to the end before each message.
                oSavedFile.write(239);
                oSavedFile.write(187);
                oSavedFile.write(191);
                return true;
            }
            catch (IOException e)
            {
                Log.e(TAG, "exception occurred:" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 是否写文件到Android/data/%包名%/files中
     *
     * @return 写标识
     */
    public static boolean isWriteSdcardFlag()
    {
        return writeSdcardFlag;
    }

    private static void logToLogcat(Context context, String log)
    {
        if (checkIsShowLogcat(context))
        {
            Log.d(TAG, log);
        }
    }

    /**
     * 设置是否需要把日志写文件
     *
     * @param writeSdcardFlag 写标识
     */
    public static void setWriteSdcardFlag(boolean writeSdcardFlag)
    {
        LogDebug.writeSdcardFlag = writeSdcardFlag;
    }

    public static void v(String tag, String msg, Context context)
    {
        if (checkIsShowLogcat(context))
        {
            Log.v(ND_HW_SDK_TAG + tag, msg);
        }
        if (writeSdcardFlag)
        {
            writeLog(tag, msg, context);
        }
    }

    public static void w(String tag, String msg, Context context)
    {
        if (checkIsShowLogcat(context))
        {
            Log.w(ND_HW_SDK_TAG + tag, msg);
        }
        if (writeSdcardFlag)
        {
            writeLog(tag, msg, context);
        }
    }

    private static void writeLog(String tag, String msg, Context context)
    {
        // Initialization runs only while saveFile is null. initLogFile assigns saveFile before
        // steps that can still fail, so a later call may skip it and open sLogPath directly in the
        // branch below.
        if (saveFile == null)
        {
            if (!initLogFile(context))
            {
                return;
            }
        }

        if (oSavedFile == null)
        {
            try
            {
                oSavedFile = new RandomAccessFile(sLogPath, "rw");
            }
            catch (FileNotFoundException e)
            {
                Log.e(TAG, "exception occurred:" + e.getMessage());
                return;
            }
        }

        // Seeks to the current file length so each message lands after earlier ones and the header
        // bytes; a failed seek is logged and the write still goes ahead at the current position.
        int fileLength = Integer.parseInt(String.valueOf(saveFile.length()));
        try
        {
            oSavedFile.seek(fileLength);
        }
        catch (IOException e)
        {
            Log.e(TAG, "exception occurred:" + e.getMessage());
        }

        try
        {
            // Locks on the shared File object so the time, tag, message bytes and line end from
            // two threads do not interleave.
            synchronized (saveFile)
            {
                String add = getStringTime() + ":" + tag + ":" + msg;
                // getBytes uses the platform default charset; each line is time:tag:msg followed
                // by CRLF.
                byte[] buff = add.getBytes();
                oSavedFile.write(buff);
                oSavedFile.write("\r\n".getBytes());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "exception occurred:" + e.getMessage());
        }
    }
}
