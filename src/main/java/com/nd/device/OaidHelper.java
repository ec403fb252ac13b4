/*
 * Looks up the OAID through an optional vendor SDK loaded by reflection and reports it to one
 * callback. getOaid first answers from a process-wide static cache, then requires
 * supplierconfig.json in the assets and picks one of two SDK entry paths based on which other
 * asset is present. The newer path registers an OaidHProxyInvoke proxy and starts a repeating
 * timer whose first uncancelled tick reports a timeout on the main thread. The older path uses an
 * OaidLProxyInvoke proxy with no timeout. Most outcomes are cached through setOaidToSp, failures
 * as an empty string.
 */
package com.nd.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

public class OaidHelper {

    /**
     * This is both the first delay and the repeat interval: the timer fires 3000 ms after init and
     * then every 3000 ms until cancelled.
     */
    private static final int TIMES = 3000;//超时检查间隔（毫秒）
    /**
     * Shared by every instance. Null means no cached answer, an empty string means a cached
     * failure, and anything else is the OAID.
     */
    private static String s_oaid;

    private Context mContext;
    private OAIDProxyInvoke.InvokeCallback callback;
    /**
     * Set by the proxy handler via setCancel or by reflection failures; once it is true, the next
     * timer tick only stops the timer. It is never reset, so each lookup needs a fresh instance,
     * as NdDeviceUtils.getOaid creates.
     */
    private boolean isCancel = false;
    private Timer timer;
    private OaidHProxyInvoke localdCallback;

    public OaidHelper(Context context) {
        mContext = context;
    }

    /**
     * 主线程超时处理
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancelled means a result was already reported, so the tick only stops the repeating
            // timer.
            if (isCancel) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                return;
            }
            if (callback != null) {
                // Caching the empty string makes later getOaid calls fail at once instead of
                // waiting again.
                setOaidToSp("");
                callback.onFailed("getOaid time out");
            }
            if (localdCallback != null) {
                localdCallback.setInvokeCallback(null);
                localdCallback.setOaidHelper(null);
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    };

    public void setOaidToSp(String oaid) {
        s_oaid = oaid;
    }

    /**
     * 获取oaid，已缓存时直接返回缓存结果
     */
    public void getOaid(Context context, OAIDProxyInvoke.InvokeCallback callback) {
        // A cached empty string is reported as a failure without contacting the SDK.
        if (s_oaid != null) {
            if (s_oaid.length() == 0) {
                callback.onFailed("oaid is empty");
            } else {
                callback.onSuccess(s_oaid);
            }
            return;
        }

        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (Exception e) {
            // 警告
            Log.w("OaidHelper", "No library configured for oaid");
        }

        // This failure is not cached, so the next call checks the assets again.
        if (!(isAssetsFileExist(context, "supplierconfig.json"))) {
            Log.w("OaidHelper", "oaid does not configure supplierconfig.json in the assets folder");
            callback.onFailed("oaid does not configure supplierconfig.json in the assets folder");
            return;
        }

        // Only the presence of zlsioh.dat decides the path; isTwoParam is its negation, so exactly
        // one branch runs.
        boolean isThreeParam = isHeightVersion(context);
        boolean isTwoParam = !isThreeParam;
        if (isThreeParam) {
            getOaidH(callback);
        } else if (isTwoParam) {
            if (!(isAssetsFileExist(context, "39285EFA.dex"))) {
                Log.w("OaidHelper", "oaid does not configure 39285EFA.dex in the assets folder");
                callback.onFailed("oaid does not configure 39285EFA.dex in the assets folder");
                return;
            }
            getOaidL(context, callback);
        }
    }

