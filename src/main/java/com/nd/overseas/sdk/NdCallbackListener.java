/*
 * Abstract callback taking an int code and a typed value; destroy only sets a flag for callers to
 * read, and a result string can be stored alongside.
 */
package com.nd.overseas.sdk;

public abstract class NdCallbackListener<T> {
    private boolean destroy = false;
    private String mResult;

    public abstract void callback(int i, T t);

    public void destroy() {
        this.destroy = true;
    }

    public String getResult() {
        return this.mResult;
    }

    public boolean isDestroy() {
        return this.destroy;
    }

    public void setResult(String result) {
        this.mResult = result;
    }
}
