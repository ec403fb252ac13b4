/*
 * Appends timestamped lines to a log file under the app's external files directory, and also hands
 * each message to an optional upload listener. The level methods d, w, e, i and v each check
 * logFlag and then call writeLog. On the first write, writeLog finds saveFile null and runs
 * initLogFile, which resolves the path, deletes a file over the size limit, creates the file and
 * opens the shared RandomAccessFile. Later writes reuse that handle, seek to the current end and
 * append "time:tag:msg" plus CRLF. The path and handles are static, so setLogPath must run before
 * the first write to choose the file.
 */
package com.nd.paysdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.paysdk.model.INotifyUploadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

public class LogFileUtil  {
	private static final String TAG = "HW_NdPayLog";
	private static final String LOG_DIR = "nd-os";
	private static final String LOG_FILE = "paylog.txt";
	/**
	 * Full path of the log file; set by setLogPath or defaulted in initLogFile, and read again by
	 * writeLog when it has to reopen the handle.
	 */
	private static String sLogPathFull;
	/**
	 * Checked by every level method, but nothing in this class assigns it, so it stays true.
	 */
	private static boolean logFlag = true;
	/**
	 * Stays null until initLogFile runs; writeLog uses non-null as the sign that initialization
	 * has happened. It is also the lock for writes.
	 */
	private static File saveFile = null;
	private static RandomAccessFile oSavedFile = null;
	/**
	 * 1024 * 1024 = 1,048,576 bytes, checked only when initLogFile runs, so the file can grow past
	 * it until then.
	 */
	private static final int LIMIT_FILE_SIZE = 1024 * 1024 ;
	/**
	 * Receives every message before the file is touched; null turns forwarding off.
	 */
	private static INotifyUploadLog mNotifyUploadLog;

	private static void logToLogcat(String message) {
		if (LogUtil.isDebug()) {
			Log.d(TAG, message);
		}
	}

