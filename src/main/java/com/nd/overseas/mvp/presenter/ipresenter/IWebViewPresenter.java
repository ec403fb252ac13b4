/*
 * Presenter contract for a web page screen, exposing only loading a given URL.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

public interface IWebViewPresenter extends IBasePresenter {
    void loadPage(String url);
}
