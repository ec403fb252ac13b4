/*
 * Signs a user in with Facebook through LoginManager, then fetches the profile with a Graph "me"
 * request and returns a JSON string to a ThirdLoginCallback. init must run first: it reads the app
 * id from manifest meta-data, and the result string embeds it. login registers a callback on a
 * fresh CallbackManager, logs out any prior session and requests the public_profile and email read
 * permissions. The host must forward onActivityResult so the CallbackManager delivers the login
 * result. On success fetchUserInfo runs asynchronously and builds the result from the name and
 * avatar, falling back to the cached Profile picture.
 */
package com.nd.third.facebook.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.net.HttpURLConnection;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLogin implements IThirdLogin {
    /**
     * Package-private and replaced on every login; onActivityResult does nothing until the first
     * login creates it.
     */
    CallbackManager callbackManager;
    private String appId;

    @Override
    public void init(Context context) {
        // Read from manifest meta-data; an empty or missing value throws, so a misconfigured app
        // fails at init rather than later at login.
        appId = SdkUtil.getMetaDataFromApp(context, "com.facebook.sdk.ApplicationId");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("Facebook appId is not configured in the AndroidManifest.xml file");
        }
    }

    @Override
    public void login(final Activity activity, final ThirdLoginCallback loginCallback) {
        callbackManager = CallbackManager.Factory.create();

        // LoginManager is a shared instance; each login registers its callback with the new
        // CallbackManager, and the callback uses the activity and loginCallback captured from this
        // call.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogDebug.d("FacebookLogin", "login onSuccess", activity);
                        // A success without an access token is reported as -10006 with a message,
                        // since the profile fetch needs the token.
                        if (loginResult != null && loginResult.getAccessToken() != null) {
                            fetchUserInfo(activity, loginResult.getAccessToken(), loginCallback);
                        } else {
                            if (loginCallback != null)
                                loginCallback.onError(-10006, null, "loginResult is null or loginResult.getAccessToken() is null");
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogDebug.e("FacebookLogin", "login onCancel", activity);
                        if (loginCallback != null)
                            loginCallback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (e != null)
                            e.printStackTrace();
                        if (loginCallback != null)
                            loginCallback.onError(-10006, null, e != null ? e.getMessage() : "");
                        LogDebug.e("FacebookLogin", "onError e" + (e != null ? e.getMessage() : ""), activity);
                        // Clears the Facebook session after a failed login, in addition to the
                        // logOut that each login performs before authorizing.
                        LoginManager.getInstance().logOut();
                    }
                }
        );

        // Logging out before requesting permissions discards any cached session, so this login
        // obtains a new token rather than reusing a previous one.
        LoginManager.getInstance().logOut();
        LogDebug.d("FacebookLogin", "facebook login authorization", activity);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Runs a Graph "me" request with the given token. The callback reports -10006 with the Graph
     * error message when the response carries an error, builds and delivers the result only on an
     * HTTP 200 connection, and turns any exception in the callback into -10006 "unknown error".
     */
    private void fetchUserInfo(Activity activity, final AccessToken accessToken, final ThirdLoginCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            if (response.getError() != null) {
                                ThirdLoginCallback obj = callback;
                                if (obj != null)
                                    obj.onError(-10006, null, response.getError().getErrorMessage());
                                return;
                            }

                            if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                                // A missing name yields an empty nickname instead of a failure.
                                String nickname = object.has("name") ? object.getString("name") : "";

                                String avatarUrl = "";
                                try {
                                    if (object.has("picture")) {
                                        // The picture field is read as a string and parsed again,
                                        // then its data.url: for {"picture":{"data":{"url":"U"}}}
                                        // avatarUrl becomes U, while a missing data or url key
                                        // leaves it empty.
                                        JSONObject pictureObject = new JSONObject(object.getString("picture"));
                                        JSONObject avatarObject = null;
                                        if (pictureObject.has("data")) {
                                            avatarObject = new JSONObject(pictureObject.getString("data"));
                                        }
                                        if (avatarObject != null && avatarObject.has("url"))
                                            avatarUrl = avatarObject.getString("url");
                                    }
                                } catch (Exception e) {
                                    ThirdLoginCallback obj = callback;
                                    if (obj != null) {
                                        obj.onError(-10006, null, "JSON parse error");
                                    }
                                }

                                // With no URL from the response, the cached Profile's 100x100
                                // picture URI is used; if no Profile is cached the avatar stays an
                                // empty string.
                                if (TextUtils.isEmpty(avatarUrl)) {
                                    Profile profile = Profile.getCurrentProfile();
                                    if (profile != null) {
                                        Uri uri = profile.getProfilePictureUri(100, 100);
                                        if (uri != null)
                                            avatarUrl = uri.toString();
                                    }
                                }

                                // Values fill the template in order appId, token, user id,
                                // nickname, avatar, giving keys appId, accessToken, openId, name
                                // and userPic; e.g. appId A, token T, id 9, name N, no avatar
                                // gives {"appId":"A","accessToken":"T","openId":"9","name":"N",
                                // "userPic":""}.
                                String res = String.format("{\"appId\":\"%1$s\",\"accessToken\":\"%2$s\",\"openId\":\"%3$s\",\"name\":\"%4$s\", \"userPic\":\"%5$s\"}",
                                        appId,
                                        accessToken.getToken(),
                                        accessToken.getUserId(),
                                        nickname,
                                        avatarUrl
                                );
                                ThirdLoginCallback obj = callback;
                                if (obj != null)
                                    obj.onSuccess(res);
                            }
                        } catch (Exception ex) {
                            ThirdLoginCallback obj = callback;
                            if (obj != null) {
                                obj.onError(-10006, null, "unknown error");
                            }
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Requests id, email, name, a large picture, gender and birthday; the callback reads name
        // and picture from them.
        parameters.putString("fields", "id,email,name,picture.type(large),gender, birthday");
        request.setParameters(parameters);
        // executeAsync returns at once; the outcome arrives later in onCompleted.
        request.executeAsync();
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
        // Needed so the Facebook login activity's result reaches the callback registered in login.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void logout() {
        // Clears the shared LoginManager session; no callback is notified.
        LoginManager.getInstance().logOut();
    }
}
