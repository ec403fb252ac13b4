/*
 * Stand-in for the Facebook SDK (sign-in and share; not served here). It signs in the device's Facebook
 * user without a network: a token and user id built for the request, answered on the main thread; a
 * test's own call can make the next sign-in cancel or fail. Share dialogs report the share as done.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
