/*
 * Offers static entry points over one shared AccountStore for adding, looking up, listing and
 * removing remembered accounts. Changes go through the store and are then saved, so the file
 * follows memory. The listing methods filter the store's list by account type and completeness and
 * cap results at ten. getOrCreateAccount combines that list with the token and user name kept in
 * AccountPrefs to pick an account for automatic login.
 */
package com.nd.overseas.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.util.AccountPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号管理类
 */
public class AccountManager {
    private static final String TAG = "AccountManager";

    /**
     * Created on first use and reused for the life of the process, so the file is read only once.
     */
    private static AccountStore store;

    /**
     * Upper bound on stored accounts, applied by AccountStore.add when it trims the list.
     */
    static int getMaxAccounts() {
        return 10;
    }

    public static boolean add(Context context, Account account) {
        if (account == null)
            return false;
        final AccountStore s = getStore(context);
        boolean ret = s.add(account);
        // AccountStore.add returns true on every path, so each non-null account is saved.
        if (ret) {
            s.save(context);
        }
        return ret;
    }

    /**
     * 根据id获取一个帐号
     *
     * @param context
     *            上下文
     * @param account
     *            本机缓存的用户标识(login_name)
     * @return 一个Account
     */

    public static Account findById(Context context, String account) {
        return getStore(context).findById(account);
    }

    /**
     * The first caller's context loads the file and later contexts are ignored here, though save
     * uses whatever context it is given.
     */
    private static AccountStore getStore(final Context c) {
        if (store == null) {
            store = new AccountStore(c);
        }
        return store;
    }

    /**
     * 获取账号本地缓存列表
     */
    public static List<String> getLocalAccountIds(Context context) {
        final AccountStore s = getStore(context);

        final List<Account> accounts = s.getList2();
        int size = accounts.size();
        List<String> names = new ArrayList<String>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Account account = accounts.get(i);
                // Only type 1 accounts with a name are listed, at most ten of them, in stored
                // order.
                if (account.getAccountType() == 1
                        && !TextUtils.isEmpty(account.getName())) {
                    if (names.size() < 10) {
                        names.add(account.getName());
                    }
                }
            }
        }

        Log.d(TAG,"local account size:" + size);
        return names;
    }

    /**
     * 该方法判断是否存在完整的用户名/名称/密码自动登录的帐号
     *
     * @return true表示存在
     */
    public static boolean hasCompleteAccount(Context context) {
        final AccountStore s = getStore(context);

        final List<Account> accounts = s.getList2();
        for (Account account : accounts) {
            if (TextUtils.isEmpty(account.getName())
                    || TextUtils.isEmpty(account.getNick())
                    || TextUtils.isEmpty(account.getSign())) {
                continue;
            }
            return true;
        }
        return false;
    }

    public static Account getOrCreateAccount(Context context) {

        String authToken = AccountPrefs.getAutoToken(context);
        String userName = AccountPrefs.getUserName(context);

        if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(userName)) {
            return null;
        }

        final AccountStore s = getStore(context);

        List<Account> accounts = s.getList2();

        Account account = null;
        // With nothing stored, the prefs values build or refresh an account marked as type -1,
        // with its count raised by one. That account is not added or saved here.
        if (accounts.isEmpty()) {
            account = s.findById(userName);
            if (account == null) {
                //本地未保存帐号信息
                account = new Account(userName, authToken);
            } else {
                account.setSign(authToken);
            }
            account.setTimestamp(System.currentTimeMillis());//时间修改
            account.setAccountType(-1);
            account.setCount(account.getCount() + 1);

            return account;
        } else {
            // Index 0 is the newest by timestamp after loading, or the most recently added entry.
            // A guest (type 0) is accepted when guest login is shown; any other entry needs both a
            // sign and a name, or null is returned.
            account = accounts.get(0);
            if (SdkCore.getInstance().getAppInfo().isShowGuestLogin()
                    && (account.getAccountType() == 0)) {
                return account;
            } else if (!TextUtils.isEmpty(account.getSign()) && !TextUtils.isEmpty(account.getName())) {
                return account;
            }
        }
        return null;
    }

    /**
     * 根据用户标识移除保存的account
     *
     * @param name
     *            表示用户标识(login_name)
     * @return true 表示成功
     */
    public static boolean removeById(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        final AccountStore s = getStore(context);

        // Saves even when no account matched the name, so true means the request was handled, not
        // that something was removed.
        s.removeById(name);
        s.save(context);
        return true;
    }

    /**
     * 根据平台账号标识移除帐号列表中根据本地保存的account
     * @return true 表示成功
     */
    public static boolean removeByPlatform(Context context, int platform) {
        final AccountStore s = getStore(context);
        List<Account> tAccounts = s.getList2();
        List<Account> removeList = new ArrayList<Account>();
        for (Account account : tAccounts) {
            if (null != account) {
                if (account.getAccountType() == 2
                        && account.getPlatform() == platform) {
                    removeList.add(account);
                }
            }
        }

        // Removal runs after the scan because removing from the Vector while a for-each loop
        // iterates it would throw ConcurrentModificationException.
        for (Account removeAccount : removeList) {
            s.removeAccount(removeAccount);
        }
        s.save(context);
        return true;
    }

    /**
     * 获取帐号列表数组
     */
    public static List<Account> getAccounts(Context context) {
        final AccountStore s = getStore(context);

        List<Account> accounts = s.getList2();
        List<Account> list = new ArrayList<Account>();
        int size = accounts.size();

        for (int i = 0; i < size; i++) {
            Account account = accounts.get(i);
            // Skips entries missing a name, nick or sign. Guests (type 0) are included only when
            // the app shows guest login, and the list stops growing at ten.
            if (TextUtils.isEmpty(account.getName())
                    || TextUtils.isEmpty(account.getNick()) || TextUtils.isEmpty(account.getSign())) {
                continue;
            }

            if (account.getAccountType() != 0 || SdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
                if (list.size() < 10) {
                    list.add(account);
                }
            }
        }

        return list;
    }

}
