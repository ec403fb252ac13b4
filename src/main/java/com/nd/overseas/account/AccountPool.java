/*
 * Static access point over one lazily created AccountStore that holds the locally remembered login
 * accounts. Most changing methods look up or edit entries through the store and then call
 * save(context) to persist them. The readers filter the store's getList2() list for the account
 * picker, auto-login and direct login. The store is built from the first Context passed in and is
 * reused until destroy() drops it; the next call then rebuilds it. The name list and the
 * auto-login list returned here hold at most LIMIT entries.
 */
package com.nd.overseas.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.util.SdkPreferences;

import java.util.ArrayList;
import java.util.List;

public class AccountPool {

    /** 最多存储10个 */
    private static final int LIMIT = 10;

    /**
     * Shared by every method here; it is null before the first getManager call and again after
     * destroy().
     */
    private static AccountStore sManager = null;

    private final static String TAG = AccountPool.class.getSimpleName();

    public static void destroy() {
        sManager = null;
    }

    /**
     * Builds the store only when none exists, so a later context never replaces the one it was
     * built from.
     */
    private static AccountStore getManager(Context context) {
        if (sManager == null) {
            sManager = new AccountStore(context);
        }

        return sManager;
    }

    public static Account obtain(Context context, String username) {
        AccountStore manager = getManager(context);
        return manager.findById(username);
    }

    public static boolean add(Context context, Account account) {
        if (account == null) {
            return false;
        }

        AccountStore manager = getManager(context);
        boolean flag = manager.add(account);
        if (flag) {
            manager.save(context);
        }

        return flag;
    }

    /**
     * A null or empty name is refused, and a null sign is stored as an empty string. The store is
     * saved only when its add reports success.
     */
    public static boolean add(Context context, String name, String sign) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        if (sign == null) {
            sign = "";
        }

        AccountStore manager = getManager(context);
        boolean flag = manager.add(new Account(name, sign));
        if (flag) {
            manager.save(context);
        }
		
