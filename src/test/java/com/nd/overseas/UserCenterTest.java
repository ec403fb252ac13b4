package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.nd.overseas.third.login.entity.LoginInfo;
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
    private AccountServer.Account alice;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new OverseasHost();
        host.init(new NdAppInfo());
        alice = host.accounts.addAccount("alice01", "secret123");
        final List<Integer> signedIn = new ArrayList<>();
        Requests.loginWithAccount(host.activity, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                signedIn.add(code);
            }
        }, "alice01", "secret123", false, false);
        assertTrue(GameHost.runUntil(() -> !signedIn.isEmpty() && NdOverseasSdk.getUserInfo() != null, 5000));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private <T> NdCallbackListener<T> recorder() {
        return new NdCallbackListener<T>() {
            @Override
            public void callback(int code, T data) {
                heard.add(code + (data instanceof NdUserInfo ? "" : " " + data));
            }
        };
    }

    private static <T extends View> T view(String id) {
        Dialog top = OverseasHost.top();
        return top.findViewById(top.getContext().getResources().getIdentifier(id, "id", top.getContext().getPackageName()));
    }

    private static boolean topIs(Class<?> type) {
        return type.isInstance(OverseasHost.top());
    }

    private static void idle() throws InterruptedException {
        GameHost.runUntil(() -> false, 300);
    }

    private static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        return ((TextView) v.findViewById(v.getResources().getIdentifier("nd_tv_toast_message", "id", "com.Tq.CQPokerClub"))).getText().toString();
    }

    @Test
    public void theUserCenterShowsTheUserAndBindingFacebookHears100ThenClosingHears102() throws Exception {
        NdOverseasSdk.openUserCenter(host.activity, this.<NdUserInfo>recorder());
        idle();
        assertTrue(topIs(UserCenterDialog.class));
        assertEquals("alice01", ((TextView) view("nd_uc_tv_username")).getText().toString());
        GridView platforms = view("nd_uc_gv_third_platform");
        int facebook = -1;
        for (int i = 0; i < platforms.getAdapter().getCount(); i++) {
            if (((LoginInfo) platforms.getAdapter().getItem(i)).getPlatform() == Platform.FACEBOOK) facebook = i;
        }
        assertTrue(facebook >= 0);

        platforms.performItemClick(platforms.getAdapter().getView(facebook, null, platforms), facebook, facebook);
        idle();
        view("nd_tv_confirm_btn_confirm").performClick(); // bind now
        assertTrue(GameHost.runUntil(() -> heard.contains("100"), 5000));
        assertEquals(LoginManager.userId, alice.bindings.get(Platform.FACEBOOK.getCode()));
        assertEquals(1, host.accounts.requests(48).size());

        view("nd_uc_btn_confirm").performClick();
        assertTrue(GameHost.runUntil(() -> heard.contains("102"), 5000));
    }

    @Test
    public void bindEmailChecksTheAddressCountsDownAndBindsWithTheRightCode() throws Exception {
        NdOverseasSdk.openUserCenter(host.activity, this.<NdUserInfo>recorder());
        idle();
        view("nd_uc_layout_bind_email_info").performClick();
        idle();
        assertTrue(topIs(BindEmailDialog.class));
        view("nd_btn_send_mail_verify_code").performClick();
        assertEquals(host.activity.getString(com.nd.overseas.r.Res.string.nd_error_mail_empty), toast());
        ((EditText) view("nd_et_bind_mail")).setText("not-an-address");
        view("nd_btn_send_mail_verify_code").performClick();
        assertEquals(host.activity.getString(com.nd.overseas.r.Res.string.nd_error_mail_format_invalid), toast());
        assertTrue(host.accounts.requests(63).isEmpty());

        ((EditText) view("nd_et_bind_mail")).setText("alice@cqpoker.example");
        view("nd_btn_send_mail_verify_code").performClick();
        assertTrue(GameHost.runUntil(() -> host.accounts.mailedCodes.containsKey("alice@cqpoker.example"), 5000));
        idle();
        assertEquals("60s", ((TextView) view("nd_btn_send_mail_verify_code")).getText().toString());

        ((android.widget.CheckBox) view("nd_cb_agreement")).setChecked(true);
        ((EditText) view("nd_et_mail_verify_code")).setText("000000");
        view("nd_btn_bind_mail").performClick();
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(64).size() == 1, 5000));
        idle();
        assertEquals("Wrong verification code", toast());
        assertEquals("", alice.email);

        ((EditText) view("nd_et_mail_verify_code")).setText(host.accounts.mailedCodes.get("alice@cqpoker.example"));
        view("nd_btn_bind_mail").performClick();
        assertTrue(GameHost.runUntil(() -> "alice@cqpoker.example".equals(NdOverseasSdk.getUserInfo().getEmail()), 5000));
        assertEquals("alice@cqpoker.example", alice.email);
    }

    @Test
    public void theBoundPlatformListAndTheForgetPasswordUrlActions() throws Exception {
        alice.bindings.put(Platform.GOOGLE.getCode(), "g-123");
        NdOverseasSdk.extraAction(host.activity, new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"), this.<String>recorder());
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        JSONArray bound = new JSONArray(heard.get(0).substring(2));
        assertEquals(1, bound.length());
        assertEquals(Platform.GOOGLE.getCode(), bound.getJSONObject(0).getInt("thirdType"));

        NdOverseasSdk.extraAction(host.activity, new Intent("SET_FORGET_PWD_URL").putExtra("forgetPwdUrl", "https://account.example/forget"), this.<String>recorder());
        assertEquals("https://account.example/forget", com.nd.overseas.account2.SdkCore.getInstance().getAppInfo().getForgetPwdUrl());
    }

    @Test
    public void theWebTokenPageLoadsTheUrlWithItsQueryAndThePassportCookie() throws Exception {
        NdOverseasSdk.openWebTokenDialog(host.activity, "https://service.cqpoker.example/help", "{\"RoleId\":\"7\"}", this.<String>recorder());
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(91).size() == 1, 5000));
        assertTrue(GameHost.runUntil(() -> topIs(WebTokenDialog.class), 5000));
        assertEquals("{\"RoleId\":\"7\"}", host.accounts.requests(91).get(0).params.getString("GameParam"));
        WebView web = findWebView(OverseasHost.top().getWindow().getDecorView());
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://service.cqpoker.example/help?uin=" + alice.uin + "&act=91", url);
        String cookie = CookieManager.getInstance().getCookie(url);
        assertNotNull(cookie);
        assertTrue(cookie, cookie.contains("ND91CommonPassportLogin="));
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void thirdPlatformInfoConfirmHears103WithTheResult() throws Exception {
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
        JSONObject detail = new JSONObject().put("activitystatus", 1).put("userActivityStatus", 1)
                .put("startTime", 0).put("endTime", Long.MAX_VALUE / 2).put("systemCurrentTime", 1);
        NdOverseasSdk.extraAction(host.activity, new Intent("OPEN_THIRD_PLATFORM_INFO")
                .putExtra("thirdPlatformType", Platform.FACEBOOK.getCode())
                .putExtra("url", "https://account.example/unbind")
                .putExtra("gameParam", "{}")
                .putExtra("activityExtra", "{\"ActCode\":\"MONTH_THIRD_ACCOUNT_BIND\"}")
                .putExtra("activityDetail", detail.toString()), this.<String>recorder());
        idle();
        view("nd_tv_confirm_btn_confirm").performClick();
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertTrue(heard.get(0), heard.get(0).startsWith("103 "));
        assertEquals(1, host.accounts.requests(66).size());
        assertTrue(heard.get(0), new JSONObject(heard.get(0).substring(4)).toString().contains(LoginManager.userId));
    }

    @Test
    public void bindingAPlatformForAnActivityGoesThroughItsWebPageAndHears105() throws Exception {
        NdOverseasSdk.extraAction(host.activity, new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG")
                .putExtra("url", "https://account.example/bind")
                .putExtra("gameParam", "{}")
                .putExtra("activityExtra", "{\"ActCode\":\"MONTH_THIRD_ACCOUNT_BIND\"}"), this.<String>recorder());
        assertTrue(GameHost.runUntil(() -> {
            GridView g = view("nd_gv_third_login_list");
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
        }, 5000));
        GridView list = view("nd_gv_third_login_list");
        int facebook = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LoginInfo) list.getAdapter().getItem(i)).getPlatform() == Platform.FACEBOOK) facebook = i;
        }
        assertTrue("unbound Facebook listed", facebook >= 0);
        list.performItemClick(list.getAdapter().getView(facebook, null, list), facebook, facebook);
        assertTrue(GameHost.runUntil(() -> host.accounts.requests(84).size() == 1, 5000));
        idle();
        WebView page = findWebView(OverseasHost.top().getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://account.example/bind?uin=" + alice.uin));

        // the page reports that the player submitted the binding
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "about:blank?Do=bind&result={\"Code\":\"20602\",\"Message\":\"ok\"}");
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertTrue(heard.get(0), heard.get(0).startsWith("105 "));
        assertTrue(heard.get(0), heard.get(0).contains(LoginManager.userId));
        assertEquals(LoginManager.userId, alice.bindings.get(Platform.FACEBOOK.getCode()));
    }
}
