/*
 * Result callback carrying a code, typed data, and a message that callers set before invoking
 * callback.
 */
package com.nd.union;

public abstract class UnionCallback<T> {
    private String message;

    public abstract void callback(int code, T data);

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
