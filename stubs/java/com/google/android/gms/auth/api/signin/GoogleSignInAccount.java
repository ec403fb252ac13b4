/*
 * Stand-in for Google Play services sign-in (not served here). The client connects at once; the sign-in
 * intent is answered by the device's Google account (GoogleSignInApi.answer: an id token and id built for
 * the request), or cancelled by a test's own call (GoogleSignInApi.cancelled).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
