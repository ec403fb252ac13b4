/*
 * Runs NdPaySdk's pay flow under Robolectric, with the PlayStore billing stub in place of Google
 * Play and a local PayServer that answers the order's check URL. Each test resets OrderManager's
 * static helper and the store, then starts the server. It then calls doPay with JSON built by
 * tranResult, and the callback adds one line per outcome to heard. The test then waits, through
 * GameHost.runUntil, on heard, on the server's reports and confirmed sets, on the order table, or
 * on the store's owned list.
 */
package com.nd.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.Tq.CQPokerClub.GameHost;
import com.android.billingclient.api.PlayStore;
import com.nd.paysdk.db.DBOrderInfo;
import com.nd.paysdk.db.OrderManager;
import com.nd.paysdk.model.PayState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.servers.PayServer;

@RunWith(RobolectricTestRunner.class)
public class NdPaySdkTest {
    private final PayServer server = new PayServer();
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private String checkUrl;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(OrderManager.class, "sHelper", null); // a new app process per test
        PlayStore.clear();
        checkUrl = server.start(0);
        activity = Robolectric.setupActivity(Activity.class);
        NdPaySdk.init(activity, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * PayParams is a query string. For example, ORD-1 and chips_100 give
     * "productId=chips_100&orderCode=ORD-1&skuType=inapp&accountId=10086&checkUrl=" followed by
     * the local server's URL, so any report reaches this test's server.
     */
    private String tranResult(String orderCode, String productId) throws Exception {
        return new JSONObject().put("OrderNo", orderCode)
                .put("PayParams", "productId=" + productId + "&orderCode=" + orderCode + "&skuType=inapp&accountId=10086&checkUrl=" + checkUrl)
                .toString();
    }

    private void pay(String orderCode, String productId) throws Exception {
        // Each outcome becomes "state orderNo msg", so assertions compare whole strings. A null
        // info leaves the order number empty, which gives two spaces in a row.
        NdPaySdk.doPay(activity, tranResult(orderCode, productId),
                (info, state, code, msg) -> heard.add(state + " " + (info == null ? "" : info.getOrderNo()) + " " + msg));
    }

    @Test
    public void anUnpaidFlowEndsInCancelWithTheOrderSavedUnpaid() throws Exception {
        pay("ORD-1", "chips_100");
        // Waits up to 5000 ms for the first callback. A false result fails the test instead of
        // hanging it.
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertEquals("Cancel ORD-1 " + activity.getString(R.string.nd_pay_play_canceled), heard.get(0));
        DBOrderInfo order = OrderManager.getOrderItem("ORD-1");
        assertEquals(0, order.getPayState());
        assertEquals(checkUrl, order.getCheckUrl());
        // An unpaid order is never reported to the server.
        assertTrue(server.reports.isEmpty());
    }

    @Test
    public void aPaidPurchaseIsReportedConsumedAndTheCallerHearsSuccess() throws Exception {
        server.addOrder("ORD-2", "chips_500");
        // This must come before pay. Without it, the stub's purchase flow ends unpaid, as in the
        // first test.
        PlayStore.payNextPurchase();
        pay("ORD-2", "chips_500");
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertTrue(heard.get(0), heard.get(0).startsWith("Success ORD-2 OK,gporder=GPA."));
        assertTrue(GameHost.runUntil(() -> server.confirmed.contains("ORD-2"), 5000));
        Map<String, String> report = server.reports.get(0);
        assertEquals("ORD-2", report.get("orderSerial"));
        assertTrue(report.get("cooOrderSerial").startsWith("GPA."));
        assertEquals("chips_500", new JSONObject(report.get("paymentData")).getString("productId"));
        assertTrue(GameHost.runUntil(() -> OrderManager.getOrderItem("ORD-2") == null, 5000));
        // The owned list is package-private in the billing stub, so it is read by reflection. An
        // empty list means the purchase was consumed.
        assertTrue("consumed", GameHost.runUntil(() -> ReflectionHelpers.<List<?>>getStaticField(PlayStore.class, "owned").isEmpty(), 5000));
    }

    @Test
    public void aPaidOrderWhoseReportFailedIsReportedAgainOnceTheServerAnswers() throws Exception {
        server.addOrder("ORD-3", "chips_900");
        // Takes the port from the check URL; a URL ending in ":40123/check" gives 40123. The
        // server can then come back on the address that the saved order holds.
        int port = Integer.parseInt(checkUrl.replaceAll(".*:(\\d+)/.*", "$1"));
        // With the server down, the report that follows the paid purchase fails.
        server.stop();
        PlayStore.payNextPurchase();
        pay("ORD-3", "chips_900");
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertTrue(heard.get(0).startsWith("Success ORD-3"));
        // Only waits 500 ms, so the failed report can settle before the order row is read.
        GameHost.runUntil(() -> false, 500);
        // The row is kept with state 1, where the unpaid order in the first test had state 0. This
        // is the row that postLocalPayOrder is expected to send again.
        assertEquals(1, OrderManager.getOrderItem("ORD-3").getPayState());

        server.start(port);
        NdPaySdk.postLocalPayOrder(activity);
        assertTrue(GameHost.runUntil(() -> server.confirmed.contains("ORD-3"), 5000));
        assertTrue(GameHost.runUntil(() -> OrderManager.getOrderItem("ORD-3") == null, 5000));
    }

    @Test
    public void anOrderWithoutAProductFails() throws Exception {
        pay("ORD-4", "");
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertEquals("Fail ORD-4 Parameter error:productId or orderCode is empty", heard.get(0));
        // An order with an empty product id is never saved.
        assertNull(OrderManager.getOrderItem("ORD-4"));
    }
}
