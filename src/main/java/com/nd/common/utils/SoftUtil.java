/*
 * Holds two constants: a public launcher-modification code and a private list of package names for
 * stock platform components and sample apps.
 */
package com.nd.common.utils;

public class SoftUtil {
    /**
     * As a public static final int this value is inlined into calling classes at compile time, so
     * changing it requires rebuilding those callers.
     */
    public final static int MODIFY_LAUNCHER_CODE = 38;
    /**
     * Private but not final: both the array reference and its elements can be changed from inside
     * this class. The list is mostly com.android.* packages, plus a few com.example.android
     * samples and other bundled components.
     */
    private static String[] IGNORE_PACKAGES = {"com.android.soundrecorder", "com.android.sdksetup",
        "com.android.launcher", "com.android.defcontainer", "com.android.quicksearchbox", "com.android.contacts",
        "com.android.inputmethod.latin", "com.android.phone", "com.android.calculator2", "com.android.htmlviewer",
        "com.android.browser", "com.android.customlocale", "com.android.music", "com.android.netspeed",
        "com.example.android.livecubes", "com.android.providers.downloads.ui", "com.android.providers.userdictionary",
        "com.android.inputmethod.pinyin", "android.tts", "com.android.mms", "com.android.providers.media",
        "com.android.certinstaller", "com.example.android.apis", "com.android.fallback", "com.android.gesture.builder",
        "com.android.gallery", "com.android.settings", "com.android.providers.contacts", "com.android.protips",
        "com.android.providers.applications", "com.android.providers.drm", "com.example.android.softkeyboard",
        "com.android.systemui", "com.android.term", "com.android.wallpaper.livepicker", "com.android.speechrecorder",
        "com.android.development", "com.android.packageinstaller", "com.android.providers.telephony",
        "com.android.providers.subscribedfeeds", "com.android.camera", "com.svox.pico", "jp.co.omronsoft.openwnn",
        "com.android.email", "com.android.deskclock", "com.android.spare_parts", "com.android.providers.settings",
        "com.android.providers.downloads", "com.android.server.vpn"};
}
