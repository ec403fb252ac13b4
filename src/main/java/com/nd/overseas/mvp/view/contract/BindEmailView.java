/*
 * Contract for an email-binding view covering: the agreement check, the send-verify and bind
 * button states, input highlighting, and clearing the verification input.
 */
package com.nd.overseas.mvp.view.contract;

public interface BindEmailView extends BaseView {

    boolean isAgreementChecked();
    void setSendVerifyButtonText(String text);
    void switchSendVerifyButtonState(boolean enabled);
    void switchBindEmailButtonState(boolean enabled);
    void emailInputHighLight();
    void verifyInputHighLight();
    void clearVerifyInput();
}
