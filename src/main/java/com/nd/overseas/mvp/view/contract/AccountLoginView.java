/*
 * Contract for an account login view. To the username and password fields it adds a login-history
 * list with its adapter, item listener and height, and a third-party login list.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.AdapterView;
import android.widget.EditText;

import com.nd.overseas.ui.adapter.HistoryAdapter;
import com.nd.overseas.third.login.entity.LoginInfo;

import java.util.List;

public interface AccountLoginView extends BaseView {

    EditText getUserNameEt();

    EditText getPasswordEt();

    String getUserName();

    void setUserName(String userName);

    String getPassword();

    void setPassword(String password);

    void setLoginEnable(boolean enable);

    void changeLayoutLoginHistoryVisibility(boolean isVisible);

    void clearPassword();

    void setHistoryListHeight(int height);

    void setHistoryAdapter(HistoryAdapter adapter);

    void setHistoryItemClickListener(AdapterView.OnItemClickListener listener);

    /**
     * Takes an int visibility value rather than a boolean.
     */
    void setNoLoginHistory(int visibility);

    void showThirdLoginList(List<LoginInfo> loginItems);

}
