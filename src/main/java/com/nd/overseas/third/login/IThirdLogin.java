/*
 * Contract for a third-party login handler: it is created by class name, initialised once, asked
 * to log in or out, and sent the Activity lifecycle events and results.
 */
package com.nd.overseas.third.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IThirdLogin {

    void init(Context context);

    void login(Activity cxt, ThirdLoginCallback callback);

    void logout();

    void onStart(final Activity cxt);

    void onPause(final Activity cxt);

    void onResume(final Activity cxt);

    void onActivityResult(final Activity cxt, int requestCode, int resultCode, Intent data);

    void onStop(final Activity cxt);

}
