/*
 * View contract for the login screen. It reads and sets the user name and password, exposes both
 * fields and toggles the login button. It also manages the login-history panel: its adapter, item
 * click listener, list height and visibility, and the marker shown when there is no history.
 */
package com.nd.overseas.mvp.view.iview;

import android.widget.AdapterView;
import android.widget.EditText;

import com.nd.overseas.mvp.adapter.LoginHistoryAdapter;

/**
 * 登录界面
 */
public interface ILoginView extends IBaseView {

    void setHistoryAdapter(LoginHistoryAdapter adapter);

    void setUserName(String userName);

    EditText getUserNameEt();

    EditText getPasswordEt();

    String getPassword();

    void setPassword(String password);

    void setLoginEnable(boolean bindEnable);

    void changeLayoutLoginHistoryVisibility(boolean isShow);

    /**
     * Reports whether the history panel switched by changeLayoutLoginHistoryVisibility is
     * currently shown.
     */
    boolean getLayoutLoinHistoryVisibility();

    void setHistoryListHeight(int height);

    void setHistoryItemClickListener(AdapterView.OnItemClickListener onItemClickListener);

    void clearPassword();

    String getUserName();

    void setNoLoginHistory(int visibility);
}
