/*
 * Runs the game once under Robolectric against local analytics, account, pay and union servers,
 * and prints what happens instead of asserting anything. Each server is started with 0 as its
 * port, and the URL it returns goes into a system property before GameHost.launch. The run then
 * waits for the engine's init call or a dialog and lets some frames render. It prints the view
 * tree, any showing dialog's message, every recorded engine call and the frame count, then shuts
 * the activity and the servers down.
 */
package com.Tq.CQPokerClub;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.Tq.C3Engine.RelayNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.servers.AccountServer;
import stubs.servers.AnalyticsServer;
import stubs.servers.PayServer;
import stubs.servers.UnionServer;

/** The README's start command: the game launched in its host, its log and its screen printed. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // Routes Android log output to standard out, so the run's log appears next to the printed
        // screen.
        ShadowLog.stream = System.out;
        AnalyticsServer analytics = new AnalyticsServer("100361", "cqpoker-analytics-key");
        System.setProperty("nd.analytics.localUrl", analytics.start(0));
        AccountServer accounts = new AccountServer(1001, "cq-app-key");
        accounts.payServer = new PayServer();
        accounts.payServer.start(0);
        System.setProperty("nd.overseas.debugUrl", accounts.start(0));
        UnionServer union = new UnionServer();
        String unionUrl = union.start(0);
        System.setProperty("nd.union.apiHost", unionUrl);
        System.setProperty("nd.union.newApiHost", unionUrl);
        GameHost.install();
        ActivityController<Activity> game = GameHost.launch();
        // This wait ends on whichever comes first, the engine's init call or any dialog such as
        // the no-network hint, with a 15 second cap. Its result is not checked, so the printing
        // below happens either way.
        GameHost.runUntil(() -> GameHost.engineReceived("InitC3Engine") || ShadowDialog.getLatestDialog() != null, 15000);
        // Gives the renderer up to 2 seconds to pass ten frames, again without failing if it does
        // not.
        GameHost.runUntil(() -> RelayNative.frameCount() > 10, 2000);
        System.out.println("==== screen ====");
        System.out.print(GameHost.describe(game.get().getWindow().getDecorView(), ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // Prints the dialog's standard message text when it has one, and falls back to the
            // dialog's own string form.
            System.out.println("dialog: " + (message != null ? message.getText() : dialog));
        }
        System.out.println("==== engine received ====");
        // Iterates over a snapshot array of the recorded calls rather than over the live
        // collection.
        for (String call : RelayNative.calls.toArray(new String[0])) {
            System.out.println(call);
        }
        System.out.println("frames rendered: " + RelayNative.frameCount());
        // Takes the activity through the rest of its lifecycle before each server is stopped.
        game.pause().stop().destroy();
        analytics.stop();
        accounts.stop();
        accounts.payServer.stop();
        union.stop();
    }
}
