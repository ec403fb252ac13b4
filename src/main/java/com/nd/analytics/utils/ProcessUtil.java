/*
 * Decides whether the caller runs in the app's main process. It finds the running-process entry
 * whose pid matches the current process and compares that entry's name with the process name
 * declared in the application info. It returns false whenever the activity service or the process
 * list is unavailable.
 */
package com.nd.analytics.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtil {

    /**
     * check process is main process
     *
     * @param context
     * @return true:main process
     */
    public static boolean isMainProcess(Context context) {
        context = context.getApplicationContext();
        String pkgName = context.getApplicationInfo().processName;

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (null == am) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> procInfos = am
                .getRunningAppProcesses();
        if (null == procInfos || procInfos.isEmpty()) {
            return false;
        }

        int myPid = android.os.Process.myPid();
        ActivityManager.RunningAppProcessInfo procInfo = null;
        for (ActivityManager.RunningAppProcessInfo tmp : procInfos) {
            if (tmp.pid == myPid) {
                procInfo = tmp;
                break;
            }
        }

        // For example, with a declared name of "com.x" and the current entry named "com.x:push",
        // the names differ and the result is false; no matching pid also gives false.
        if (null != procInfo && TextUtils.equals(pkgName, procInfo.processName)) {
            return true;
        }

        return false;
    }
}
