/*
 * Stand-in for Google Play services sign-in (not served here). The client connects at once; the sign-in
 * intent is answered by the device's Google account (GoogleSignInApi.answer: an id token and id built for
 * the request), or cancelled by a test's own call (GoogleSignInApi.cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** The device's Google account. */
    public static String accountId = "108765432109876543210";

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    /** The account picker's answer to a sign-in intent: the device's account with an id token. */
    public static Intent answer(Intent signInIntent) {
        return new Intent().putExtra("status", 0).putExtra("id", accountId)
                .putExtra("idToken", "eyJ" + UUID.randomUUID().toString().replace("-", ""));
    }

    /** The account picker closed by the user (SIGN_IN_CANCELLED). */
    public static Intent cancelled() {
        return new Intent().putExtra("status", 12501);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        int status = data == null ? 12501 : data.getIntExtra("status", 8);
        GoogleSignInAccount account = status == 0 ? new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken")) : null;
        return new GoogleSignInResult(account, new Status(status));
    }
}