    private void getOaidH(OAIDProxyInvoke.InvokeCallback callback) {
        try {
            this.callback = callback;
            localdCallback = new OaidHProxyInvoke(this, callback);
            Class<?> classback = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Object callbackobj = Proxy.newProxyInstance(classback.getClassLoader(), new Class[]{classback}, localdCallback);

            long startTime = System.currentTimeMillis();
            // The timer below starts whatever code init returns, including -1 after a reflection
            // failure. In that case isCancel is already true, so the first tick just stops the
            // timer.
            int initCode = init(mContext, classback, callbackobj);
            long endTime = System.currentTimeMillis();
            if (initCode == 1008612) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT 不支持的设备");
            } else if (initCode == 1008613) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_LOAD_CONFIGFILE 加载配置文件出错");
            } else if (initCode == 1008611) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT 不支持的设备厂商");
            } else if (initCode == 1008614) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_RESULT_DELAY 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            } else if (initCode == 1008615) {
                Log.w("OaidHelper", "ErrorCode.INIT_HELPER_CALL_ERROR 反射调用出错");
            }

            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; handler processes the message on the main thread.
                    handler.obtainMessage().sendToTarget();
                }
            };
            timer.schedule(task, TIMES, TIMES);
        } catch (Exception e) {
            // Reached when a step above throws, for example when the listener interface class is
            // absent, before any timer exists. The failure is not cached.
            callback.onFailed("getOaid com.bun.miitmdid.interfaces.MdidSdkHelper is unfound!");
            isCancel = true;
        }
    }

    /**
     * Calls MdidSdkHelper.InitSdk(context, true, listener) reflectively and returns its int code.
     * On failure it reports to the callback, marks the lookup cancelled and returns -1.
     */
    private int init(Context context, Class callbacksClass, Object callbackobj) {
        try {
            Class<?> mdidInitHelpers = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method InitSdk = mdidInitHelpers.getDeclaredMethod("InitSdk", Context.class, boolean.class, callbacksClass);
            InitSdk.setAccessible(true);
            return (Integer) InitSdk.invoke(null, context, true, callbackobj);
        } catch (Exception e) {
            callback.onFailed("getOaid init com.bun.miitmdid.core.MdidSdkHelper is unfound!");
            isCancel = true;
        }
        return -1;
    }

    /**
     * 设置取消标记并停止timer倒计时任务
     *
     * @param cancel
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 低版本接口获取oaid
     *
     * @param context
     * @param callback
     */
    private void getOaidL(final Context context, OAIDProxyInvoke.InvokeCallback callback) {
        // JLibrary is initialised with the context before MdidSdk is created. Every failure here
        // caches an empty string, and the SDK answer arrives through the OaidLProxyInvoke proxy
        // with no timeout.
        try {
            Class<?> jlibraryclass = Class.forName("com.bun.miitmdid.core.JLibrary");
            if (jlibraryclass != null) {
                Method mInitEntry = jlibraryclass.getDeclaredMethod("InitEntry", Context.class);
                if (mInitEntry != null) {
                    mInitEntry.setAccessible(true);
                    mInitEntry.invoke(null, context);
                } else {
                    setOaidToSp("");
                    callback.onFailed("com.bun.miitmdid.core.JLibrary.InitEntry() is unfound!");
                    return;
                }
            } else {
                setOaidToSp("");
                callback.onFailed("com.bun.miitmdid.core.JLibrary is unfound!");
                return;
            }

            Class<?> mdidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdk");
            Class<?> idListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");

            //------------------------------ 调用 OAID 采集接口 --------------------

            if (mdidSdkClass != null && idListenerClass != null) {
                // 实例化回调接口
                OaidLProxyInvoke invoke = new OaidLProxyInvoke(this, callback);
                Object proxy = Proxy.newProxyInstance(idListenerClass.getClassLoader(), new Class[]{idListenerClass}, invoke);
                Method initSdkMethod = mdidSdkClass.getDeclaredMethod("InitSdk", Context.class, idListenerClass);

                if (initSdkMethod != null) {
                    initSdkMethod.setAccessible(true);
                    initSdkMethod.invoke(mdidSdkClass.newInstance(), context, proxy);
                } else {
                    Log.w("getOaidL", "InitSdk is unfound!");
                    setOaidToSp("");
                    callback.onFailed("InitSdk is unfound!");
                }

            } else {
                Log.e("getOaidL", "com.bun.miitmdid.core.MdidSdk is unfound!");
                setOaidToSp("");
                callback.onFailed("com.bun.miitmdid.core.MdidSdk is unfound!");
            }
        } catch (Throwable e) {
            // Any reflection error, including a class missing at Class.forName, lands here and is
            // cached as a failure.
            Log.e("getOaidL", "init oaid err:" + e.getMessage());
            setOaidToSp("");
            callback.onFailed("init oaid err:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 是否高版本接口
     *
     * @param context
     * @return
     */
    private boolean isHeightVersion(Context context) {
        return isAssetsFileExist(context, "zlsioh.dat");
    }


    /**
     * 判断assets文件是否存在
     *
     * @param context
     * @param fileName
     * @return
     */
    private boolean isAssetsFileExist(Context context, String fileName) {
        // Only the top level of assets is listed, and names must match exactly, so a file in a
        // subfolder counts as absent, as does a listing error.
        AssetManager assetManager = context.getAssets();
        try {
            String[] as = assetManager.list("");
            for (int i = 0; i < as.length; i++) {
                if (as[i].equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {

        }
        return false;
    }

}
