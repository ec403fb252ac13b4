/*
 * Holds an integer request code; one constant is defined.
 */
package com.nd.overseas.request.constant;

/**
 * 通信时用的requestCode
 */

public interface RequestCode {

    int SELECT_PICTURE_CODE = 1000;
}
