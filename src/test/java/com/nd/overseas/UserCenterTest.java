/*
 * Exercises the SDK's account screens for a user who is already signed in: the user center, email
 * binding, third-platform binding and info, the agreement pages and the web token pages. setUp
 * builds an OverseasHost, initialises with default app info, adds alice01 to the account server
 * and signs in as her. Tests can therefore read or change her server-side Account directly.
 * recorder() turns each SDK callback into a string in heard. Small helpers find views by name in
 * the top SDK dialog, tap them as a player would and idle so dialogs can appear. Tests then check
 * the dialogs shown, the server's request logs and alice's record.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.Tq.CQPokerClub.GameHost;
import com.facebook.login.LoginManager;
import com.nd.overseas.api.Requests;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.servers.AccountServer;

/** Account management on a signed-in user: user center, email, third-platform bind and info, web token pages. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private OverseasHost host;
    /**
     * Alice's server-side record; tests read its bindings and email, and put bindings into it to
     * shape what the server answers.
     */
    private AccountServer.Account alice;
    /**
     * Each callback recorded as a string; see recorder for the format.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new OverseasHost();
        // The empty NdAppInfo gets its app id, key and debug flag from OverseasHost.init.
        host.init(new NdAppInfo());
        alice = host.accounts.addAccount("alice01", "secret123");
        final List<Integer> signedIn = new ArrayList<>();
        Requests.loginWithAccount(host.activity, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                signedIn.add(code);
            }
        }, "alice01", "secret123", false, false);
        // Waits for both the login callback and getUserInfo to be set, since the tests read the
        // signed-in user at once.
        assertTrue(GameHost.runUntil(() -> !signedIn.isEmpty() && NdOverseasSdk.getUserInfo() != null, 5000));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Records the code, then a space and the data, but adds nothing for NdUserInfo data. A user
     * gives "100", an empty string gives "104 " and null gives "100 null". So
     * heard.contains("100") only matches when a user came back.
     */
    private <T> NdCallbackListener<T> recorder() {
        return new NdCallbackListener<T>() {
            @Override
            public void callback(int code, T data) {
                heard.add(code + (data instanceof NdUserInfo ? "" : " " + data));
            }
        };
    }

    /**
     * Looks the id up in whichever SDK dialog is currently on top.
     */
    private static <T extends View> T view(String id) {
        return view(OverseasHost.top(), id);
    }

    private static <T extends View> T view(Dialog dialog, String id) {
        // getIdentifier resolves the id name in the package of the dialog's context.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    /** Taps the platform in the dialog's grid; false when it is not listed. */
    private static boolean tap(String grid, Platform platform) {
        return OverseasHost.tap((GridView) view(grid), platform);
    }

    /** Opens the user center and taps one of its items. */
    private void fromUserCenter(String item) throws InterruptedException {
        // Each step idles so that the dialog opened by the previous step is on top before the next
        // view is looked up.
        NdOverseasSdk.openUserCenter(host.activity, this.<NdUserInfo>recorder());
        idle();
        OverseasHost.tap(view(item));
        idle();
    }

    private static boolean topIs(Class<?> type) {
        return type.isInstance(OverseasHost.top());
    }

    /**
     * The condition never holds, so this is a fixed 300 ms wait that lets queued UI and network
     * work run.
     */
    private static void idle() throws InterruptedException {
        GameHost.runUntil(() -> false, 300);
    }

    private static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        // A toast with this custom view must already have been shown; its message id is resolved
        // in the game's package.
        return ((TextView) v.findViewById(v.getResources().getIdentifier("nd_tv_toast_message", "id", "com.Tq.CQPokerClub"))).getText().toString();
    }

    @Test
    public void theUserCenterShowsTheUserAndBindingFacebookHears100ThenClosingHears102() throws Exception {
        NdOverseasSdk.openUserCenter(host.activity, this.<NdUserInfo>recorder());
        idle();
        assertTrue(topIs(UserCenterDialog.class));
        assertEquals("alice01", ((TextView) view("nd_uc_tv_username")).getText().toString());
        // Tapping Facebook in the user center's platform grid brings up a confirmation before the
        // bind.
        assertTrue(tap("nd_uc_gv_third_platform", Platform.FACEBOOK));
        idle();
        OverseasHost.tap(view("nd_tv_confirm_btn_confirm")); // bind now
        // Code 100 with a user; after it the server must hold the Facebook id on alice, from
        // exactly one code-48 request.
        assertTrue(GameHost.runUntil(() -> heard.contains("100"), 5000));
        assertEquals(LoginManager.userId, alice.bindings.get(Platform.FACEBOOK.getCode()));
        assertEquals(1, host.accounts.requests(48).size());

        // Closing the user center with its confirm button must report 102.
        OverseasHost.tap(view("nd_uc_btn_confirm"));
        assertTrue(GameHost.runUntil(() -> heard.contains("102"), 5000));
    }

    @Test
    public void switchingAccountFromTheUserCenterHears101WithTheNewUser() throws Exception {
        fromUserCenter("nd_uc_tv_switch_account");
        // Switching opens the third-login grid, and Facebook signs in an id the server has no
        // account for.
        assertTrue(tap("nd_gv_third_login_list", Platform.FACEBOOK)); // a Facebook user new to the server
        idle();
        // 101 must carry the new user, whose uin differs from alice's.
        assertTrue(GameHost.runUntil(() -> heard.contains("101"), 5000));
        assertEquals(LoginManager.userId, NdOverseasSdk.getThirdPlatformOpenId());
        assertNotEquals(alice.uin, NdOverseasSdk.getUserInfo().getUin());
    }

    @Test
    public void bindEmailChecksTheAddressCountsDownAndBindsWithTheRightCode() throws Exception {
        fromUserCenter("nd_uc_layout_bind_email_info");
        assertTrue(topIs(BindEmailDialog.class));
        OverseasHost.tap(view("nd_btn_send_mail_verify_code"));
        // An empty field gives the empty-mail toast and the bad address gives the format toast.
        // Since no code-63 request is made for either, both checks run before any request.
        assertEquals(host.activity.getString(com.nd.overseas.r.Res.string.nd_error_mail_empty), toast());
        ((EditText) view("nd_et_bind_mail")).setText("not-an-address");
        OverseasHost.tap(view("nd_btn_send_mail_verify_code"));
        assertEquals(host.activity.getString(com.nd.overseas.r.Res.string.nd_error_mail_format_invalid), toast());
        assertTrue(host.accounts.requests(63).isEmpty());

        ((EditText) view("nd_et_bind_mail")).setText("alice@cqpoker.example");
        OverseasHost.tap(view("nd_btn_send_mail_verify_code"));
        // A valid address makes the server record a mailed code, and after an idle the send button
        // shows a 60 second countdown.
        assertTrue(GameHost.runUntil(() -> host.accounts.mailedCodes.containsKey("alice@cqpoker.example"), 5000));
        idle();
        assertEquals("60s", ((TextView) view("nd_btn_send_mail_verify_code")).getText().toString());

        ((android.widget.CheckBox) view("nd_cb_agreement")).setChecked(true);
        ((EditText) view("nd_et_mail_verify_code")).setText("000000");
        // With the agreement ticked and the fixed code 000000 entered, one code-64 request goes
        // out. The server's wrong-code message is shown as the toast, and alice's email stays
        // empty.
        OverseasHost.tap(view("nd_btn_bind_mail"));
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(64).size() == 1, 5000));
        idle();
        assertEquals("Wrong verification code", toast());
        assertEquals("", alice.email);

        ((EditText) view("nd_et_mail_verify_code")).setText(host.accounts.mailedCodes.get("alice@cqpoker.example"));
        // The code the server mailed is entered, and success must show both in the SDK's user info
        // and on the server's record.
        OverseasHost.tap(view("nd_btn_bind_mail"));
        assertTrue(GameHost.runUntil(() -> "alice@cqpoker.example".equals(NdOverseasSdk.getUserInfo().getEmail()), 5000));
        assertEquals("alice@cqpoker.example", alice.email);
    }

    @Test
    public void bindEmailOpensTheAgreementFromTheSdkOrFromTheServersPage() throws Exception {
        fromUserCenter("nd_uc_layout_bind_email_info");
        // The agreement URL set at session init is saved so it can be restored for the second half
        // of the test.
        String protocolUrl = com.nd.overseas.account2.SdkCore.getInstance().getSdkState().agreementUrl;
        // With no URL set, the tip link must open AgreementDialog with non-empty text from the SDK
        // itself.
        com.nd.overseas.account2.SdkCore.getInstance().getSdkState().agreementUrl = "";
        OverseasHost.tap(view("nd_tv_show_agreement_tip"));
        idle();
        assertTrue(topIs(com.nd.overseas.mvp.view.AgreementDialog.class));
        assertTrue(((TextView) view("nd_tv_agreement_content")).getText().length() > 0);
        OverseasHost.tap(view("nd_iv_dialog_close"));
        idle();
        // Closing the agreement must bring back the bind dialog, still showing.
        assertTrue(topIs(BindEmailDialog.class) && OverseasHost.top().isShowing());

        // the page the server's session init names
        com.nd.overseas.account2.SdkCore.getInstance().getSdkState().agreementUrl = protocolUrl;
        // With the URL restored, the other link must open WebAgreementDialog, whose loaded URL is
        // the agreement page with a language query.
        OverseasHost.tap(view("nd_tv_show_agreement"));
        idle();
        assertTrue(topIs(com.nd.overseas.mvp.view.WebAgreementDialog.class));
        String url = shadowOf(OverseasHost.findWebView(OverseasHost.top().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1/agreement?language="));
    }

    @Test
    public void theBoundPlatformListAndTheForgetPasswordUrlActions() throws Exception {
        // Google is bound on the server directly, so the list the SDK fetches must hold exactly
        // that one entry.
        alice.bindings.put(Platform.GOOGLE.getCode(), "g-123");
        NdOverseasSdk.extraAction(host.activity, new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"), this.<String>recorder());
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        // substring(2) drops the code and space, so "0 [...]" yields the JSON array; this assumes
        // a one-digit code.
        JSONArray bound = new JSONArray(heard.get(0).substring(2));
        assertEquals(1, bound.length());
        assertEquals(Platform.GOOGLE.getCode(), bound.getJSONObject(0).getInt("thirdType"));

        NdOverseasSdk.extraAction(host.activity, new Intent("SET_FORGET_PWD_URL").putExtra("forgetPwdUrl", "https://account.example/forget"), this.<String>recorder());
        // Asserted without waiting, so the URL must be stored on the app info during the
        // extraAction call itself.
        assertEquals("https://account.example/forget", com.nd.overseas.account2.SdkCore.getInstance().getAppInfo().getForgetPwdUrl());
    }

    @Test
    public void theWebTokenPageLoadsTheUrlWithItsQueryAndThePassportCookie() throws Exception {
        // The game param goes to the server unchanged in one code-91 request, and the
        // WebTokenDialog is checked only after that request.
        NdOverseasSdk.openWebTokenDialog(host.activity, "https://service.cqpoker.example/help", "{\"RoleId\":\"7\"}", this.<String>recorder());
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(91).size() == 1, 5000));
        assertTrue(GameHost.runUntil(() -> topIs(WebTokenDialog.class), 5000));
        assertEquals("{\"RoleId\":\"7\"}", host.accounts.requests(91).get(0).params.getString("GameParam"));
        Dialog page = OverseasHost.top();
        WebView web = OverseasHost.findWebView(page.getWindow().getDecorView());
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the given one with alice's uin and act=91 added as its query.
        assertEquals("https://service.cqpoker.example/help?uin=" + alice.uin + "&act=91", url);
        String cookie = CookieManager.getInstance().getCookie(url);
        assertNotNull(cookie);
        // The passport cookie must be present for the loaded URL.
        assertTrue(cookie, cookie.contains("ND91CommonPassportLogin="));

        // the player follows a link; back and forward come on with the history
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory("https://service.cqpoker.example/help/faq");
        // onPageFinished is called by hand so the dialog can read the history and set its buttons.
        // It is called again after going back, before forward is checked.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        idle();
        assertTrue(view(page, "nd_webview_back").isEnabled());
        OverseasHost.tap(view(page, "nd_webview_back"));
        // Each button calls the matching web view method exactly once: back, forward and reload.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertTrue(view(page, "nd_webview_go").isEnabled());
        OverseasHost.tap(view(page, "nd_webview_go"));
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        OverseasHost.tap(view(page, "nd_webview_refresh"));
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // and the player can leave the page
        OverseasHost.tap(view(page, "nd_iv_dialog_close"));
        // After the close, the page is gone and no SDK dialog is left on the stack.
        idle();
        assertTrue(!page.isShowing() && OverseasHost.top() == null);
    }

    /** Opens the info of the bound Facebook account, as the game does for its monthly bind activity. */
    private void openFacebookInfo() throws Exception {
        // Facebook is bound on the server first, and queryBindStatus is run and awaited before the
        // info dialog is opened.
        alice.bindings.put(Platform.FACEBOOK.getCode(), LoginManager.userId);
        NdUserInfo me = NdOverseasSdk.getUserInfo();
        final List<Integer> queried = new ArrayList<>();
        Requests.queryBindStatus(host.activity, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                queried.add(code);
            }
        }, me.getUserName());
        assertTrue(GameHost.runUntil(() -> !queried.isEmpty(), 5000));
        // The activity detail sets both status flags to 1 and a window from 0 to Long.MAX_VALUE /
        // 2, which contains the current time of 1.
        JSONObject detail = new JSONObject().put("activitystatus", 1).put("userActivityStatus", 1)
                .put("startTime", 0).put("endTime", Long.MAX_VALUE / 2).put("systemCurrentTime", 1);
        // The extras give the platform by its code, the unbind page URL, the game param, the
        // activity code and the detail.
        NdOverseasSdk.extraAction(host.activity, new Intent("OPEN_THIRD_PLATFORM_INFO")
                .putExtra("thirdPlatformType", Platform.FACEBOOK.getCode())
                .putExtra("url", "https://account.example/unbind")
                .putExtra("gameParam", "{}")
                .putExtra("activityExtra", "{\"ActCode\":\"MONTH_THIRD_ACCOUNT_BIND\"}")
                .putExtra("activityDetail", detail.toString()), this.<String>recorder());
        idle();
    }

    @Test
    public void thirdPlatformInfoConfirmHears103WithTheResult() throws Exception {
        openFacebookInfo();
        // Confirm must make one code-66 request and report "103 " followed by a JSON result naming
        // the Facebook id.
        OverseasHost.tap(view("nd_tv_confirm_btn_confirm"));
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertTrue(heard.get(0), heard.get(0).startsWith("103 "));
        assertEquals(1, host.accounts.requests(66).size());
        // substring(4) drops "103 " so that the rest parses as JSON.
        assertTrue(heard.get(0), new JSONObject(heard.get(0).substring(4)).toString().contains(LoginManager.userId));
    }

    @Test
    public void thirdPlatformInfoCancelLeadsToTheUnbindPageAndHears104() throws Exception {
        openFacebookInfo();
        // Cancel must open a ThirdPlatformWebTokenDialog on the unbind URL with alice's uin.
        OverseasHost.tap(view("nd_tv_confirm_btn_cancel"));
        assertTrue(GameHost.runUntil(() -> topIs(com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog.class), 5000));
        WebView page = OverseasHost.findWebView(OverseasHost.top().getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://account.example/unbind?uin=" + alice.uin));

        // the unbind page's token unbound the account on the server; the page then reports it
        assertNull(alice.bindings.get(Platform.FACEBOOK.getCode()));
        // The page's report is played by calling shouldOverrideUrlLoading with a Do=unBind URL
        // carrying a result JSON. The SDK must answer 104 with empty data, recorded as "104 ".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "about:blank?Do=unBind&result={\"Code\":\"20602\",\"Message\":\"ok\"}");
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertEquals("104 ", heard.get(0));
    }

    @Test
    public void bindingAPlatformForAnActivityGoesThroughItsWebPageAndHears105() throws Exception {
        NdOverseasSdk.extraAction(host.activity, new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG")
                .putExtra("url", "https://account.example/bind")
                .putExtra("gameParam", "{}")
                .putExtra("activityExtra", "{\"ActCode\":\"MONTH_THIRD_ACCOUNT_BIND\"}"), this.<String>recorder());
        // Waits until the grid exists and its adapter holds items, since tapping reads the items
        // through the adapter.
        assertTrue(GameHost.runUntil(() -> {
            GridView g = view("nd_gv_third_login_list");
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
        }, 5000));
        // Facebook must be offered, because alice has no Facebook binding at this point.
        assertTrue("unbound Facebook listed", tap("nd_gv_third_login_list", Platform.FACEBOOK));
        // Choosing Facebook must send one code-84 request, after which the bind page loads with
        // alice's uin.
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(84).size() == 1, 5000));
        idle();
        WebView page = OverseasHost.findWebView(OverseasHost.top().getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://account.example/bind?uin=" + alice.uin));

        // the page reports that the player submitted the binding
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "about:blank?Do=bind&result={\"Code\":\"20602\",\"Message\":\"ok\"}");
        // A Do=bind report must give 105 with the Facebook id, and the server must now record the
        // binding on alice.
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertTrue(heard.get(0), heard.get(0).startsWith("105 "));
        assertTrue(heard.get(0), heard.get(0).contains(LoginManager.userId));
        assertEquals(LoginManager.userId, alice.bindings.get(Platform.FACEBOOK.getCode()));
    }
}
