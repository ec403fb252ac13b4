/*
 * View contract for email binding: set the send-code button's text and enabled state, clear the
 * code input, enable binding, read the agreement checkbox and highlight either input.
 */
package com.nd.overseas.mvp.view.iview;

public interface IBindEmailView extends IBaseView {
    void setSendVerifyButtonText(String text);

    void switchSendVerifyButtonState(boolean enable);

    void clearVerifyInput();

    void switchBindEmailButtonState(boolean bindEnable);

    boolean isAgreementChecked();

    void emailInputHighLight();

    void verifyInputHighLight();
}
