/*
 * Checks the game activity's start-up under Robolectric. On the first launch it unpacks res.dat
 * into files/.ConquerOnline, shows a loading bar, then swaps in the GL view and calls the engine's
 * init with that view's size. A later launch has the GL view right after onCreate and no loading
 * bar. A second test removes the network and expects the no-network alert instead of any engine
 * call. Before each test GameHost.install runs and the recorded engine calls are cleared.
 */
package com.Tq.CQPokerClub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Tq.C3Engine.RelayNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void install() {
        GameHost.install();
        // RelayNative.calls is static, so clearing it keeps one test's engine calls out of the
        // next test's assertions.
        RelayNative.calls.clear();
    }

    /**
     * The content view's first child is the frame that holds the loading bar, the GL view and the
     * logo.
     */
    private static ViewGroup frame(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Returns the first direct child that is an instance of type, or null. Nested views are not
     * searched.
     */
    private static View childOf(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) return group.getChildAt(i);
        }
        return null;
    }

    @Test
    public void firstLaunchUnpacksResourcesThenStartsEngine_secondGoesStraightToRender() throws Exception {
        ActivityController<Activity> first = GameHost.launch();
        File resDir = new File(first.get().getFilesDir(), ".ConquerOnline");
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("InitC3Engine"), 15000));

        assertTrue(new File(resDir, "res.dat").exists());
        // The unpacked resources record their version, read back from the same directory.
        assertEquals("1.0.0", C3LocationUtils.GetDstVersion(resDir.getPath()));
        ViewGroup frame = frame(first.get());
        RelativeLayout loading = (RelativeLayout) childOf(frame, RelativeLayout.class);
        assertNotNull("loading bar shown", loading);
        ((CQ2ClientActivity) first.get()).GameAction(24); // the loading timer's tick
        // The loading bar's fourth child is its percentage text. The wait passes once the tick has
        // driven it to 100%, and by then the bar must be invisible.
        assertTrue(GameHost.runUntil(() -> "100%".equals(((TextView) loading.getChildAt(3)).getText().toString()), 2000));
        assertEquals(View.INVISIBLE, loading.getVisibility());
        View glView = childOf(frame, C3DemoGLSurfaceView.class);
        assertNotNull(glView);
        assertNotNull("logo", childOf(frame, android.widget.ImageView.class));

        assertEquals("nativeChannelCommonSdkInit(1090)", RelayNative.callsOf("nativeChannelCommonSdkInit").get(0));
        assertTrue(GameHost.engineReceived("Cocos2dxHelper.init"));
        assertNotNull("web view set up", com.c3.browser.C3JniWebView.gWebViewInstance);
        String init = RelayNative.callsOf("InitC3Engine").get(0);
        // The init call has to begin with the GL view's measured width and height, then the fixed
        // values and the resource path exactly as written. Anything after that is not compared.
        assertTrue(init, init.startsWith("InitC3Engine(" + glView.getWidth() + ", " + glView.getHeight() + ", 32820, true, " + resDir.getPath() + ", "));
        first.pause().stop().destroy();

        // Cleared again, so the second launch's wait can only be satisfied by that launch's own
        // init call.
        RelayNative.calls.clear();
        ActivityController<Activity> second = GameHost.launch();
        // On this launch the GL view exists straight after onCreate and no RelativeLayout loading
        // bar is added.
        assertNotNull("render set up in onCreate", childOf(frame(second.get()), C3DemoGLSurfaceView.class));
        assertEquals(null, childOf(frame(second.get()), RelativeLayout.class));
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("InitC3Engine"), 5000));
    }

    @Test
    public void withoutNetworkTheHintBoxShowsInsteadOfTheEngine() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the condition the game treats as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<Activity> game = GameHost.launch();
        assertTrue(GameHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.get().getString(R.string.dlg_not_network), shadowOf(hint).getMessage().toString());
        // No init call and no GL view show that this path stops before the engine starts.
        assertTrue(RelayNative.callsOf("InitC3Engine").isEmpty());
        assertEquals(null, childOf(frame(game.get()), C3DemoGLSurfaceView.class));
    }
}
