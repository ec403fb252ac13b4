/*
 * Package-visible connect and read timeouts in milliseconds, both ten seconds.
 */
package com.nd.overseas.api.http;

public class Timeouts {

    static int connectTimeout = 10 * 1000;

    static int readTimeout = 10 * 1000;
}
