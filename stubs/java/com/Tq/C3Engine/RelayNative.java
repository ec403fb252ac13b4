/*
 * Stand-in for the native game engine (libCoPoker's Java half, native in the real game).
 * Not the engine: each call records what the game hands the engine, so a run can read it
 * (RelayNative.calls), and logs it; the few answers are the plain ones the game needs to go on.
 */
package com.Tq.C3Engine;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RelayNative {
    public static final String CLIENT_VERSION = "1.0.0";
    /** Every call the engine received, as "name(arg, arg, ...)", oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The thread each call name last arrived on (the engine runs on its GL thread). */
    public static final Map<String, String> threads = new ConcurrentHashMap<String, String>();
    private static int frames = 0;
    private static String contentText = "";

    public static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (i > 0) sb.append(", ");
            if (a instanceof int[]) sb.append(Arrays.toString((int[]) a));
            else if (a instanceof float[]) sb.append(Arrays.toString((float[]) a));
            else sb.append(a);
        }
        String call = sb.append(')').toString();
        calls.add(call);
        threads.put(name, Thread.currentThread().getName());
        Log.i("C3Engine", call);
    }

    /** The calls so far whose name is the given one. */
    public static List<String> callsOf(String name) {
        List<String> found = new ArrayList<String>();
        synchronized (calls) {
            for (String c : calls) {
                if (c.startsWith(name + "(")) found.add(c);
            }
        }
        return found;
    }

    public static int frameCount() {
        return frames;
    }

    public static int InitC3Engine(int w, int h, int format, boolean b, String resPath, String dataDir, String sdkVersion, int versionCode) {
        record("InitC3Engine", w, h, format, b, resPath, dataDir, sdkVersion, versionCode);
        return 1;
    }

    public static void RenderC3Engine() {
        frames++;
        threads.put("RenderC3Engine", Thread.currentThread().getName());
    }

    public static void nativeSetMac(String mac) { record("nativeSetMac", mac); }

    public static void nativeTouchesBegin(int id, int[] ids, float[] xs, float[] ys) { record("nativeTouchesBegin", id, ids, xs, ys); }

    public static void nativeTouchesEnd(int id, int[] ids, float[] xs, float[] ys) { record("nativeTouchesEnd", id, ids, xs, ys); }

    public static void nativeTouchesMove(int id, int[] ids, float[] xs, float[] ys) { record("nativeTouchesMove", id, ids, xs, ys); }

    public static void nativeTouchesCancel(int[] ids, float[] xs, float[] ys) { record("nativeTouchesCancel", ids, xs, ys); }

    public static void nativeInsertText(String text) {
        record("nativeInsertText", text);
        contentText += text;
    }

    public static void nativeDeleteBackward() {
        record("nativeDeleteBackward");
        if (contentText.length() > 0) contentText = contentText.substring(0, contentText.length() - 1);
    }

    public static String nativeGetContentText() { return contentText; }

    public static void nativeReceiveRegister(String name) { record("nativeReceiveRegister", name); }

    public static void nativeSendLoginInfoToServer(String info) { record("nativeSendLoginInfoToServer", info); }

    /** The engine checks the package it runs in; this stand-in accepts the game's own package only. */
    public static int nativeChannelSign(Context context) {
        int ok = "com.Tq.CQPokerClub".equals(context.getPackageName()) ? 1 : 0;
        record("nativeChannelSign", ok);
        return ok;
    }

    public static String nativeGetClientVersion() { return CLIENT_VERSION; }

    public static void nativeChannelCommonSdkInit(int platform) { record("nativeChannelCommonSdkInit", platform); }

    public static void nativeChannelCommonSdkOnInit(int result) { record("nativeChannelCommonSdkOnInit", result); }

    public static void nativeChannelCommonSdkOnLogin(int result, String accountId, String appId, String token, String extra) {
        record("nativeChannelCommonSdkOnLogin", result, accountId, appId, token, extra);
    }

    public static void nativeChannelCommonSdkOnSwitchAccount(int result, String accountId, String appId, String token, String extra) {
        record("nativeChannelCommonSdkOnSwitchAccount", result, accountId, appId, token, extra);
    }

    public static void nativeChannelCommonSdkOnPay(int result) { record("nativeChannelCommonSdkOnPay", result); }

    public static void nativeChannelCommonSdkBinds(String binds) { record("nativeChannelCommonSdkBinds", binds); }

    public static void nativeChannelCommonSdkLoginTpy(int type) { record("nativeChannelCommonSdkLoginTpy", type); }
}
