/*
 * Log level codes, from 1 for error to 4 for debug, carried by ExceptionEntity as logLevel.
 */
package com.nd.analytics.model.entity;

public interface LogLevel {
    /**
     * 错误
     */
    int ERROR = 1;
    /**
     * 警告
     */
    int WARN = 2;
    /**
     * 信息
     */
    int INFO = 3;
    /**
     * 调试
     */
    int DEBUG = 4;
}
