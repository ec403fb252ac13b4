/*
 * Serves as the handler behind a dynamic proxy that receives an OAID result. When the proxied
 * OnSupport method is called, it reads the identifier from the second argument by reflection,
 * stores it through the helper and reports it to the callback. Any other proxied method, an empty
 * identifier or a thrown error instead stores an empty string and reports failure. The helper is
 * optional, and the handler always returns null.
 */
package com.nd.device;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidLProxyInvoke implements InvocationHandler {

    private static final String TAG = OaidLProxyInvoke.class.getSimpleName();

    private OAIDProxyInvoke.InvokeCallback mCallback;
    private OaidHelper mHelper;

    public OaidLProxyInvoke(OaidHelper helper, OAIDProxyInvoke.InvokeCallback callback) {
        mHelper = helper;
        mCallback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            if (method.getName().equals("OnSupport")) {
                // Index 1 treats OnSupport's second parameter as the supplier object. If that type
                // declares no getOAID, getDeclaredMethod throws and the catch block reports the
                // failure.
                Class clazz = method.getParameterTypes()[1];
                Object supplier = args[1];
                Method getOAID = clazz.getDeclaredMethod("getOAID");

                if (getOAID == null || supplier == null) {
                    if (mHelper != null) {
                        mHelper.setOaidToSp("");
                    }
                    mCallback.onFailed("getOAID is unfound");
                    return null;
                }
                getOAID.setAccessible(true);
                String oaid = (String) getOAID.invoke(supplier);
                if (TextUtils.isEmpty(oaid)) {
                    if (mHelper != null) {
                        mHelper.setOaidToSp("");
                    }
                    mCallback.onFailed("oaid is empty");
                } else {
                    if (mHelper != null) {
                        mHelper.setOaidToSp(oaid);
                    }
                    mCallback.onSuccess(oaid);
                }
            } else {
                if (mHelper != null) {
                    mHelper.setOaidToSp("");
                }
                mCallback.onFailed("getOAID is not supported");
            }
        } catch (Throwable e) {
            Log.e(TAG, "get oaid err:" + e.getMessage());
            if (mHelper != null) {
                mHelper.setOaidToSp("");
            }
            mCallback.onFailed(e.getMessage());
        }

        return null;
    }
}
