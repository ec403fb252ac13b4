/*
 * Google sign-in for a third-party login interface, built on the Play services GoogleApiClient.
 * The init method reads two manifest meta-data values. The login method then checks for Play
 * services, builds the client once and connects it. Once connected, onConnected signs out and then
 * launches the sign-in intent. The host must forward onActivityResult here so the result is
 * parsed, reported through the callback and the client disconnected. The callback and activity
 * stored by the latest login call are shared by all of these asynchronous steps, and init must run
 * first because the client options use the auth client ID.
 */
package com.nd.third.google.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.util.ToolUtil;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

public class GoogleLoginImpl
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        IThirdLogin {
    /**
     * Request code given to startActivityForResult and matched again in onActivityResult, so
     * results for other requests are ignored.
     */
    private static int RC_SIGN_IN = 10001;
    private GoogleApiClient apiClient;

    private String appId;
    private String authClientId;
    /**
     * Becomes true only after an availability check returns SUCCESS, so a failed check is retried
     * on the next login.
     */
    private boolean initialized;
    private int playServicesResultCode;
    private ThirdLoginCallback callback;
    private Activity activity;

    @Override
    public void init(Context context) {
        // Both values are required and init throws rather than returning quietly. The app ID is
        // later embedded in the success JSON.
        appId = SdkUtil.getMetaDataFromApp(context, "com.google.android.gms.ApplicationId");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("Google appId is not configured in the AndroidManifest.xml file");
        }

        authClientId = SdkUtil.getMetaDataFromApp(context, "com.google.android.gms.auth_client_id");
        if (TextUtils.isEmpty(authClientId))
            throw new RuntimeException("Google authId is not configured in the AndroidManifest.xml file");
    }

    /**
     * Synchronized with the initialized flag, so the client is built at most once per instance,
     * bound to the first activity that succeeds. On failure apiClient stays null and
     * playServicesResultCode keeps the failing code for login to report.
     */
    private synchronized void setupClient(Activity activity) {
        if (initialized)
            return;

        playServicesResultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity);
        LogDebug.d("GoogleLogin", "GoogleApiAvailability gpResultCode=" + playServicesResultCode, activity);

        if (playServicesResultCode == ConnectionResult.SUCCESS) {
            // The same auth client ID is used for both the server auth code and the ID token
            // request.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(authClientId)
                    .requestIdToken(authClientId)
                    .requestEmail()
                    .build();
            apiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        initialized = playServicesResultCode == ConnectionResult.SUCCESS;
    }

    @Override
    public void login(Activity activity, ThirdLoginCallback callback) {
        // These are overwritten on every call and read later by the connection and result
        // callbacks, so only the latest caller is notified.
        this.callback = callback;
        this.activity = activity;
        // The package check runs before any client setup; a missing package reports -10003 without
        // touching playServicesResultCode.
        if(!ToolUtil.isPkgInstalled(activity, "com.google.android.gms")) {
            LogDebug.d("GoogleLogin", "no install google play server", activity);
            this.callback.onError(-10003, null, "no install google play server");
            return;
        }
        setupClient(activity);
        // Once initialized, setupClient returns early, so this stays SUCCESS on later calls
        // without a fresh availability check.
        if (playServicesResultCode == ConnectionResult.SUCCESS) {
            LogDebug.d("GoogleLogin", "connect connect connect...", activity);
            // Connecting is asynchronous: sign-in continues in onConnected, or failure arrives in
            // onConnectionFailed.
            connectClient();
        } else {
            LogDebug.e("GoogleLogin", "connect google play server error...", activity);
            this.callback.onError(-10005, null, "connect google play server error");
        }
    }

    private void startSignIn(final Activity activity) {
        try {
            if (apiClient == null) {
                if (callback != null) {
                    LogDebug.d("GoogleLogin", "mGoogleSignInClient is null", activity);
                    callback.onError(-10005, null, " mGoogleSignInClient is null");
                }
                return;
            }

            if (apiClient.getContext() == null) {
                if (callback != null) {
                    LogDebug.d("GoogleLogin", "mGoogleSignInClient.getContext is null", activity);
                    callback.onError(-10005, null, "mGoogleSignInClient.getContext is null");
                }
                return;
            }

            // Signing out first clears any cached default account. The sign-in intent is launched
            // only once signOut completes, whatever status it returns.
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                @Override
                public void onResult(com.google.android.gms.common.api.Status status) {
                    handleSignInStatus(status);
                }

                public void handleSignInStatus(final Status status) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                    // The result returns to the host activity, which must pass it to
                    // onActivityResult here.
                    activity.startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting sign-in is reported as -10005 instead of
            // propagating to the caller.
            e.printStackTrace();
            if (callback != null) {
                LogDebug.d("GoogleLogin", "signIn exception", activity);
                callback.onError(-10005, null, "signIn exception");
            }
        }
    }

    private void connectClient() {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    private void disconnectClient() {
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
            // Disconnecting after each result means the next login reconnects, which fires
            // onConnected and starts a new sign-in.
            disconnectClient();
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        LogDebug.d("GoogleLogin", "google isSuccess=" + (result != null && result.isSuccess()), activity);

        if (result != null && result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            if (account != null) {
                // For example, appId A, token T and account ID 42 give
                // {"appId":"A","idToken":"T","openId":"42"}. Values are inserted exactly as
                // returned.
                String data = String.format("{\"appId\":\"%1$s\",\"idToken\":\"%2$s\",\"openId\":\"%3$s\"}",
                        appId,
                        account.getIdToken(),
                        account.getId());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            } else {
                if (callback != null) {
                    LogDebug.d("GoogleLogin", "googleSignInResult is success, but account is null", activity);
                    callback.onError(-10005, null, "googleSignInResult is success, but account is null");
                }
            }
        } else {
            // If the result or its status is null, statusCode stays 0 and the error goes out as
            // -10005 with a null message. A real status code goes out as -10012, with the code as
            // a string.
            String statusMsg = null;
            int statusCode = 0;
            if (result != null) {
                com.google.android.gms.common.api.Status status = result.getStatus();
                if (status != null) {
                    // Cancel codes produce onCancel instead of an error. With no callback set,
                    // execution falls through, but nothing is reported either way.
                    if (isCancelledCode(status.getStatusCode())) {
                        if (callback != null) {
                            callback.onCancel();
                            return;
                        }
                    }
                    statusCode = status.getStatusCode();
                    // The message is read from the activity stored by the latest login.
                    statusMsg = getStatusMessage(statusCode);
                }
            }

            if (callback != null) {
                LogDebug.d("GoogleLogin", "statusMsg=" + statusMsg, activity);
                if (statusCode != 0)
                    callback.onError(-10012, String.valueOf(statusCode), statusMsg);
                else
                    callback.onError(-10005, null, statusMsg);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogDebug.d("GoogleLogin", "onConnected onConnected onConnected", activity);
        // Sign-in is tied to each successful connect instead of being started directly from login.
        startSignIn(activity);
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogDebug.d("GoogleLogin", "onConnectionSuspended fail i=" + i, activity);
        callback.onError(-10005, null, "onConnectionSuspended fail");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // For error code 7 with message x this yields "code:7msg:x"; a null result leaves the
        // message empty.
        String msg = "";
        if (connectionResult != null) {
            msg = ("code:" + connectionResult.getErrorCode() + "msg:" + connectionResult.getErrorMessage());
        }
        LogDebug.d("GoogleLogin", "onConnectionFailed fail " + msg, activity);
        callback.onError(-10005, null, msg);
    }

    @Override
    public void logout() {
        // Sign-out is fire-and-forget and is skipped when no client exists or it is not connected.
        if (apiClient != null) {
            if (apiClient.isConnected())
                Auth.GoogleSignInApi.signOut(apiClient);
        }
    }

    /**
     * Maps sign-in status codes to localized strings. Codes 4 and 7 share the network-error text,
     * and any unlisted code falls back to the generic authorization-failed string.
     */
    private String getStatusMessage(int statusCode) {
        switch (statusCode) {
            case 2:
                return activity.getString(Res.string.nd_author_google_update_required);
            case 3:
                return activity.getString(Res.string.nd_author_google_service_disabled);
            case 4:
            case 7:
                return activity.getString(Res.string.nd_author_google_network_error);
            case 8:
                return activity.getString(Res.string.nd_author_google_internal_error);
            case 5:
                return activity.getString(Res.string.nd_author_google_invalid_account);
            case 17:
                return activity.getString(Res.string.nd_author_google_api_not_connected);
            case 10:
                return activity.getString(Res.string.nd_author_google_developer_error);
            case 14:
                return activity.getString(Res.string.nd_author_google_interrupted);
            case 15:
                return activity.getString(Res.string.nd_author_google_timeout);
            case 12500:
                return activity.getString(Res.string.nd_author_google_sign_in_failed);
            case 12502:
                return activity.getString(Res.string.nd_author_google_sign_in_currently_in_progress);
            default:
                return activity.getString(Res.string.nd_error_google_author_failed);
        }
    }

    // status codes treated as the user cancelling sign-in
    private boolean isCancelledCode(int statusCode) {
        return 16 == statusCode || 12501 == statusCode;
    }
}
