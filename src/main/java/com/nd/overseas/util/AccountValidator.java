/*
 * Checks username and password strings against fixed letter-and-digit patterns, rejecting null or
 * empty input before any matching.
 */
package com.nd.overseas.util;

import android.text.TextUtils;

public class AccountValidator {
    public static boolean isValidUsername(String username) {
        if (TextUtils.isEmpty(username)) return false;
        // Allows 6 to 17 ASCII letters or digits, but not digits only: "abc123" passes, while
        // "123456" and "ab12" fail.
        String regex = "^(?![0-9]+$)[0-9A-Za-z]{6,17}$";
        return username.matches(regex);
    }

    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) return false;
        // Allows 10 to 14 letters or digits that are not all digits, all lowercase or all
        // uppercase: "abcdefghi1" and "ABCDEfghij" pass, while "abcdefghij" fails.
        String regex = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)[0-9A-Za-z]{10,14}$";
        return password.matches(regex);
    }
}
