/*
 * Stand-in for the Facebook SDK (sign-in and share; not served here). It signs in the device's Facebook
 * user without a network: a token and user id built for the request, answered on the main thread; a
 * test's own call can make the next sign-in cancel or fail. Share dialogs report the share as done.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** The "me" request: the signed-in user's id, name and picture. */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject me = new JSONObject()
                            .put("id", token.getUserId())
                            .put("name", com.facebook.login.LoginManager.userName)
                            .put("picture", new JSONObject().put("data", new JSONObject()
                                    .put("url", "https://graph.facebook.example/" + token.getUserId() + "/picture")).toString());
                    callback.onCompleted(me, new GraphResponse(null, 200));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
