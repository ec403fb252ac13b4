/*
 * Stand-in for Google Play services sign-in (not served here). The client connects at once; the sign-in
 * intent is answered by the device's Google account (GoogleSignInApi.answer: an id token and id built for
 * the request), or cancelled by a test's own call (GoogleSignInApi.cancelled).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
