/*
 * Holds the status strings and the negative error codes that HttpTransferService passes to
 * onProcessError, which keeps them apart from positive HTTP status codes. As interface fields, all
 * are implicitly public static final.
 */
package com.nd.common.net.engine;

public interface ResponseCode {

	/**
	 * 成功
	 */
	public static String STATUS_SUCCESS = "SUCCESS";

	/**
	 * 失败
	 */
	public static String STATUS_FAIL = "FAIL";

	/**
	 * TIME_OUT
	 */
	public static int REQUEST_TIME_OUT = -1;

	/**
	 * NETWORK_FAILED
	 */
	public static int NETWORK_FAILED = -2;

	/**
	 * MEMORY_ERROR
	 */
	public static int MEMORY_ERROR = -3;

	/**
	 * hash校验失败
	 */
	public static int CHECK_MD5_ERROR = -4;

	/**
	 * socket建立失败
	 */
	public static int BUILD_CONNECTION_FAILED = -5;

	/**
	 * SERVER_INTERNAL_ERROR
	 */
	public static int SERVER_INTERNAL_ERROR = -6;

	/**
	 * SERVER_ERROR
	 */
	public static int SERVER_ERROR = -7;
}
