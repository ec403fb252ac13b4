/*
 * Stand-in for the Facebook SDK (sign-in and share; not served here). It signs in the device's Facebook
 * user without a network: a token and user id built for the request, answered on the main thread; a
 * test's own call can make the next sign-in cancel or fail. Share dialogs report the share as done.
 */
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile current;
    private final String id;

    Profile(String id) {
        this.id = id;
    }

    static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.example/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
