/*
 * Receives a log entry to upload as four strings: type, title, content and extra.
 */
package com.nd.paysdk.model;

public interface INotifyUploadLog {
    void upload(String type, String title, String content, String extra);
}
