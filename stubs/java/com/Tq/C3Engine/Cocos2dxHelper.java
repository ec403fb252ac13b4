/*
 * Stand-in for the engine's Cocos2dxHelper (Java half of the native engine): keeps the listener
 * the game registers, so the engine side can reach the game's dialogs and GL thread.
 */
package com.Tq.C3Engine;

import android.content.Context;

public class Cocos2dxHelper {
    private static Cocos2dxHelperListener sListener;

    public interface Cocos2dxHelperListener {
        void showDialog(String title, String message);

        void showEditTextDialog(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength);

        void runOnGLThread(Runnable runnable);
    }

    public static void init(Context context, Cocos2dxHelperListener listener) {
        sListener = listener;
        RelayNative.record("Cocos2dxHelper.init", context.getPackageName());
    }

    public static Cocos2dxHelperListener getListener() {
        return sListener;
    }

    public static void onResume() { RelayNative.record("Cocos2dxHelper.onResume"); }

    public static void onPause() { RelayNative.record("Cocos2dxHelper.onPause"); }

    public static void end() {
        RelayNative.record("Cocos2dxHelper.end");
        sListener = null;
    }
}
