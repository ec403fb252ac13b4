/*
 * Error report event. Besides the common fields, it collects app, device and network details
 * through the injected context, and a detail text taken from a saved file or from the throwable's
 * stack trace. saveThrowableFile writes the trace to a file and records its path, so a later
 * addData reads the detail from that file rather than from the throwable; deleteThrowableFile
 * removes the file. A context must be set before either addData or saveThrowableFile runs.
 */
package com.nd.analytics.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.constant.Constant;
import com.nd.common.utils.NetUtils;
import com.nd.common.utils.device.DeviceUtils;
import com.nd.common.utils.device.TelephoneUtil;
import com.nd.common.utils.io.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class ExceptionEntity extends BaseSingleEntity implements BaseEntity.ContextNecessary {
    /**
     * Sent as logLevel; LogLevel defines codes 1 to 4.
     */
    private int logLevel;
    /**
     * @see com.nd.analytics.constant.Constant#ERROR_TYPE_CRASH 等等
     */
    private int errorType;

    private Throwable t;

    /**
     * Absolute path of a saved trace; when it is non-empty it takes priority over the throwable as
     * the detail source.
     */
    private String file;

    private String externalSdkVersion;

    /**
     * 有上下文才能获取设备和应用等信息
     */
    private Context context;

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setThrowable(Throwable t) {
        this.t = t;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getExternalSdkVersion() {
        return externalSdkVersion;
    }

    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }

    @Override
    protected void addData(Map<String, Object> paramMap) {
        paramMap.put("eventTime", getTimestamp());
        paramMap.put("errorType", errorType);
        paramMap.put("cpu", DeviceUtils.getCpuAbis());
        paramMap.put("networkMode", NetUtils.getNetworkState(context));
        paramMap.put("sdkVersion", Constant.SDK_VERSION);
        paramMap.put("appVersion", TelephoneUtil.getVersionName(context));
        paramMap.put("appPackageName", TelephoneUtil.getPackageName(context));
        paramMap.put("deviceModel", DeviceUtils.getDeviceMode());
        paramMap.put("systemName", "Android");
        paramMap.put("systemVersion", DeviceUtils.getSystemVersion());
        paramMap.put("externalSdkVersion", externalSdkVersion);
        paramMap.put("logLevel", logLevel);
        // Detail comes from the file if a path is set, otherwise from the throwable; if neither
        // yields text, including a file that reads back empty, the placeholder "exception is null"
        // is sent.
        String detail = null;
        if (TextUtils.isEmpty(file)) {
            if (t != null) {
                detail = throwableToString();
            }
        } else {
            detail = FileUtils.readFile(file);
        }
        paramMap.put("detail", TextUtils.isEmpty(detail) ? "exception is null" : detail);
    }

    /**
     * 保存调试信息到文件
     */
    public void saveThrowableFile() {
        // Without a throwable, nothing is written and file stays unchanged.
        String detail = throwableToString();
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        // Prefers the app-specific external files directory and falls back to internal storage
        // when that returns null.
        File dir = context.getExternalFilesDir("");
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String fileNamePrefix;
        // The prefix is chosen from errorType, and ERROR_TYPE_EXCEPTION shares the default
        // exception_ with any unknown value; for example, errorType 3 with timestamp 42 gives
        // stuck_42.txt.
        switch (errorType) {
            case Constant.ERROR_TYPE_CRASH:
                fileNamePrefix = "crash_";
                break;
            case Constant.ERROR_TYPE_STUCK:
                fileNamePrefix = "stuck_";
                break;
            case Constant.ERROR_TYPE_ANR:
                fileNamePrefix = "anr_";
                break;
            default:
                fileNamePrefix = "exception_";
                break;
        }
        File file = FileUtils.getFile(dir, fileNamePrefix + getTimestamp() + ".txt");
        FileUtils.writeFile(file, detail);
        // Recording the path switches later addData calls to read the detail from this file.
        setFile(file.getAbsolutePath());
    }

    public void deleteThrowableFile() {
        if (!TextUtils.isEmpty(file)) {
            File f = FileUtils.getFile(file);
            if (f != null) {
                f.delete();
            }
        }
    }

    /**
     * 将调试异常转换为字符串
     */
    private String throwableToString() {
        if (t != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            t.printStackTrace(printWriter);
            Throwable cause = t.getCause();
            // After t's own trace, each cause in the chain is printed in full, down to the last
            // one.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            return writer.toString();
        }
        // An empty result here is what saveThrowableFile treats as nothing to save.
        return "";
    }
}
