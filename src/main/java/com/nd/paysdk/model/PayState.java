/*
 * Outcomes a payment callback can report: success, failure, user cancel, or still paying.
 */
package com.nd.paysdk.model;

public enum PayState {
    Success, Fail, Cancel, Paying
}
