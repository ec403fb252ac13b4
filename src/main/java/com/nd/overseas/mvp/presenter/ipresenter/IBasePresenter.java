/*
 * Empty marker type that the other presenter interfaces extend.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

public interface IBasePresenter {
}
