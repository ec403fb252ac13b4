/*
 * Abstract base whose confirm and cancel do nothing until a subclass overrides them.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

public abstract class IConfirmPresenter {

    public void confirm(){

    }

    public void cancel(){

    }
}
