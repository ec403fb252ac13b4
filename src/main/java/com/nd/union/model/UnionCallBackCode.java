/*
 * Two fixed integer callback codes, 1000 and 1001, kept apart from UnionStateCode values.
 */
package com.nd.union.model;

public final class UnionCallBackCode {
    public static final int REGISTER_CODE = 1000;
    public static final int PAY_SUCCESS_CODE = 1001;
}
