/*
 * Stand-in for the union layer's Firebase helper: Firebase (messaging) is not served here, so init
 * only records that the component manager started it.
 */
package com.nd.union.firebse;

import android.content.Context;
import android.util.Log;

public class FirebaseHelper {
    public static boolean initialized;

    public static void init(Context context) {
        initialized = true;
        Log.i("FirebaseHelper", "init " + context.getPackageName());
    }
}
