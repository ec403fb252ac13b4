/*
 * Checks the SDK's initialisation against local account and analytics servers. A good app key must
 * yield code 0, one server session whose id and DES key match the client's, an analytics session
 * and a pay order store. A wrong key must yield a non-zero code and no session. A session the
 * server drops must be replaced when a later request is refused, and the request sent again. setUp
 * follows OverseasHost's order but initialises against the Application, and tearDown stops both
 * servers.
 */
package com.nd.overseas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.Tq.CQPokerClub.GameHost;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.api.Requests;
import com.nd.overseas.request.util.RequestCrypto;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.paysdk.db.OrderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.servers.AccountServer;
import stubs.servers.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class OverseasSdkInitTest {
    private AccountServer accounts;
    private final AnalyticsServer analytics = new AnalyticsServer("100361", "cqpoker-analytics-key");
    /**
     * Every init callback code in order; init waits only for the first one, and each test checks
     * the codes itself.
     */
    private final List<Integer> heard = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = GameHost.install();
        GameHost.newProcess();
        accounts = new AccountServer(1001, "cq-app-key");
        // The URLs are set before any init, so the SDK started by each test reaches these servers.
        System.setProperty("nd.overseas.debugUrl", accounts.start(0));
        System.setProperty("nd.analytics.localUrl", analytics.start(0));
    }

    @After
    public void tearDown() {
        accounts.stop();
        analytics.stop();
    }

    /**
     * Unlike OverseasHost.init, this passes the Application and takes the key as an argument so
     * that a wrong key can be tried. It fails only on a timeout, not on a non-zero code.
     */
    private void init(String appKey) throws Exception {
        NdAppInfo appInfo = new NdAppInfo();
        appInfo.setAppId(1001);
        appInfo.setAppKey(appKey);
        appInfo.setDebug(true);
        NdOverseasSdk.init(app, appInfo, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                heard.add(code);
            }
        });
        assertTrue("init answered", GameHost.runUntil(() -> !heard.isEmpty(), 10000));
    }

    @Test
    public void initExchangesTheKeyAndStartsAnalyticsAndPay() throws Exception {
        init("cq-app-key");
        assertEquals(Integer.valueOf(0), heard.get(0));
        assertEquals("the built-in key is refused first, then the server's is used", 2, accounts.requests(1).size());
        assertEquals(1, accounts.sessions.size());
        // With exactly one session held, the iterator's first value is that session.
        AccountServer.Session session = accounts.sessions.values().iterator().next();
        assertEquals(SdkCore.getInstance().getSessionId(), session.id);
        // The DES key the client cached must match the one the server keeps for the session, byte
        // for byte.
        assertArrayEquals(RequestCrypto.getCachedKey(), session.desKey);
        // Init alone signs no user in.
        assertNull(NdOverseasSdk.getUserInfo());

        assertTrue("analytics session", GameHost.runUntil(() -> !analytics.sessions.isEmpty(), 10000));
        // The pay SDK keeps its order store in a private static field, so reflection is used to
        // check that init created it.
        assertNotNull("pay SDK's order store", ReflectionHelpers.getStaticField(OrderManager.class, "sHelper"));
    }

    @Test
    public void aWrongAppKeyIsRefused() throws Exception {
        init("not-the-key");
        assertNotEquals(Integer.valueOf(0), heard.get(0));
        // A refused key must leave no session on the server.
        assertTrue(accounts.sessions.isEmpty());
    }

    /**
     * Returns true once any request in log 999 carries this EventLog and names a session the
     * server still holds. A send under the dropped session does not count, because dropSessions
     * removed its id.
     */
    private boolean sentWithLiveSession(String log) {
        for (AccountServer.Received r : accounts.requests(999)) {
            if (log.equals(r.params.optString("EventLog")) && accounts.sessions.containsKey(r.sessionId)) return true;
        }
        return false;
    }

    @Test
    public void aDroppedSessionIsInitialisedAgainAndTheLogResent() throws Exception {
        init("cq-app-key");
        String first = SdkCore.getInstance().getSessionId();
        // Counted before the drop, so a fresh init request shows up as growth in this log.
        int initsBefore = accounts.requests(1).size();
        accounts.dropSessions();
        // The callback is left empty because the outcome is judged from the server's records.
        Requests.uploadLog(app, new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String data) {
            }
        }, "pay_event", "PayEvent", "log line", "Info");
        // the log is refused with the dropped session, the client initialises a new one and sends it again
        assertTrue(GameHost.runUntil(() -> sentWithLiveSession("log line"), 10000));
        // A new session id and more code-1 requests prove the client initialised again rather than
        // reusing the old session.
        assertNotEquals(first, SdkCore.getInstance().getSessionId());
        assertTrue(accounts.requests(1).size() > initsBefore);
    }
}