	/**
	 * Returns true only when the file exists or was created and the handle opened. Any exception,
	 * such as getExternalFilesDir returning null, is caught and gives false.
	 */
	private static boolean initLogFile(Context context) {
		boolean bRet = false;
		try {
			if (TextUtils.isEmpty(sLogPathFull)) {
				sLogPathFull = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + LOG_DIR + File.separator + LOG_FILE;
			}

			logToLogcat("sLogPathFull=" + sLogPathFull);
			saveFile = new File(sLogPathFull);
			if (saveFile != null && saveFile.exists()) {
				// available() on a freshly opened stream is used as the file size: a file of
				// 1,048,577 bytes is over the limit, so it is deleted and recreated empty below.
				long fileSize = (new FileInputStream(saveFile)).available();
				logToLogcat("fileSize=" + fileSize);
				if (fileSize > LIMIT_FILE_SIZE) {
					saveFile.delete();
					logToLogcat("delete logfile, limit " + LIMIT_FILE_SIZE);
				}
			}
			if (null != saveFile) {
				// Parent directories must exist before createNewFile, which would otherwise throw
				// an IOException.
				createParentPath(saveFile);
				if (!saveFile.exists())
				{
					bRet = saveFile.createNewFile();
				}
				else {
					bRet = true;
				}

			}
			else {
				bRet = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}

		if (bRet) {
			// A new RandomAccessFile starts at offset 0, so the three marker bytes go at the start
			// of the file; the handle stays in oSavedFile for writeLog.
			try {
				// UTF-8 byte order mark
				oSavedFile = new RandomAccessFile(sLogPathFull, "rw");
				oSavedFile.write(0xEF);
				oSavedFile.write(0xBB);
				oSavedFile.write(0xBF);
			} catch (IOException e) {
				Log.e(TAG, "exception occurred:" + e.getMessage());
				bRet = false;
			}
		}

		return bRet;
	}

	/**
	 * Recurses up to the first existing ancestor, then creates directories on the way back down:
	 * for a/b/c/f with only a present, it makes a/b and then a/b/c.
	 */
	public static void createParentPath(File file) {
		File parent = file.getParentFile();
		if (parent != null && (!parent.exists())) {
			createParentPath(parent);
			parent.mkdirs();
		}
	}

	/**
	 * The five level methods differ only in the priority they pass, and priority only decides the
	 * label sent to the upload listener.
	 */
	public static void d(String strTag, String strMsg, Context context) {
		if (!logFlag) {
			return;
		}
		writeLog(Log.DEBUG, strTag, strMsg, context);
	}

	public static void w(String strTag, String strMsg, Context context) {
		if (!logFlag) {
			return;
		}

		writeLog(Log.WARN, strTag, strMsg,context);
	}

	public static void e(String strTag, String strMsg, Context context) {
		if (!logFlag) {
			return;
		}

		writeLog(Log.ERROR, strTag, strMsg,context);
	}

	public static void i(String strTag, String strMsg, Context context) {
		if (!logFlag) {
			return;
		}
		writeLog(Log.INFO, strTag, strMsg,context);
	}

	public static void v(String strTag, String strMsg, Context context) {
		if (!logFlag) {
			return;
		}
		writeLog(Log.VERBOSE, strTag, strMsg, context);
	}


	/**
	 * The listener is notified before any file check, so it still receives a message when the file
	 * cannot be opened. ERROR maps to "Error" and every other priority to "Info".
	 */
	private static void writeLog(int priority, String strTag, String strMsg, Context context) {
		int len = 0;

		if (mNotifyUploadLog != null)
		{
			mNotifyUploadLog.upload("PayEvent", strTag, strMsg,  (Log.ERROR == priority ? "Error" : "Info"));
		}

		// Only the first call, or a call made while saveFile is still null, runs initialization; a
		// false result drops this line from the file.
		if (saveFile == null) {
			if(!initLogFile(context)) {
				return;
			}
		}

		if (oSavedFile == null) {
			try {
				oSavedFile = new RandomAccessFile(sLogPathFull, "rw");
			} catch (FileNotFoundException e) {
				Log.e(TAG, "exception occurred:" + e.getMessage());
				return;
			}
		}

		len = Integer.parseInt(String.valueOf(saveFile.length()));

		try {
			// Seeking to the current length turns each write into an append.
			oSavedFile.seek(len);
		} catch (IOException e) {

			Log.e(TAG, "exception occurred:" + e.getMessage());
		}

		try {
			// Both writes run under the monitor of the shared saveFile object.
			synchronized(saveFile) {
				String strLog = getStringTime() + ":" + strTag + ":" + strMsg;
				// getBytes uses the platform default charset, which on Android is UTF-8 and
				// matches the marker bytes.
				oSavedFile.write(strLog.getBytes());
				oSavedFile.write("\r\n".getBytes());
			}

		} catch (Exception e) {
			Log.e(TAG, "exception occurred:" + e.getMessage());
		}
	}

	/**
	 * Fields are not zero-padded, and 1 is added because Calendar.MONTH counts from 0: month index
	 * 2, day 5, 9:07:03 gives "year-3-5 9:7:3".
	 */
	public static String getStringTime()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		StringBuilder strTime = new StringBuilder(20);
		strTime.append(calendar.get(Calendar.YEAR));
		strTime.append("-");
		strTime.append(calendar.get(Calendar.MONTH) + 1);
		strTime.append("-");
		strTime.append(calendar.get(Calendar.DATE));
		strTime.append(" ");
		strTime.append(calendar.get(Calendar.HOUR_OF_DAY));
		strTime.append(":");
		strTime.append(calendar.get(Calendar.MINUTE));
		strTime.append(":");
		strTime.append(calendar.get(Calendar.SECOND));

		return (strTime.toString());
	}

	/**
	 * Once saveFile is set, initLogFile does not run again, so a later call leaves saveFile on the
	 * old file.
	 */
	public static void setLogPath(String strPath) {
		sLogPathFull = strPath;
		Log.d(TAG, "setLogPath=" + sLogPathFull);
	}

	public static void setNotifyUploadLog(INotifyUploadLog notifyUploadLog)
	{
		mNotifyUploadLog = notifyUploadLog;
	}
}
