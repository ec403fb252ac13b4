/*
 * Receives the OAID SDK's listener calls through the dynamic proxy built in OaidHelper.getOaidH.
 * An OnSupport call is answered by reflectively invoking getOAID on its second argument. The
 * result, or an empty string on any failure, goes into OaidHelper's shared cache, the helper's
 * timeout timer is cancelled, and the callback hears success or failure. Both references are
 * dropped after the first call, so later calls do nothing.
 */
package com.nd.device;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 高版本
 */
public class OaidHProxyInvoke implements InvocationHandler {

    private static final String TAG = "OaidHProxyInvoke";
    private OaidHelper mHelper;
    private OAIDProxyInvoke.InvokeCallback mCallback;

    public OaidHProxyInvoke(OaidHelper _helper, OAIDProxyInvoke.InvokeCallback callback) {
        mHelper = _helper;
        mCallback = callback;
    }

    /**
     * OaidHelper's timeout calls this and setInvokeCallback with null to detach the handler, so an
     * answer arriving after the timeout is not reported.
     */
    public void setOaidHelper(OaidHelper helper) {
        mHelper = helper;
    }

    public void setInvokeCallback(OAIDProxyInvoke.InvokeCallback callback) {
        mCallback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String oaid = "";
        try {

            if (method.getName().equals("OnSupport")) {

                // The listener's second parameter carries the result. Its declared type, not its
                // runtime class, is searched for getOAID, and a missing method ends in the catch
                // below.
                Class<?> clazz = method.getParameterTypes()[1];
                Object object = args[1];
                Method isOaidSupported = clazz.getDeclaredMethod("getOAID");
                if (isOaidSupported != null && object != null) {
                    isOaidSupported.setAccessible(true);
                    String result = (String) isOaidSupported.invoke(object);
                    if (!TextUtils.isEmpty(result)) {
                        oaid = result;
                        if (mHelper != null) {
                            mHelper.setOaidToSp(oaid);
                            mHelper.setCancel(true);
                        }
                        if (mCallback != null) {
                            mCallback.onSuccess(oaid);
                        }
                    } else {
                        if (mHelper != null) {
                            mHelper.setOaidToSp("");
                            mHelper.setCancel(true);
                        }
                        if (mCallback != null) {
                            mCallback.onFailed("oaid is empty");
                        }
                    }
                } else {
                    if (mHelper != null) {
                        mHelper.setOaidToSp("");
                        mHelper.setCancel(true);
                    }
                    if (mCallback != null) {
                        mCallback.onFailed("getOAID is unfound");
                    }
                }
            } else {
                if (mHelper != null) {
                    mHelper.setOaidToSp("");
                    mHelper.setCancel(true);
                }
                if (mCallback != null) {
                    mCallback.onFailed("getOAID is not supported");
                }
            }

        } catch (Throwable e) {
            // Whatever oaid was set before the failure is cached, usually the empty string.
            Log.e(TAG, "get oaid err:" + e.getMessage());
            if (mHelper != null) {
                mHelper.setOaidToSp(oaid);
                mHelper.setCancel(true);
            }
            if (mCallback != null) {
                mCallback.onFailed(e.getMessage());
            }
        }
        mHelper = null;
        mCallback = null;
        return null;
    }
}
