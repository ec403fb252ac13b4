/*
 * Holds one locally remembered login: name, id, signing token, nickname, type, platform, usage
 * count and add time, plus a current flag kept only in memory. toJson and the JSONObject
 * constructor form a round trip. In it, id, name and sign pass through DES with a fixed key and
 * are stored as hex text, the other fields are written plainly, and current is dropped.
 */
package com.nd.overseas.account;

import android.text.TextUtils;

import com.nd.overseas.crypto.DesCipher;
import com.nd.device.HexUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息
 */
public class Account {

    /**
     * 账号名称
     */
    private String name;

    /**
     * 账号ID
     */
    private String accountId;

    /**
     * 账号签名
     */
    private String sign;

    /**
     * 昵称
     */
    private String nick;

    /**
     * 账号类型
     */
    private int accountType;

    /**
     * 平台
     */
    private int platform;

    /**
     * 计数
     */
    private int count;

    /**
     * 添加时间
     */
    private long timestamp;

    /**
     * 当前账号,本地临时使用
     */
    private boolean current;

    /**
     * The token becomes the sign; id, nick and the numeric fields stay null or zero until set.
     */
    public Account(String name, String token) {
        this.name = name;
        this.sign = token;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getCount() {
        return count;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNick() {
        return nick;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isCurrent() {
        return current;
    }

    /**
     * An absent or empty id, name or sign is written as an empty string, because encrypt returns
     * "" for it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", encrypt(accountId));
        obj.put("name", encrypt(name));
        obj.put("sign", encrypt(sign));
        obj.put("nick", nick);
        obj.put("accountType", accountType);
        obj.put("platform", platform);
        obj.put("timestamp", timestamp);
        obj.put("count", count);
        return obj;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Account{id:").append(accountId)
                .append(",name:").append(name)
                .append(",sign:").append(sign)
                .append(",nick:").append(nick)
                .append(",accountType:").append(accountType)
                .append(",platform:").append(platform)
                .append(",timestamp:").append(timestamp)
                .append(",count:").append(count)
                .append("}");
        return sb.toString();
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * Encrypts the bytes of the string in the default charset and hex-encodes the result. Empty or
     * null input, or any exception, yields "", so a failed value is saved as empty and toJson
     * still completes.
     */
    private static String encrypt(String data) {
        if(TextUtils.isEmpty(data)){
            return "";
        }
        String key = "{<?.@#)&^";
        DesCipher des = new DesCipher(key);
        try {
            byte[] bs = des.encrypt(data.getBytes());
            return HexUtils.byte2hex(bs);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * Missing keys fall back to empty strings and zero, so a partial entry still builds an
     * Account.
     */
    public Account(JSONObject o) {
        this.name = decrypt(o.optString("name",""));
        this.accountId = decrypt(o.optString("id",""));
        this.sign = decrypt(o.optString("sign",""));
        this.nick = o.optString("nick","");
        this.accountType = o.optInt("accountType",0);
        this.platform = o.optInt("platform",0);
        // The fallback reads the field itself, which is still 0 at this point, so a missing
        // timestamp becomes 0.
        this.timestamp = o.optLong("timestamp",timestamp);
        this.count = o.optInt("count",0);
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Reverses encrypt: hex to bytes, DES decrypt, then a String in the default charset. Bad hex
     * or a decrypt error yields "", so such an entry loads with an empty value.
     */
    private static String decrypt(String data){
        if(TextUtils.isEmpty(data)){
            return "";
        }
        String key = "{<?.@#)&^";
        DesCipher des = new DesCipher(key);
        try {
            byte[] bs = HexUtils.hex2byte(data);
            return new String(des.decrypt(bs));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
