/*
 * Keeps the remembered accounts in memory and in one private app file whose name depends on the
 * debug flag. The Vector holds the order, newest first, and the map finds accounts by name. Every
 * add, remove and load updates both and then re-runs markCurrent. Saving writes the whole list as
 * JSON under the key array, and loading replaces memory with the file contents, so callers change
 * the list first and call save afterwards.
 */
package com.nd.overseas.account;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.account2.SdkCore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号存储
 */
class AccountStore {

    private static final String TAG = "AccountStore";

    /**
     * The two collections stay in step: each account in the Vector is also in the map under its
     * name.
     */
    private Vector<Account> accounts = new Vector<Account>();
    private Map<String,Account> accountMap = new ConcurrentHashMap<String,Account>();

    AccountStore(Context context){
        load(context);
    }

    /**
     * Debug and release builds keep separate files, so accounts saved in one are not seen by the
     * other.
     */
    private String getPrefName(){
        if(SdkCore.getInstance().getAppInfo().isDebug()){
            return "nd_pref_account_debug";
        }
        return "nd_pref_account_release";
    }

    /**
     * Marks the first account holding the highest count. For example, counts 3, 5, 5 mark the
     * second entry. If every count is below zero, none is marked, because max starts at 0.
     */
    private void markCurrent(){
        //标记count最大的账号为当前账号
        int max = 0;
        for (Account account : accounts) {
            account.setCurrent(false);//先清空当前账号标记
            max = Math.max(account.getCount(), max);
        }

        for (Account account : accounts) {
            if(account.getCount() == max){
                account.setCurrent(true);
                break;
            }
        }
    }

    private JSONObject toJson() throws JSONException {
        JSONArray arr = new JSONArray();
        for (Account account : accounts) {
            arr.put(account.toJson());
        }
        JSONObject o = new JSONObject();
        o.put("array",arr);
        return o;
    }

    /**
     * Overwrites the whole file; any exception is caught and ignored, and callers get no signal.
     */
    void save(Context context){
        try {
            Log.d(TAG,"save begin");
            String data = toJson().toString();
            Log.d(TAG,"save:" + data);

            FileOutputStream fos = context.openFileOutput(getPrefName(), Context.MODE_PRIVATE);
            fos.write(data.getBytes("UTF-8"));
            fos.close();
            Log.d(TAG, "save success");
        }catch (Exception e){
        }
    }

    /**
     * Clearing first means that a missing or unreadable file, whose exception is ignored, leaves
     * an empty store.
     */
    private void load(Context context){
        try{
            accounts.clear();
            accountMap.clear();
            FileInputStream fis = context.openFileInput(getPrefName());
            String json = readStream(fis);
            Log.d(TAG,"load:" + json);
            fis.close();
            parseJson(new JSONObject(json));
        }catch (Exception e){
        }
    }

    /**
     * Returns the live Vector, not a copy, so later adds and removes show through the returned
     * list.
     */
    List<Account> getList2(){
        Log.d(TAG,"getList()");
        if(accounts != null){
            for (Account account : accounts) {
                Log.d(TAG,"getList:" + account.getName());
            }
        }
        return accounts;
    }

    Account findById(String id){
        return accountMap.get(id);
    }

    boolean add(Account account) {
        Log.d(TAG,"add:" + account.getName());
        // An account with the same name is replaced and moved to the front instead of being listed
        // twice.
        Account existAccount = findById(account.getName());
        if(existAccount != null){
            accounts.remove(existAccount);
        }
        accounts.add(0,account);
        accountMap.put(account.getName(),account);
        int maxLimit = AccountManager.getMaxAccounts();
        // Trims from the back of the list: with ten stored, adding an eleventh name drops the last
        // entry and its map key.
        while(accounts.size() > maxLimit){
            //控制数量10个,超出,删除最后一个
            Account removedAccount = accounts.remove(accounts.size()-1);
            if(removedAccount != null){
                accountMap.remove(removedAccount.getName());
            }
        }
        markCurrent();
        return true;
    }

    boolean removeById(String id){
        Account account = findById(id);
        return removeAccount(account);
    }

    boolean removeAccount(Account account) {
        if(account == null){
            return false;
        }
        Log.d(TAG,"remove:" + account.getName());
        accountMap.remove(account.getName());
        boolean ret = accounts.remove(account);
        markCurrent();
        return ret;
    }

    private void parseJson(JSONObject o) throws JSONException{
        JSONArray arr = o.optJSONArray("array");
        if(arr == null){
            return;
        }
        for(int i = 0, size = arr.length(); i < size; i++){
            JSONObject obj = arr.getJSONObject(i);
            Account account = new Account(obj);
            accounts.add(account);
            accountMap.put(account.getName(),account);
        }

        //按添加时间排序
        Collections.sort(accounts, new Comparator<Account>() {
            @Override
            public int compare(Account lhs, Account rhs) {
                long ts1 = lhs.getTimestamp();
                long ts2 = rhs.getTimestamp();
                // Sorts newest first: when rhs has the later timestamp the result is 1, which
                // places lhs after it.
                if(ts1 == ts2){
                    return 0;
                }else if(ts2 - ts1 > 0){
                    return 1;
                }else{
                    return -1;
                }
            }
        });

        markCurrent();
        return;
    }

    /**
     * Reads to the end of the stream into a buffer that grows by 1024 bytes whenever it is full. A
     * 1500-byte file fills 1024 bytes, grows to 2048, takes 476 more, then stops at -1 and decodes
     * 1500 bytes as UTF-8.
     */
    private static String readStream(InputStream is) throws IOException {
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int offset = 0;
        while(true) {
            int read = is.read(buffer, offset, buffer.length - offset);
            if(read == -1) {
                break;
            }

            offset += read;
            if(buffer.length == offset) {
                byte[] newData = new byte[buffer.length + bufferSize];
                System.arraycopy(buffer, 0, newData, 0, buffer.length);
                buffer = newData;
            }
        }

        String ret = new String(buffer, 0, offset, "UTF-8");
        return ret;

    }
}
