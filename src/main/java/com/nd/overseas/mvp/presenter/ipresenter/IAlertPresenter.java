/*
 * Presenter contract for an alert dialog: run its confirm action and report whether it may be
 * closed.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

public interface IAlertPresenter {
    void confirm();

    boolean closable();
}
