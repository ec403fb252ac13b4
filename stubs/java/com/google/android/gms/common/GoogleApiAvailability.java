/*
 * Stand-in for Google Play services sign-in (not served here). The client connects at once; the sign-in
 * intent is answered by the device's Google account (GoogleSignInApi.answer: an id token and id built for
 * the request), or cancelled by a test's own call (GoogleSignInApi.cancelled). Play services counts as
 * available when its package is installed at REQUIRED_VERSION or later.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
    /** The oldest Play services version this stand-in accepts. */
    public static final long REQUIRED_VERSION = 100;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** SUCCESS, 1 when Play services is missing, 2 when it needs an update. */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            long version = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).getLongVersionCode();
            return version >= REQUIRED_VERSION ? ConnectionResult.SUCCESS : 2;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
