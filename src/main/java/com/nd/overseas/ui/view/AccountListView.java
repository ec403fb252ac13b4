package com.nd.overseas.ui.view;

import com.nd.overseas.account.Account;

import java.util.List;

/**
 * 账号列表界面 View 接口。
 */
public interface AccountListView {

    /**
     * 账号条目被点击。
     *
     * @param account 被点击的账号
     */
    void addAccount(Account account);

    /**
     * 获取当前列表中的所有账号。
     *
     * @return 账号列表
     */
    List<Account> getAccounts();

    /**
     * 从列表中移除指定位置的账号。
     *
     * @param position 要移除的账号索引
     */
    void selectItem(int position);

    /**
     * 刷新列表显示。
     */
    void refreshList();

    /**
     * 设置列表是否处于删除模式。
     *
     * @param deleteMode true 表示删除模式
     */
    void setDeleteMode(boolean deleteMode);

    /**
     * 账号条目的删除操作被点击。
     *
     * @param account 要删除的账号
     */
    void onItemDeleteClick(Account account);
}
