/*
 * Static string checks for account, email, password, phone and verification-code input. Every
 * check except checkChar returns false for null or empty input.
 */
package com.nd.overseas.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ND2UIUtil {


	public static boolean check91Account(String mAcccount) {
		if(TextUtils.isEmpty(mAcccount)) {
			return false;
		}

		// The account must be 6 to 17 ASCII letters or digits and not all digits: "abc123" passes,
		// while "123456" fails the lookahead.
		String regular = "^(?![0-9]+$)[0-9A-Za-z]{6,17}$";
		return mAcccount.matches(regular);
	}

	/**
	 * 是否包含非字母数字的字符
	 * 
	 * @param account 不能为null
	 */
	public static boolean checkChar(String account) {
		// isDigit and isLetter are Unicode-aware, so letters such as Chinese characters do not
		// count as special characters; an empty string returns false.
		for (int i = 0; i < account.length(); i++) {
			char ch = account.charAt(i);
			if (Character.isDigit(ch)) {
				continue;
			} else if (Character.isLetter(ch)) {
				continue;
			}else{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 验证邮箱
	 * @param email
	 */
	public static boolean checkIsEmail(String email){
		
		if(email == null || email.trim().equals("".trim())){
			return false;
		}
		if(email.length() < 4 || email.length() > 70){
			return false;
		}
		// The address needs exactly one '@', neither first nor last; a dot after it is not
		// required, so "ab@c" is accepted.
		int n = email.indexOf('@');
		if(n == -1){
			return false;
		}
		if(email.charAt(0) == '@' || email.charAt(email.length()-1) == '@'){
			return false;
		}
		if(n != email.lastIndexOf('@')){
			return false;
		}
		// Any ASCII uppercase letter rejects the address outright; it is not lowercased first.
		for(int i=0; i<email.length(); i++){
			char c = email.charAt(i);
			if(c >= 'A' && c <= 'Z'){
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * 是否为10-14位字母数字，且不能全为数字、全为小写字母或全为大写字母
	 * 
	 * @param mPassword
	 */
	public static boolean checkPass(String mPassword) {
		if(TextUtils.isEmpty(mPassword)) {
			return false;
		}

		// "abcdefghij" fails because it is all lowercase, while "abcdefghi1" passes.
		String regular = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)[0-9A-Za-z]{10,14}$";
		return mPassword.matches(regular);
	}
	
	/**
	 * 判断中文
	 * @param udf8
	 */
	public static boolean checkChinese(String udf8){
		if(udf8 == null || udf8.trim().equals("".trim())){
			return false;
		}
		for(int i=0; i<udf8.length(); i++){
			String bb = udf8.substring(i, i + 1);
			boolean cc = Pattern.matches("[\u4E00-\u9FA5]", bb);
			if(cc){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断空格
	 * @param udf8
	 */
	public static boolean checkSpace(String udf8){
		// Only the plain space character counts; tabs and other whitespace return false.
		if(udf8 == null || udf8.indexOf(" ") == -1){
			return false;
		}else{
			return true;
		}
	}
	
 /**
     * 验证手机格式
     */
    public static boolean isMobileNo(String mobiles) {
        String telRegex = "[1]\\d{10}";//"[1]"代表第1位为数字1，"\\d{10}"代表后面是可以是0～9的数字，有10位。
        
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }
    /**
     * 验证注册验证码格式（7位数字）
     */
    public static boolean isRegisterVerifyCode(String verifyCode) {
        String emailRegex = "\\d{7}";
        if (TextUtils.isEmpty(verifyCode)) return false;
        else return verifyCode.matches(emailRegex);
    }
}
