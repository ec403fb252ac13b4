/*
 * Checked exception for a failed third-party platform authorization, with an optional detail
 * message.
 */
package com.nd.overseas.exception;

public class ThirdPlatformAuthorizeException extends Exception {
	public ThirdPlatformAuthorizeException() {
		super();
	}

	public ThirdPlatformAuthorizeException(String detailMessage) {
		super(detailMessage);
	}
}
