/*
 * Stand-in for the Facebook SDK (sign-in and share; not served here). It signs in the device's Facebook
 * user without a network: a token and user id built for the request, answered on the main thread; a
 * test's own call can make the next sign-in cancel or fail. Share dialogs report the share as done.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    /** The device's Facebook user. */
    public static String userId = "100004200000001";
    public static String userName = "Facebook Player";
    private static String nextOutcome = "success";
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The next sign-in is cancelled by the user (a test's own call). */
    public static void cancelNextLogIn() {
        nextOutcome = "cancel";
    }

    /** The next sign-in fails (a test's own call). */
    public static void failNextLogIn() {
        nextOutcome = "error";
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String outcome = nextOutcome;
        nextOutcome = "success";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("cancel".equals(outcome)) {
                    callback.onCancel();
                } else if ("error".equals(outcome)) {
                    callback.onError(new FacebookException("sign-in failed"));
                } else {
                    AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), userId);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
