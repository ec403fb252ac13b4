/*
 * Stand-in for Google Play services sign-in (not served here). The client connects at once; the sign-in
 * intent is answered by the device's Google account (GoogleSignInApi.answer: an id token and id built for
 * the request), or cancelled by a test's own call (GoogleSignInApi.cancelled).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
    final String clientId;

    GoogleSignInOptions(String clientId) {
        this.clientId = clientId;
    }

    public static class Builder {
        private String clientId;

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestServerAuthCode(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder requestIdToken(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(clientId);
        }
    }
}
