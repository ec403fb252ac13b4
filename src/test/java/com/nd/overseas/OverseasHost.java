/*
 * Sets up a Robolectric activity with the overseas SDK pointed at local account and analytics
 * servers, and offers helpers that drive the SDK's dialogs the way a player would. The constructor
 * resets the game host, starts both servers and stores their URLs as system properties before the
 * activity is set up. Tests then call init before using any SDK feature. The static helpers read
 * the top of the SDK's dialog stack, tap views or grid items only when they are visible, and find
 * a dialog's web view. The test owns the instance and must call stop to shut both servers down.
 */
package com.nd.overseas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.Tq.CQPokerClub.GameHost;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.servers.AccountServer;
import stubs.servers.AnalyticsServer;

/** An activity with the overseas SDK initialised against the stand-in servers. */
public class OverseasHost {
    public final AccountServer accounts;
    /**
     * Field initialisers run before the constructor body, so this server and the controller exist
     * before GameHost.install is called.
     */
    public final AnalyticsServer analytics = new AnalyticsServer("100361", "cqpoker-analytics-key");
    /**
     * The activity is only built here; it is not created until setup() runs in the constructor,
     * after the server URLs are in place.
     */
    public final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
    public final Activity activity;

    public OverseasHost() throws Exception {
        // GameHost is installed and given a new process before any server or activity work, the
        // same order OverseasSdkInitTest.setUp uses.
        GameHost.install();
        GameHost.newProcess();
        accounts = new AccountServer(1001, "cq-app-key");
        // Each server is started with port 0, and the URL that start returns is stored as a system
        // property, before setup() creates the activity.
        System.setProperty("nd.overseas.debugUrl", accounts.start(0));
        System.setProperty("nd.analytics.localUrl", analytics.start(0));
        // setup() takes the activity through its creation lifecycle, and get() returns the
        // Activity instance.
        activity = controller.setup().get();
        // the player allowed storage (guest and register save the account picture)
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Overwrites the id, key and debug flag on the caller's appInfo and keeps any other settings,
     * such as a main login type. It then blocks for up to 10 s for the init callback.
     */
    public void init(NdAppInfo appInfo) throws Exception {
        appInfo.setAppId(1001);
        appInfo.setAppKey("cq-app-key");
        appInfo.setDebug(true);
        // Collects every callback code, but only the first one decides whether init succeeded.
        final List<Integer> heard = new ArrayList<>();
        NdOverseasSdk.init(activity, appInfo, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                heard.add(code);
            }
        });
        // A timeout leaves the list empty and throws "SDK init: []". A first code other than 0
        // also throws, with the codes heard.
        if (!GameHost.runUntil(() -> !heard.isEmpty(), 10000) || heard.get(0) != 0) {
            throw new AssertionError("SDK init: " + heard);
        }
    }

    /** The dialog on top of the SDK's dialog stack. */
    public static Dialog top() {
        // UserCenterTest expects this to be null once the last SDK dialog is closed.
        return DialogManager.getCurrentDialog();
    }

    /** Taps a view as a player can: only one that is on screen with a size. */
    public static void tap(android.view.View view) {
        // isShown is false if the view or any ancestor is hidden or detached, and a zero width or
        // height means it has no laid-out size. The error names the view's resource entry.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not on screen: " + view.getResources().getResourceEntryName(view.getId()));
        }
        // performClick runs the view's click handling directly, on the calling thread.
        view.performClick();
    }

    /** Taps a platform in an on-screen grid of platforms; false when it is not listed. */
    public static boolean tap(android.widget.GridView grid, com.nd.overseas.third.login.entity.Platform platform) {
        // Only the grid's height is checked, because items are read through the adapter rather
        // than from laid-out children.
        if (!grid.isShown() || grid.getHeight() == 0) {
            throw new AssertionError("not on screen: " + grid.getResources().getResourceEntryName(grid.getId()));
        }
        // Items that are not LoginInfo are skipped, and the first item whose platform is the same
        // enum constant is clicked.
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            if (item instanceof com.nd.overseas.third.login.entity.LoginInfo
                    && ((com.nd.overseas.third.login.entity.LoginInfo) item).getPlatform() == platform) {
                // performItemClick needs an item view, so a fresh one is built from the adapter,
                // and i is passed as both the position and the row id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return true;
            }
        }
        return false;
    }

    /** The web view a dialog shows. */
    public static android.webkit.WebView findWebView(android.view.View v) {
        // Searches depth first with children in order, so the first WebView found wins. Returns
        // null when the tree holds none.
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * Stops only the two servers; the activity is not torn down here.
     */
    public void stop() {
        accounts.stop();
        analytics.stop();
    }
}
