/*
 * Drives the SDK's account, register, guest, history, switch-account and lifecycle login flows as
 * a player would, under Robolectric. Each test calls start, which builds a fresh OverseasHost and
 * inits it with an NdAppInfo, and then login, which opens the first dialog. The view, type and
 * click helpers all act on whatever dialog OverseasHost.top() returns at that moment, so a step
 * only works once the expected dialog is on top. Tests then check the strings gathered in heard,
 * the latest toast, NdOverseasSdk's user, and the requests that host.accounts recorded under each
 * number.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tq.CQPokerClub.GameHost;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ScreenshotUserInfoDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnRegisterListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The overseas SDK's login dialogs, driven as a player would, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
    /**
     * Set by start; tearDown checks for null so a test that fails before start does not throw
     * again on stop.
     */
    private OverseasHost host;
    /**
     * One entry per listener callback, in arrival order, so tests can check both how many
     * callbacks came and what each one said.
     */
    private final List<String> heard = new ArrayList<>();
    private final NdCallbackListener<NdUserInfo> listener = new NdCallbackListener<NdUserInfo>() {
        @Override
        public void callback(int code, NdUserInfo user) {
            // Builds the code alone when the user is null; for example, code 0 with uin 7, name
            // alice01 and session s1 gives "0 7 alice01 s1".
            heard.add(code + (user == null ? "" : " " + user.getUin() + " " + user.getUserName() + " " + user.getSessionId()));
        }
    };

    private void start(MainLoginType entry) throws Exception {
        start(entry, false);
    }

    /**
     * The second argument is passed to setShowFastLoginList, which the switch-account test needs
     * in order to get FastLoginListDialog.
     */
    private void start(MainLoginType entry, boolean fastLoginList) throws Exception {
        // Sends Robolectric's log output to stdout so it shows in the test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        host = new OverseasHost();
        NdAppInfo appInfo = new NdAppInfo();
        appInfo.setMainLoginType(entry);
        appInfo.setShowFastLoginList(fastLoginList);
        host.init(appInfo);
        // The forget-password test compares the URL of the started activity against this value.
        appInfo.setForgetPwdUrl("https://account.example/forget"); // after the app id, which sets its own
    }

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    /**
     * Looks up the resource id by name in the top dialog's own package and context, then searches
     * only that dialog; the cast to T is unchecked and fails at the caller if the type does not
     * match.
     */
    private static <T extends View> T view(String id) {
        Dialog top = OverseasHost.top();
        return top.findViewById(top.getContext().getResources().getIdentifier(id, "id", top.getContext().getPackageName()));
    }

    private static void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private static void click(String id) {
        // Taps through OverseasHost.tap rather than calling performClick directly.
        OverseasHost.tap(view(id));
    }

    /**
     * Returns null before any toast has been shown; otherwise it reads nd_tv_toast_message from
     * the toast's custom layout in the com.Tq.CQPokerClub package.
     */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(
                toast.getView().getResources().getIdentifier("nd_tv_toast_message", "id", "com.Tq.CQPokerClub"))).getText().toString();
    }

    private void idle(long ms) throws InterruptedException {
        // The condition is never true, so this just runs the host for the full ms.
        GameHost.runUntil(() -> false, ms);
    }

    private boolean topIs(Class<?> type) {
        return type.isInstance(OverseasHost.top());
    }

    /**
     * Reads DialogManager's private static dialogPool by reflection, because a pooled dialog can
     * be open without being on top, as with ScreenshotUserInfoDialog below its ConfirmDialog.
     */
    private static boolean inPool(Class<?> type) {
        for (Object d : org.robolectric.util.ReflectionHelpers.<List<?>>getStaticField(com.nd.overseas.dialog.DialogManager.class, "dialogPool")) {
            if (type.isInstance(d)) return true;
        }
        return false;
    }

    private void login() throws Exception {
        // The 500 ms idle lets the first dialog open, or a saved account sign in, before the test
        // looks at the top dialog.
        NdOverseasSdk.login(host.activity, listener);
        idle(500);
    }

    /**
     * Fills both fields of the top dialog and taps confirm without waiting, so callers must wait
     * for the request or the callback themselves.
     */
    private void loginWithPassword(String name, String password) throws Exception {
        type("nd_et_login_account", name);
        type("nd_et_login_password", password);
        click("nd_tv_confirm_btn_confirm");
    }

    /**
     * Rebuilds the listener string expected for a success; it needs a signed-in user, and it takes
     * the session id from the first session that host.accounts holds.
     */
    private String signedIn(String name) {
        NdUserInfo user = NdOverseasSdk.getUserInfo();
        return "0 " + user.getUin() + " " + name + " " + host.accounts.sessions.values().iterator().next().id;
    }

    @Test
    public void withNoSavedAccountTheEntryOfTheMainLoginTypeOpens() throws Exception {
        start(MainLoginType.THIRD_LOGIN);
        login();
        // With no saved account, the main login type decides which dialog opens, nothing is
        // reported yet, and exactly one request under 40 is sent.
        assertTrue(topIs(ThirdLoginDialog.class));
        assertTrue(heard.isEmpty());
        assertEquals(1, host.accounts.requests(40).size());
    }

    @Test
    public void accountLoginSignsInAndAWrongPasswordShowsTheServersError() throws Exception {
        start(MainLoginType.ACCOUNT);
        host.accounts.addAccount("alice01", "secret123");
        login();
        assertTrue(topIs(LoginDialog.class));

        loginWithPassword("alice01", "wrong-one");
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(65).size() == 1, 5000));
        // The wrong password still reaches the server, since one request under 65 is recorded, and
        // the toast shows the server's error text.
        assertTrue(GameHost.runUntil(() -> "Wrong account or password".equals(lastToast()), 5000));
        assertTrue(heard.isEmpty());
        assertNull(NdOverseasSdk.getUserInfo());

        // The second try on the same dialog succeeds, and it is the first callback of the test.
        loginWithPassword("alice01", "secret123");
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertEquals(signedIn("alice01"), heard.get(0));
        assertEquals(host.accounts.accounts.get("alice01").uin, NdOverseasSdk.getUserInfo().getUin());
    }

    @Test
    public void anEmptyNameOrPasswordIsStoppedByTheDialog() throws Exception {
        start(MainLoginType.ACCOUNT);
        login();
        // Each empty field is rejected by the dialog with its own string resource; no request
        // under 65 after the idle shows that neither reached the server.
        loginWithPassword("", "secret123");
        assertEquals(host.activity.getString(com.nd.overseas.r.Res.string.nd_account_check), lastToast());
        loginWithPassword("alice01", "");
        assertEquals(host.activity.getString(com.nd.overseas.r.Res.string.nd_password_null), lastToast());
        idle(300);
        assertTrue(host.accounts.requests(65).isEmpty());
    }

    @Test
    public void theHistoryListsEarlierAccountsDeletesAfterConfirmAndForgetPasswordOpensItsPage() throws Exception {
        start(MainLoginType.ACCOUNT);
        host.accounts.addAccount("alice01", "secret123");
        host.accounts.addAccount("bob0002", "secret456");
        // Two sign-ins with logouts in between leave both names saved on the device for the
        // history list.
        login();
        loginWithPassword("alice01", "secret123");
        assertTrue(GameHost.runUntil(() -> heard.size() == 1, 5000));
        NdOverseasSdk.logout(host.activity);
        login();
        loginWithPassword("bob0002", "secret456");
        assertTrue(GameHost.runUntil(() -> heard.size() == 2, 5000));

        NdOverseasSdk.logout(host.activity);
        login(); // the next login asks again
        assertTrue(topIs(LoginDialog.class));
        ListView history = view("nd_lv_login_history");
        List<Object> listed = new ArrayList<>();
        // The adapter items are compared as names, so getItem must yield the account name strings.
        for (int i = 0; i < history.getAdapter().getCount(); i++) listed.add(history.getAdapter().getItem(i));
        assertTrue(listed.toString(), listed.contains("alice01") && listed.contains("bob0002"));

        click("nd_forget_pwd");
        // Forget password starts an activity on the application whose data is the URL set in
        // start.
        Intent page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://account.example/forget", page.getDataString());

        // Row 0 is built from the adapter; its clear icon opens a confirm dialog whose button
        // shares the login confirm id.
        View item = history.getAdapter().getView(0, null, history);
        String shown = ((TextView) item.findViewById(host.activity.getResources().getIdentifier("nd_tv_account", "id", "com.Tq.CQPokerClub"))).getText().toString();
        item.findViewById(host.activity.getResources().getIdentifier("nd_iv_clear", "id", "com.Tq.CQPokerClub")).performClick();
        idle(300);
        click("nd_tv_confirm_btn_confirm"); // the confirm dialog
        idle(300);
        assertFalse(AccountManager.getLocalAccountIds(host.activity).contains(shown));
        // Two names were saved and one was deleted, so exactly one must remain.
        assertEquals(shown + " deleted: " + AccountManager.getLocalAccountIds(host.activity), 1, AccountManager.getLocalAccountIds(host.activity).size());
    }

    @Test
    public void registerFillsTheServersSuggestionNeedsTheAgreementAndSignsTheNewAccountIn() throws Exception {
        start(MainLoginType.REGISTER);
        final List<String> registered = new ArrayList<>();
        NdOverseasSdk.setRegisterListener(new OnRegisterListener() {
            @Override
            public void onRegister() {
                registered.add("registered");
            }
        });
        login();
        assertTrue(topIs(RegisterDialog.class));
        // After one request under 88, the idle lets the dialog fill in the suggested name and
        // password before they are read.
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(88).size() == 1, 5000));
        idle(300);
        String name = ((EditText) view("nd_et_username")).getText().toString();
        String password = ((EditText) view("nd_et_pwd")).getText().toString();
        assertTrue(name, name.startsWith("cq"));
        assertFalse(password.isEmpty());

        click("nd_tv_show_agreement"); // the agreement page that the server names
        idle(300);
        assertTrue(topIs(com.nd.overseas.mvp.view.WebAgreementDialog.class));
        click("nd_iv_dialog_close");
        idle(300);
        // Closing the agreement page must bring back the register dialog, still showing and with
        // its fields kept.
        assertTrue(topIs(RegisterDialog.class) && OverseasHost.top().isShowing());

        ((CheckBox) view("nd_cb_agreement")).setChecked(false);
        // With the agreement unchecked, confirm sends nothing under 89.
        click("nd_tv_confirm_btn_confirm");
        idle(300);
        assertTrue(host.accounts.requests(89).isEmpty());

        ((CheckBox) view("nd_cb_agreement")).setChecked(true);
        click("nd_tv_confirm_btn_confirm");
        // With it checked, one request under 89 creates the account with exactly the suggested
        // name and password.
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(89).size() == 1, 5000));
        assertTrue(host.accounts.accounts.containsKey(name));
        assertEquals(password, host.accounts.accounts.get(name).password);
        // the account picture, with its confirm to save it
        assertTrue(GameHost.runUntil(() -> inPool(ScreenshotUserInfoDialog.class) && topIs(com.nd.overseas.mvp.view.ConfirmDialog.class), 5000));
        // Confirming the save-picture prompt finishes sign-in; the register listener then fires
        // once, as "[registered]".
        click("nd_tv_confirm_btn_confirm");
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertEquals(signedIn(name), heard.get(0));
        assertEquals("[registered]", registered.toString());
    }

    @Test
    public void aGuestSignsInAndLogoutClearsTheUserAndTellsTheServer() throws Exception {
        start(MainLoginType.ACCOUNT);
        login();
        // The guest link signs in with no input; one request under 90 is recorded and the user is
        // a guest.
        click("nd_tv_guest_link");
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(90).size() == 1, 5000));
        assertTrue(GameHost.runUntil(() -> NdOverseasSdk.getUserInfo() != null, 5000));
        assertTrue(NdOverseasSdk.getUserInfo().isGuest());

        NdOverseasSdk.logout(host.activity);
        // Logout clears the user at once, but the request under 100 arrives later, hence the wait.
        assertNull(NdOverseasSdk.getUserInfo());
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(100).size() == 1, 5000));
    }

    @Test
    public void aGuestWhoLeavesPayToBindAndThenCannotSignInHearsThatThePayFailed() throws Exception {
        start(MainLoginType.ACCOUNT);
        login();
        click("nd_tv_guest_link");
        assertTrue(GameHost.runUntil(() -> NdOverseasSdk.getUserInfo() != null, 5000));
        idle(500);
        final List<String> paid = new ArrayList<>();
        com.nd.overseas.sdk.NdPayInfo payInfo = new com.nd.overseas.sdk.NdPayInfo();
        payInfo.setProductId("chips_500");
        // The pay listener records state and message, so a failure reads as "Fail " followed by
        // the message.
        NdOverseasSdk.pay(host.activity, payInfo, (info, state, code, message) -> paid.add(state + " " + message));
        idle(300);
        // Paying as a guest first asks to bind; the steps that follow switch away from the guest
        // account and return to LoginDialog.
        click("nd_tv_confirm_btn_confirm"); // bind first
        idle(300);
        click("nd_uc_tv_switch_account");
        idle(300);
        click("nd_tv_confirm_btn_confirm"); // leave the guest account
        idle(300);
        assertTrue(topIs(LoginDialog.class));
        // With host.accounts stopped, the guest sign-in cannot complete, and the pending pay must
        // report the not-logged-in error.
        host.accounts.stop(); // no network now
        click("nd_tv_guest_link");
        assertTrue(GameHost.runUntil(() -> !paid.isEmpty(), 5000));
        assertEquals("Fail " + host.activity.getString(com.nd.overseas.r.Res.string.nd_error_pay_without_login), paid.get(0));
    }

    @Test
    public void switchAccountListsSavedAccountsAndSignsTheChosenOneIn() throws Exception {
        start(MainLoginType.ACCOUNT, true);
        host.accounts.addAccount("alice01", "secret123");
        login();
        loginWithPassword("alice01", "secret123");
        assertTrue(GameHost.runUntil(() -> heard.size() == 1, 5000));

        NdOverseasSdk.switchAccount(host.activity, listener);
        idle(300);
        assertTrue(topIs(FastLoginListDialog.class));
        // The extra action opens the saved-account list, which holds only alice01; picking it and
        // tapping login signs it in again.
        click("nd_iv_extra_action");
        idle(300);
        ListView list = view("lv_nd_fast_login_list");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(300);
        click("nd_btn_login");
        assertTrue(GameHost.runUntil(() -> heard.size() == 2, 5000));
        assertEquals(signedIn("alice01"), heard.get(1));
        // The second request under 65 carries AutoLogin "1", unlike the first, typed login.
        assertEquals("1", host.accounts.requests(65).get(1).params.getString("AutoLogin"));
    }

    @Test
    public void withASavedAccountLoginSignsItInByItself() throws Exception {
        start(MainLoginType.ACCOUNT);
        host.accounts.addAccount("alice01", "secret123");
        login();
        loginWithPassword("alice01", "secret123");
        assertTrue(GameHost.runUntil(() -> heard.size() == 1, 5000));

        login();
        // A second login() with a saved account reports success without any dialog input.
        assertTrue(GameHost.runUntil(() -> heard.size() == 2, 5000));
        assertEquals(signedIn("alice01"), heard.get(1));
        assertEquals("1", host.accounts.requests(65).get(1).params.getString("AutoLogin"));
    }

    @Test
    public void theDialogsCloseWhenTheActivityGoes() throws Exception {
        start(MainLoginType.ACCOUNT);
        login();
        assertTrue(topIs(LoginDialog.class));
        // Pausing, stopping and destroying the activity must close every open dialog, so top() is
        // null afterwards.
        host.controller.pause().stop().destroy();
        idle(100);
        assertNull(OverseasHost.top());
    }
}
