package com.Tq.CQPokerClub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Tq.C3Engine.RelayNative;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Robolectric as the device: starts the game the way the launcher does and runs its main thread. */
public class GameHost {
    /** What the installer sets on a device and Robolectric leaves empty. */
    public static Application install() {
        Application app = RuntimeEnvironment.getApplication();
        // the build puts libCoPoker on java.library.path
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        app.getApplicationInfo().processName = app.getPackageName();
        // the device's Android id (Android answers System "android_id" from Secure; Robolectric has neither)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60");
        android.provider.Settings.System.putString(app.getContentResolver(), "android_id", "5f3c9a1e7b2d4c60");
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // the device has been up a while (Robolectric's clock starts at 0)
        // the device is on Wi-Fi (Robolectric's default is a mobile network with no APN)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        return app;
    }

    /** The SDKs' singletons as a new app process has them (Robolectric keeps statics between tests). */
    public static void newProcess() {
        // Fields are reached by reflection, so renaming any of them breaks this at run time, not
        // at compile time. Call it before launch() when SDK initialization must run again.
        ChannelAdapter.bInitSDK = false;
        ReflectionHelpers.setStaticField(com.nd.union.internal.SDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.nd.overseas.account2.SdkCore.class, "instance", null);
        ReflectionHelpers.setStaticField(com.nd.analytics.sdk.inner.AnalyticsManager.class, "inited", false);
        ReflectionHelpers.setStaticField(com.nd.analytics.sdk.inner.EventManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.nd.analytics.database.AnalyticsCipherDataHelper.class, "mInstance", null);
        com.nd.analytics.constant.ConstantParam.sessionId = null;
        ReflectionHelpers.setStaticField(com.nd.paysdk.db.OrderManager.class, "sHelper", null);
        ReflectionHelpers.<java.util.List<?>>getStaticField(com.nd.overseas.dialog.DialogManager.class, "dialogPool").clear();
        ReflectionHelpers.setStaticField(com.nd.overseas.account.AccountManager.class, "store", null);
        ReflectionHelpers.setStaticField(com.nd.union.component.ComponentManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.nd.union.component.gme.EnginePollHelper.class, "instance", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getField(com.nd.union.component.gme.TMGCallbackDispatcher.getInstance(), "delegates").clear();
        ReflectionHelpers.setField(com.tencent.TMG.ITMGContext.GetInstance(null), "initialized", false);
    }

    /** Starts the launcher activity of the installed package, as the home screen would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Throws NullPointerException if the package declares no launcher activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before returning.
        return (ActivityController<Activity>) Robolectric.buildActivity(start, launcher).setup();
    }

    /** Runs the main looper until the condition holds (background threads run meanwhile); false on time-out. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // counted in real sleeps: the host's clock is the fake one that idleFor moves
        for (long waited = 0; waited < timeoutMs; waited += 20) {
            // Each round idles 50 ms of looper time but counts only the 20 ms real sleep. A 5000
            // ms timeout is up to 250 rounds, about 5 s real and 12.5 s looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked after idling, so even a condition that already holds costs one round.
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static boolean engineReceived(String call) {
        // True once any call of that name has been recorded since calls was last cleared.
        return !RelayNative.callsOf(call).isEmpty();
    }

    /** What the screen holds, one view a line. */
    public static String describe(View view, String indent) {
        // INVISIBLE and GONE are both marked hidden; children are indented two spaces per level.
        StringBuilder sb = new StringBuilder(indent).append(view.getClass().getSimpleName())
                .append(" ").append(view.getWidth()).append("x").append(view.getHeight())
                .append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (view instanceof TextView) {
            sb.append(" \"").append(((TextView) view).getText()).append("\"");
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(describe(group.getChildAt(i), indent + "  "));
            }
        }
        return sb.toString();
    }
}