        return flag;
    }

    /**
     * 删除一个登录账号
     * */
    public static boolean delete(Context context, String name) {

        if (TextUtils.isEmpty(name)) {

            return false;
        }

        AccountStore manager = getManager(context);

        // The result of removeById is not checked, so delete returns true and saves even when no
        // account had this name.
        manager.removeById(name);

        manager.save(context);

        return true;

    }

    public static boolean clearPassword(Context context, String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }

        boolean flag = false;
        AccountStore manager = getManager(context);
        Account account = manager.findById(username);
        if (account != null) {
            // An empty sign excludes the account from getAutoLoginAccountList and
            // hasAutoLoginAccount, which both require a non-empty sign.
            account.setSign("");
            manager.add(account);
            manager.save(context);
            Log.d(TAG, "clearPassword:" + username);
            flag = true;
        }

        return flag;
    }


    /**
     * 更新账号的平台类型和签名
     */
    public  static boolean updateAccount( Context context, String username, int type, String sign){

        boolean flag = false;
        if(!TextUtils.isEmpty(username)){
            AccountStore manager = getManager(context);
            Account tempAccount = manager.findById(username);
            if(tempAccount != null){
                tempAccount.setPlatform(type);
                tempAccount.setSign(sign);
                // The platform and sign are changed on the object returned by findById, which is
                // then saved without being passed to add.
                manager.save(context);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 相同平台唯一化
     *
     * @param accountId 需要唯一化的平台账号
     * @param srcType 原平台
     * @param destType 目的平台
     * */
    public static boolean updateTypeUnique(Context context, String accountId, int srcType, int destType) {
        boolean result = false;

        if (TextUtils.isEmpty(accountId)) return result;

        AccountStore manager = getManager(context);
        List<Account> localAccountList = manager.getList2();

        // For example, with accountId "a", srcType 1 and destType 2, every other account on
        // platform 1 moves to platform 2, while "a" keeps platform 1.
        for (Account account : localAccountList) {
            if (account != null
                    && !accountId.equals(account.getName())
                    && srcType == account.getPlatform()) {
                account.setPlatform(destType);
            }
        }

        manager.save(context);

        // Returns true whenever accountId is non-empty, whether or not any account changed.
        return true;
    }

    public static boolean clear(Context context) {
        AccountStore manager = getManager(context);
        boolean flag = manager.clear();
        if (flag) {
            manager.save(context);
        }

        return flag;
    }



	/** 本地列表 */
    public static List<String> getList(Context context) {

        AccountStore manager = getManager(context);
        List<Account> localAccountList = manager.getList2();
        int size = localAccountList.size();

        List<String> list = new ArrayList<String>();
        if(size > 0 ){
            for (int i = 0; i < size; i++) {
                final Account account = localAccountList.get(i);
                // Keeps only USER-type accounts with non-empty names, in store order, up to LIMIT.
                // With 12 qualifying accounts, the first 10 names are returned.
                if(account.getAccountType() == AccountType.USER )
                    if(!TextUtils.isEmpty(account.getName())){
                        if(list.size() < LIMIT){
                            list.add(account.getName());
                        }
                    }
            }
        }

        // Logs the size of the store's list, not the number of names returned.
        Log.d(TAG, "local account size:" + size);
		
        return list;
    }
    
	/** 设置账号列表 */
    public static void setList(Context context, List<String> usernameList){
        Log.d(TAG, "setList:" + (usernameList != null ? usernameList.size() : 0));
        AccountStore manager = getManager(context);
        
        // A null or empty list leaves the store unchanged, although getManager has already created
        // the store.
        if (usernameList == null || usernameList.size() <= 0) {
            return ;
        }
        
        manager.setList(context, usernameList);
    }

	/** 获取可自动登录的账号列表 */
    public static List<Account> getAutoLoginAccountList(Context context) {
        AccountStore manager = getManager(context);
        List<Account> localAccountList = manager.getList2();
        List<Account> accountList = new ArrayList<Account>();
        int size = localAccountList.size();

        for (int i = 0; i < size; i++) {
            final Account account = localAccountList.get(i);
            // An account is a candidate only if its name, nick and sign are all non-empty.
            if (TextUtils.isEmpty(account.getName())
                    || TextUtils.isEmpty(account.getNick())
                    || TextUtils.isEmpty(account.getSign())) {
                continue;
            }
            // Guest accounts are skipped when the app info hides guest login.
            if((account.getAccountType() == AccountType.GUEST)
                    && !NdInternalSDK.getInstance().getAppInfo().isShowGuestLogin()){
                continue;
            }
            if (accountList.size() < LIMIT) {
                accountList.add(account);
            }
        }

        return accountList;
    }

	/** 是否存在自动登录 */
    public static boolean hasAutoLoginAccount(Context context) {

        AccountStore manager = getManager(context);
        List<Account> localAccountList = manager.getList2();

        // Unlike getAutoLoginAccountList, this method does not consult the guest-login setting, so
        // a guest account with all three fields counts here.
        for (Account account : localAccountList) {

                if (!TextUtils.isEmpty(account.getName()) && !TextUtils.isEmpty(account.getNick()) && !TextUtils.isEmpty(account.getSign())) {
                    return true;
                }
        }

        return false;
    }

    public static Account getDirectLoginAccount(Context context) {
    	Account directAccount = null;
    	// Both a saved auto-login token and a username must be present in preferences; otherwise
    	// the method returns null.
    	String authToken = SdkPreferences.getAutoLoginToken(context);
        String uin = SdkPreferences.getUserName(context);
       
        if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(uin)) {
			return directAccount;
		}
        
        
        AccountStore manager = getManager(context);
        List<Account> localAccountList = manager.getList2();

        // When the store list is empty, an account for uin is looked up or built, with the token
        // as its sign. It is stamped with the current time, given account type -1 and its count is
        // increased by one. It is returned without being added to the store.
        if (localAccountList.isEmpty()) {
			directAccount = AccountPool.obtain(context, uin);
			if (directAccount == null) {
				directAccount = new Account(uin, authToken);
			} else {
				directAccount.setSign(authToken);
			}
			
			directAccount.setTimestamp(System.currentTimeMillis());
            directAccount.setAccountType(-1);
			directAccount.setCount(directAccount.getCount() + 1);
		} else {
			// Otherwise only the first stored account is considered. It is returned if it is a
			// guest while guest login is shown, or if it has both a sign and a name; in any other
			// case null is returned.
			final  Account account = localAccountList.get(0);
			if (NdInternalSDK.getInstance().getAppInfo().isShowGuestLogin()
                    && account.getAccountType() == AccountType.GUEST) {
                directAccount = account;
            }else {
                if (!TextUtils.isEmpty(account.getSign()) && !TextUtils.isEmpty(account.getName())) {
                    directAccount = account;
                }
            }
		}
        
        return directAccount;
    }

    /**
     * Package-level access to the cap that the list readers apply.
     */
    static int getLimit() {
        return LIMIT;
    }

}
