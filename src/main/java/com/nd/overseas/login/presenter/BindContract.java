/*
 * Re-declares the view interfaces and the base listener from com.nd.overseas.ui.view as empty
 * nested types, so presenters can refer to them through BindContract; none of the nested types
 * adds any members.
 */
package com.nd.overseas.login.presenter;

/**
 * 登录流程中presenter与对话框之间的约定（ui.view中的接口）
 */
public interface BindContract {
    abstract class SimpleViewListener extends com.nd.overseas.ui.view.SimpleViewListener {
    }

    interface ValidatableView extends com.nd.overseas.ui.view.ValidatableView {
    }

    interface LoginView extends com.nd.overseas.ui.view.LoginView {
    }

    interface DialogView extends com.nd.overseas.ui.view.DialogView {
    }

    interface AccountView extends com.nd.overseas.ui.view.AccountView {
    }

    interface AccountListView extends com.nd.overseas.ui.view.AccountListView {
    }
}
