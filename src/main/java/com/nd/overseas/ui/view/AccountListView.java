package com.nd.overseas.ui.view;

import com.nd.overseas.account.Account;

import java.util.List;

/**
 * 快速登录列表的 presenter。
 */
public interface AccountListView {

    /**
     * 打开登录对话框，按账号类型选择页面。
     *
     * @param account 账号，为 null 时按默认登录方式
     */
    void openLogin(Account account);

    /**
     * 获取当前列表中的所有账号。
     *
     * @return 账号列表
     */
    List<Account> getAccountList();

    /**
     * 选中列表中指定位置的账号。
     *
     * @param position 账号索引
     */
    void itemClick(int position);

    /**
     * 用选中的账号登录。
     */
    void doLogin();

    /**
     * 载入本地账号：自动登录，或显示账号列表。
     *
     * @param autoLogin true 表示自动登录
     */
    void loadLocalAccount(boolean autoLogin);

    /**
     * 账号条目的删除操作被点击。
     *
     * @param account 要删除的账号
     */
    void onItemDeleteClick(Account account);
}
