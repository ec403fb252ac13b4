/*
 * Exercises the analytics SDK against a local server, reading its own SQLite database to see what
 * is stored. A login event is sent at once, while custom and page events are stored and sent only
 * by the batch timer. The test fires that timer by advancing the main looper 31 seconds. With the
 * server stopped, an event stays in the database until the server is back on the same port and the
 * next batch sends it.
 */
package com.nd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.Tq.CQPokerClub.GameHost;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.servers.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AnalyticsServer server = new AnalyticsServer("100361", "cqpoker-analytics-key");

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Counts a table's rows through a read-only connection. It gives 0 before the database file
     * exists and -1 when the query fails. The waits compare against exact counts, so -1 simply
     * keeps them polling.
     */
    private long rows(String table) {
        if (!app.getDatabasePath("AnalyticsCipherDB").exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("AnalyticsCipherDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return android.database.DatabaseUtils.queryNumEntries(db, table);
        } catch (android.database.sqlite.SQLiteException stillBeingCreated) {
            return -1;
        } finally {
            // Closed on every call, so repeated polling does not leave connections open.
            db.close();
        }
    }

    /** The 30 s batch timer runs on the main looper. */
    private void nextBatch() throws InterruptedException {
        // One second past the interval, so the timer has fired by the time idling returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    @Test
    public void eventsAreStoredAndSentAndWaitInTheDatabaseWhileTheServerIsDown() throws Exception {
        GameHost.install();
        String url = server.start(0);
        System.setProperty("nd.analytics.localUrl", url);
        AnalyConfig config = new AnalyConfig();
        config.setEnv(2);
        NdAnalytics.init(app, config);
        // Init fetches a session from the server. The SDK's ConstantParam.sessionId must equal the
        // first one the server issued.
        assertTrue("session from the server", GameHost.runUntil(() -> !server.sessions.isEmpty() && server.sessions.get(0).equals(ConstantParam.sessionId), 10000));
        GameHost.runUntil(() -> false, 500); // init's own upload of what was stored before it

        NdAnalytics.loginEvent(app, "user-42", "guest", "sdk-session-1", "{\"from\":\"test\"}");
        assertTrue(GameHost.runUntil(() -> !server.eventsOf("login_user").isEmpty(), 10000));
        JSONObject login = server.eventsOf("login_user").get(0);
        assertEquals("user-42", login.getString("userId"));
        // Events carry the analytics session, not the "sdk-session-1" passed in.
        assertEquals(ConstantParam.sessionId, login.getString("sessionId"));

        NdAnalytics.customiseEvent(app, "table_join", "Joined a table", "sdk-session-1", "{}");
        NdAnalytics.pageViewStart(app, "lobby", "page-1", "sdk-session-1", "{}");
        NdAnalytics.pageViewEnd(app, "lobby", "page-1", "sdk-session-1", "{}");
        // After the three calls the unfinished table holds one row, and nothing has gone to the
        // server yet.
        assertTrue(GameHost.runUntil(() -> rows("table_analytics_unfinish") == 1, 5000));
        GameHost.runUntil(() -> false, 300);
        assertTrue("stored, not sent", server.eventsOf("advanced_event").isEmpty());

        nextBatch();
        assertTrue(GameHost.runUntil(() -> server.eventsOf("advanced_event").size() == 1 && server.eventsOf("page_view").size() == 1, 10000));
        assertEquals("table_join", server.eventsOf("advanced_event").get(0).getString("eventCode"));
        assertEquals("lobby", server.eventsOf("page_view").get(0).getString("pageName"));
        // Once sent, both tables are empty.
        assertTrue(GameHost.runUntil(() -> rows("table_analytics") == 0 && rows("table_analytics_unfinish") == 0, 5000));

        // Pulls the port out of the URL so the server can restart on it. For example,
        // "host:43121/path" keeps 43121; the pattern needs a slash after the port.
        int port = Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1"));
        server.stop();
        NdAnalytics.customiseEvent(app, "table_leave", "Left a table", "sdk-session-1", "{}");
        nextBatch();
        GameHost.runUntil(() -> false, 500);
        // With the server down the batch cannot deliver, and the event stays as one row.
        assertEquals(1, rows("table_analytics"));

        server.start(port);
        nextBatch();
        // The restarted server receives the stored event as the second advanced_event.
        assertTrue(GameHost.runUntil(() -> server.eventsOf("advanced_event").size() == 2, 10000));
        assertEquals("table_leave", server.eventsOf("advanced_event").get(1).getString("eventCode"));
        assertTrue(GameHost.runUntil(() -> rows("table_analytics") == 0, 5000));
    }
}
