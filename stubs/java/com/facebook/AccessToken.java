/*
 * Stand-in for the Facebook SDK (sign-in and share; not served here). It signs in the device's Facebook
 * user without a network: a token and user id built for the request, answered on the main thread; a
 * test's own call can make the next sign-in cancel or fail. Share dialogs report the share as done.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The signed-in user's token, null when signed out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
