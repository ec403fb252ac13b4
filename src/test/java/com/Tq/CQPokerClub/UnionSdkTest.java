/*
 * Runs the game's SDK calls on the launched activity against test servers for accounts, analytics,
 * payment and the union service, and checks what reaches the engine relay, those servers and the
 * SDK's dialogs. startGame starts every server with start(0), points the SDK at the returned
 * addresses through system properties, adds the account alice01 and clears store purchases before
 * launching the game; stop shuts every server after each test. Logging in needs two doSDKLogin
 * calls in order, the first to initialise and the second to open the login dialog, which
 * initAndOpenLogin and initAndLogin wrap. view finds widgets by resource name in whichever SDK
 * dialog is on top, and gameLogged and webPageReports let the third-party bind tests read results
 * and play the part of the account pages.
 */
package com.Tq.CQPokerClub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.Tq.C3Engine.RelayNative;
import com.android.billingclient.api.PlayStore;
import com.appsflyer.AppsFlyerLib;
import com.facebook.login.LoginManager;
import com.nd.device.NdDeviceUtils;
import com.nd.overseas.OverseasHost;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.servers.AccountServer;
import stubs.servers.AnalyticsServer;
import stubs.servers.PayServer;
import stubs.servers.UnionServer;

/** The game's SDK calls, made as the engine makes them on the running activity, end to end with the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest {
    /**
     * JUnit builds a new test instance for each test, so this server and the next two are fresh in
     * every test.
     */
    private final AnalyticsServer analytics = new AnalyticsServer("100361", "cqpoker-analytics-key");
    private final PayServer pay = new PayServer();
    private final UnionServer union = new UnionServer();
    /**
     * Built in startGame with app id 1001, the number that then shows up in the engine's login and
     * switch calls.
     */
    private AccountServer accounts;
    private CQ2ClientActivity game;

    @Before
    public void startGame() throws Exception {
        accounts = new AccountServer(1001, "cq-app-key");
        accounts.payServer = pay;
        // The properties are set before the activity is launched; both union hosts point to the
        // one union server.
        System.setProperty("nd.overseas.debugUrl", accounts.start(0));
        System.setProperty("nd.analytics.localUrl", analytics.start(0));
        pay.start(0);
        String unionUrl = union.start(0);
        System.setProperty("nd.union.apiHost", unionUrl);
        System.setProperty("nd.union.newApiHost", unionUrl);
        accounts.addAccount("alice01", "secret123");
        // Clears purchases from earlier tests; purchases here stay unpaid until payNextPurchase.
        PlayStore.clear();

        GameHost.install();
        GameHost.newProcess();
        RelayNative.calls.clear();
        game = (CQ2ClientActivity) GameHost.launch().get();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("InitC3Engine"), 15000));
    }

    @After
    public void stop() {
        accounts.stop();
        analytics.stop();
        pay.stop();
        union.stop();
    }

    /**
     * Returns null instead of failing when the call never arrived, so it can also be used as an
     * assertion message.
     */
    private String last(String call) {
        List<String> calls = RelayNative.callsOf(call);
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /**
     * Resolves the id name in the top dialog's own package; it throws when no SDK dialog is on
     * top.
     */
    private static View view(String id) {
        Dialog top = DialogManager.getCurrentDialog();
        return top.findViewById(top.getContext().getResources().getIdentifier(id, "id", top.getContext().getPackageName()));
    }

    /** The engine's first doSDKLogin initialises the SDK, the next one opens the login dialog. */
    private void initAndOpenLogin() throws Exception {
        game.doSDKLogin();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnInit"), 10000));
        // the SDK sets up its session half a second after init; the player logs in after that
        assertTrue(GameHost.runUntil(() -> com.nd.overseas.account2.SdkCore.getInstance().getSessionId() != null, 10000));
        game.doSDKLogin();
        // The login dialog opens only after the second call.
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() instanceof com.nd.overseas.mvp.view.LoginDialog, 10000));
    }

    private void initAndLogin() throws Exception {
        initAndOpenLogin();
        ((EditText) view("nd_et_login_account")).setText("alice01");
        ((EditText) view("nd_et_login_password")).setText("secret123");
        OverseasHost.tap(view("nd_tv_confirm_btn_confirm"));
        // Tapping confirm with the seeded name and password ends in the engine's login call.
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnLogin"), 10000));
    }

    @Test
    public void initTellsTheEngineAndTheDeviceIdBecomesTheAppsFlyerCustomer() throws Exception {
        game.doSDKLogin();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnInit"), 10000));
        // The engine's init call carries result 1.
        assertEquals("nativeChannelCommonSdkOnInit(1)", last("nativeChannelCommonSdkOnInit"));
        AtomicReference<String> deviceId = new AtomicReference<>();
        // The union device id must equal AppsFlyer's customer user id, and the account server must
        // have opened a session.
        NdDeviceUtils.getUnionDeviceId(game, deviceId::set);
        assertEquals(deviceId.get(), AppsFlyerLib.getInstance().getCustomerUserId());
        assertTrue(GameHost.runUntil(() -> !accounts.sessions.isEmpty(), 10000));
    }

    @Test
    public void loginReachesTheEngineWithTheAccountAndTheSwitchAndLogoutFollow() throws Exception {
        initAndLogin();
        AccountServer.Account alice = accounts.accounts.get("alice01");
        String session = NdOverseasSdk.getUserInfo().getSessionId();
        // The login call carries result 1, the account's uin, app id 1001 and the SDK's session
        // id.
        assertEquals("nativeChannelCommonSdkOnLogin(1, " + alice.uin + ", 1001, " + session + ",  )", last("nativeChannelCommonSdkOnLogin"));
        // A successful login also logs an af_login event with AppsFlyer.
        assertTrue(GameHost.runUntil(() -> AppsFlyerLib.getInstance().events.toString().contains("af_login"), 5000));

        game.doSDKSwitchAccount();
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() != null, 5000));
        // A fixed 300 ms pause lets the switch dialog settle before the tap.
        GameHost.runUntil(() -> false, 300);
        OverseasHost.tap(view("nd_btn_login")); // the saved account
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnSwitchAccount"), 10000));
        // Only the start is compared, so the switch call must carry result 1, the same uin and app
        // id 1001.
        assertTrue(last("nativeChannelCommonSdkOnSwitchAccount"), last("nativeChannelCommonSdkOnSwitchAccount").startsWith("nativeChannelCommonSdkOnSwitchAccount(1, " + alice.uin + ", 1001, "));

        game.doSDKLogout();
        // Logout clears the SDK's user info.
        assertTrue(GameHost.runUntil(() -> NdOverseasSdk.getUserInfo() == null, 5000));
    }

    @Test
    public void theBackKeyAsksBeforeLeaving() throws Exception {
        game.doSDKLogin();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnInit"), 10000));
        // After init, the back key opens the exit dialog with R.string.dlg_exit_message.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(GameHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals(game.getString(R.string.dlg_exit_message), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void payCreatesTheOrderAndOnlyAPaidPurchaseReachesTheEngine() throws Exception {
        initAndLogin();
        // Arguments are product id, name, role id, 5, 1 and game server 3, which the order carries
        // as serverId "3".
        ChannelAdapter.InitProductInfo("chips_500", "500 chips", "role-7", 5, 1, 3);
        game.doSDKPay();
        assertTrue(GameHost.runUntil(() -> union.orders.size() == 1, 10000));
        assertEquals("chips_500", union.orders.get(0).getString("productId"));
        assertEquals("3", union.orders.get(0).getString("serverId")); // the game server given to InitProductInfo
        // Each doSDKPay also sends one request of kind 10005 to the account server.
        assertTrue(GameHost.runUntil(() -> accounts.requests(10005).size() == 1, 10000));
        // An extra second of waiting makes sure no pay call arrives late for the unpaid purchase.
        GameHost.runUntil(() -> false, 1000);
        assertTrue("unpaid: the engine hears no pay", RelayNative.callsOf("nativeChannelCommonSdkOnPay").isEmpty());

        // Marks the next purchase paid, so this second doSDKPay reaches the engine with result 1,
        // logs af_purchase and is confirmed by the pay server once.
        PlayStore.payNextPurchase();
        game.doSDKPay();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnPay"), 10000));
        assertEquals("nativeChannelCommonSdkOnPay(1)", last("nativeChannelCommonSdkOnPay"));
        assertTrue(GameHost.runUntil(() -> AppsFlyerLib.getInstance().events.toString().contains("af_purchase"), 5000));
        assertTrue(GameHost.runUntil(() -> pay.confirmed.size() == 1, 10000));

        // An empty product id is refused before any order, so the count stays at the 2 orders of
        // the two payments above.
        ChannelAdapter.InitProductInfo("", "nothing", "role-7", 5, 1, 3);
        game.doSDKPay();
        GameHost.runUntil(() -> false, 500);
        assertEquals("refused before an order", 2, union.orders.size());
    }

    /** The engine's doSDKPay for a guest, who answers the bind prompt with "Pay as guest". */
    private void payAsGuest() throws Exception {
        game.doSDKPay();
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() instanceof com.nd.overseas.mvp.view.ConfirmDialog, 5000));
        // Cancel on the bind prompt is the "Pay as guest" answer.
        OverseasHost.tap(view("nd_tv_confirm_btn_cancel"));
    }

    @Test
    public void aGuestPaysAsGuestAndOnlyAfterAPaidPurchaseIsAskedToBind() throws Exception {
        initAndOpenLogin();
        // Storage permissions are granted before the guest link is tapped, as the guest's picture
        // is saved.
        shadowOf(game).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OverseasHost.tap(view("nd_tv_guest_link"));
        // the guest account's picture, with its alert to save it
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() instanceof com.nd.overseas.mvp.view.AlertDialog, 10000));
        OverseasHost.tap(view("nd_tv_confirm_btn_confirm"));
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnLogin"), 10000));
        // After the guest login, no SDK dialog is left open.
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() == null, 5000));
        ChannelAdapter.InitProductInfo("cq_chips_500", "500 Chips", "role-7702", 99, 1, 3);
        payAsGuest();
        // Each guest payment also sends one request of kind 10005.
        assertTrue(GameHost.runUntil(() -> accounts.requests(10005).size() == 1, 10000));
        GameHost.runUntil(() -> false, 1000);
        assertTrue("unpaid: the engine hears no pay", RelayNative.callsOf("nativeChannelCommonSdkOnPay").isEmpty());
        // With an unpaid purchase the engine hears no pay and no bind prompt follows.
        assertNull("unpaid: no bind prompt", DialogManager.getCurrentDialog());

        PlayStore.payNextPurchase();
        payAsGuest();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnPay"), 10000));
        assertEquals("nativeChannelCommonSdkOnPay(1)", last("nativeChannelCommonSdkOnPay"));
        // The paid purchase is the second request of kind 10005 and is followed by the bind
        // prompt.
        assertEquals(2, accounts.requests(10005).size());
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() instanceof com.nd.overseas.mvp.view.ConfirmDialog, 5000));
        // This time cancel is labelled "Later", and tapping it closes every SDK dialog.
        assertEquals("Later", ((android.widget.TextView) view("nd_tv_confirm_btn_cancel")).getText().toString());
        OverseasHost.tap(view("nd_tv_confirm_btn_cancel"));
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void theBoundPlatformsAndTheLoginTypeReachTheEngine() throws Exception {
        initAndLogin();
        // Binding platform 2 after login; the engine gets the bound codes, each followed by a
        // comma, giving "2,".
        accounts.accounts.get("alice01").bindings.put(2, "g-1");
        ChannelAdapter.doThirdGetBinds();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkBinds"), 10000));
        assertEquals("nativeChannelCommonSdkBinds(2,)", last("nativeChannelCommonSdkBinds"));
        ChannelAdapter.doGetLoginTpy();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkLoginTpy"), 5000));
        // For this login the login type reaches the engine as -1.
        assertEquals("nativeChannelCommonSdkLoginTpy(-1)", last("nativeChannelCommonSdkLoginTpy"));
    }

    @Test
    public void theCustomerServicePageOpensWithItsWebToken() throws Exception {
        initAndLogin();
        // Opening the service page sends one request of kind 91 to the account server, then shows
        // a web token dialog.
        game.OpenCustomService("https://service.cqpoker.example/help", "{\"RoleId\":\"7\"}");
        assertTrue(GameHost.runUntil(() -> accounts.requests(91).size() == 1, 10000));
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() instanceof com.nd.overseas.mvp.view.WebTokenDialog, 5000));
    }

    private static final String ACTIVITY = "MONTH_THIRD_ACCOUNT_BIND"; // the game's activity (ChannelAdapter.getActivityExtra)

    /** The activity service runs the game's activity from start to end, hours from now. */
    private void activityRuns(long startHours, long endHours) {
        long now = System.currentTimeMillis();
        union.activities.put(ACTIVITY, new long[]{now + startHours * 3600000L, now + endHours * 3600000L});
    }

    /** What the game logged of an SDK call's result. */
    private static boolean gameLogged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BaseCode.TAG)) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    /** The account web page (bind or unbind) that the SDK shows reports that the player did it. */
    private static void webPageReports(String what) {
        // Feeds the dialog's web view client a URL whose query carries Do set to what and a JSON
        // result, as the page would when it navigates.
        WebView page = OverseasHost.findWebView(DialogManager.getCurrentDialog().getWindow().getDecorView());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "about:blank?Do=" + what + "&result={\"Code\":\"20602\",\"Message\":\"ok\"}");
    }

    /** The game's doThirdBind: Facebook from the bind list, then the bind page. */
    private void bindFacebookForTheActivity() throws Exception {
        // Waiting for the list to have entries before the 300 ms pause and the tap, because
        // tapping an empty grid would miss the platform.
        ChannelAdapter.doThirdBind("role-7", 1, 3, true, 1, 0);
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() instanceof BindThirdPlatformListDialog
                && ((GridView) view("nd_gv_third_login_list")).getCount() > 0, 10000));
        GameHost.runUntil(() -> false, 300);
        assertTrue(OverseasHost.tap((GridView) view("nd_gv_third_login_list"), Platform.FACEBOOK));
        // The bind page opens after one request of kind 84 to the account server.
        assertTrue(GameHost.runUntil(() -> accounts.requests(84).size() == 1, 10000));
        GameHost.runUntil(() -> false, 300);
        webPageReports("bind");
    }

    /** The game's doThirdVerify of a platform; true when its info dialog is on screen. */
    private boolean verify(int platform) throws Exception {
        // Counts activity requests first so it waits for a new one; it returns false instead of
        // failing when no info dialog shows within 5 s.
        int asked = union.activityRequests.size();
        ChannelAdapter.doThirdVerify("role-7", 1, 3, true, platform, 0, 0);
        assertTrue(GameHost.runUntil(() -> union.activityRequests.size() > asked, 10000));
        return GameHost.runUntil(() -> DialogManager.getCurrentDialog() instanceof ThirdBindInfoDialog
                && DialogManager.getCurrentDialog().isShowing(), 5000);
    }

    @Test
    public void thirdBindWithinARunningActivityEndsInItsRewardOrder() throws Exception {
        initAndLogin();
        activityRuns(-1, 1);
        bindFacebookForTheActivity();
        assertTrue(GameHost.runUntil(() -> gameLogged("doThirdBind BIND Success award success"), 10000));
        AccountServer.Account alice = accounts.accounts.get("alice01");
        // The bind saves the Facebook user id on alice01 and leaves one reward entry, the activity
        // name with her uin.
        assertEquals(LoginManager.userId, alice.bindings.get(Platform.FACEBOOK.getCode()));
        assertEquals("[" + ACTIVITY + ":" + alice.uin + "]", union.rewards.toString());
    }

    @Test
    public void thirdBindAfterTheActivityBindsWithoutAnOrderAndTheGameGetsTheBinds() throws Exception {
        initAndLogin();
        activityRuns(-2, -1);
        bindFacebookForTheActivity();
        // After the activity has ended, the bind succeeds without the award, and the engine then
        // gets the single bound platform.
        assertTrue(GameHost.runUntil(() -> gameLogged("doThirdBind BIND Success"), 10000));
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkBinds"), 10000));
        assertEquals("nativeChannelCommonSdkBinds(1,)", last("nativeChannelCommonSdkBinds"));
        assertTrue(union.rewards.isEmpty());
    }

    @Test
    public void thirdVerifyWithinARunningActivityEndsInItsOrderAndItsUnbindRemovesTheBinding() throws Exception {
        initAndLogin();
        activityRuns(-1, 1);
        AccountServer.Account alice = accounts.accounts.get("alice01");
        // The binding is set on the server first, so the engine's bind list holds Facebook before
        // verifying.
        alice.bindings.put(Platform.FACEBOOK.getCode(), LoginManager.userId);
        ChannelAdapter.doThirdGetBinds();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkBinds"), 10000));

        assertTrue(verify(Platform.FACEBOOK.getCode()));
        // Confirming in the info dialog during the activity logs the award and records one reward
        // for alice01.
        OverseasHost.tap(view("nd_tv_confirm_btn_confirm"));
        assertTrue(GameHost.runUntil(() -> gameLogged("doThirdVerify Verity award"), 10000));
        assertEquals("[" + ACTIVITY + ":" + alice.uin + "]", union.rewards.toString());

        // the next verify goes on to the unbind page
        assertTrue(verify(Platform.FACEBOOK.getCode()));
        // Cancel goes on to the unbind page.
        OverseasHost.tap(view("nd_tv_confirm_btn_cancel"));
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() instanceof ThirdPlatformWebTokenDialog, 10000));
        GameHost.runUntil(() -> false, 300);
        webPageReports("unBind");
        assertTrue(GameHost.runUntil(() -> gameLogged("doThirdVerify unbind faild"), 10000)); // the game's label of code 6
        // The unbind removes the binding, so the next bind list reaches the engine empty.
        assertNull(alice.bindings.get(Platform.FACEBOOK.getCode()));
        ChannelAdapter.doThirdGetBinds();
        assertTrue(GameHost.runUntil(() -> RelayNative.callsOf("nativeChannelCommonSdkBinds").size() == 2, 10000));
        assertEquals("nativeChannelCommonSdkBinds()", last("nativeChannelCommonSdkBinds"));
    }

    @Test
    public void thirdVerifyOfAPlatformNotBoundLeavesNoDialog() throws Exception {
        initAndLogin();
        activityRuns(-1, 1);
        ChannelAdapter.doThirdGetBinds();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkBinds"), 10000));
        // With nothing bound to Google, verify finds no info dialog and none is left open.
        assertFalse(verify(Platform.GOOGLE.getCode()));
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void theGamesAnalyticsEventGoesThroughTheComponentToTheAnalyticsServer() throws Exception {
        game.doSDKLogin();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnInit"), 10000));
        // Init also sets up the Firebase helper and starts an analytics session on the server.
        assertTrue(com.nd.union.firebse.FirebaseHelper.initialized);
        assertTrue("analytics started by its component", GameHost.runUntil(() -> !analytics.sessions.isEmpty(), 10000));
        // The game logs a send result of 0 for the custom event under "CQPokerClub".
        game.Analytics_customizeEvent("Loading", "EVT_TABLE_OPEN", "table opened", "{\"table\":3}");
        assertTrue(GameHost.runUntil(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("CQPokerClub").toString()
                .contains("UnionGameSDK.sendMessage ret:0"), 5000));
        // Advancing the main looper by 31 s runs the work scheduled within that time, after which
        // the event's code appears among the server's advanced_event entries.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31)); // the next batch
        assertTrue(GameHost.runUntil(() -> analytics.eventsOf("advanced_event").toString().contains("EVT_TABLE_OPEN"), 10000));
    }
}
