/*
 * Checks Facebook and Google sign-in and a Facebook link share through NdOverseasSdk, with
 * THIRD_LOGIN as the main login type. setUp installs both apps in the shadow package manager,
 * inits the host and calls login, so each test starts with the third-login grid on top, and choose
 * taps one platform in that grid. The tests check the codes and uins gathered in heard, the OAuth
 * parameters of requests recorded under 47, static fields on the LoginManager, GoogleSignInApi,
 * AccessToken and ShareDialog classes, and the SDK's third-platform getters.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;

import com.Tq.CQPokerClub.GameHost;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Facebook and Google sign-in and share through ThirdFacade, with their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private OverseasHost host;
    private final List<String> heard = new ArrayList<>();
    private final NdCallbackListener<NdUserInfo> listener = new NdCallbackListener<NdUserInfo>() {
        @Override
        public void callback(int code, NdUserInfo user) {
            // Stores the code alone when the user is null, otherwise "code uin".
            heard.add(code + (user == null ? "" : " " + user.getUin()));
        }
    };

    @Before
    public void setUp() throws Exception {
        host = new OverseasHost();
        install("com.facebook.katana", 1);
        // At REQUIRED_VERSION, isGooglePlayServicesAvailable returns SUCCESS, so Google is offered
        // as ready.
        install("com.google.android.gms", GoogleApiAvailability.REQUIRED_VERSION);
        NdAppInfo appInfo = new NdAppInfo();
        appInfo.setMainLoginType(MainLoginType.THIRD_LOGIN);
        host.init(appInfo);
        NdOverseasSdk.login(host.activity, listener);
        // Idles 500 ms so the third-login dialog is on top before a test calls choose.
        GameHost.runUntil(() -> false, 500);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Also used inside a test to change the Play services version that
     * isGooglePlayServicesAvailable then reads.
     */
    private static void install(String pkg, long version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(version);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the platform in the third-login grid. */
    private void choose(Platform platform) {
        GridView grid = OverseasHost.top().findViewById(
                host.activity.getResources().getIdentifier("nd_gv_third_login_list", "id", host.activity.getPackageName()));
        // tap returns false when the grid has no cell for the platform, and that is turned into a
        // test failure naming it.
        if (!OverseasHost.tap(grid, platform)) {
            throw new AssertionError(platform + " not offered");
        }
    }

    @Test
    public void facebookSignsInThroughTheServerAndLogoutSignsOutOfFacebook() throws Exception {
        choose(Platform.FACEBOOK);
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        // The first request under 47 carries the Facebook user id as openId and the app id inside
        // its OAuthParams JSON.
        JSONObject oauth = new JSONObject(host.accounts.requests(47).get(0).params.getString("OAuthParams"));
        assertEquals(LoginManager.userId, oauth.getString("openId"));
        assertEquals("fb1830000000000001", oauth.getString("appId"));
        assertEquals("0 " + NdOverseasSdk.getUserInfo().getUin(), heard.get(0));
        assertEquals(Platform.FACEBOOK, NdOverseasSdk.getThirdPlatform());
        assertEquals(LoginManager.userId, NdOverseasSdk.getThirdPlatformOpenId());
        assertNotNull(AccessToken.getCurrentAccessToken());

        NdOverseasSdk.logout(host.activity);
        // Logout through the SDK must also clear Facebook's current access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void googleSignsInWithTheAccountPickersAnswer() throws Exception {
        choose(Platform.GOOGLE);
        GameHost.runUntil(() -> false, 300);
        Intent signIn = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        // Feeds the sign-in intent's answer back with request code 10001 and RESULT_OK, as the
        // picker would; the open id must then match GoogleSignInApi.accountId.
        NdOverseasSdk.onActivityResult(host.activity, 10001, Activity.RESULT_OK, GoogleSignInApi.answer(signIn));
        assertTrue(GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        assertEquals("0 " + NdOverseasSdk.getUserInfo().getUin(), heard.get(0));
        assertEquals(Platform.GOOGLE, NdOverseasSdk.getThirdPlatform());
        assertEquals(GoogleSignInApi.accountId, NdOverseasSdk.getThirdPlatformOpenId());
    }

    @Test
    public void googleSignInWorksOnceOutdatedPlayServicesIsUpdated() throws Exception {
        // REQUIRED_VERSION - 1 is below the threshold, so availability is 2, meaning an update is
        // needed; no sign-in activity starts and nobody signs in.
        install("com.google.android.gms", GoogleApiAvailability.REQUIRED_VERSION - 1);
        choose(Platform.GOOGLE);
        GameHost.runUntil(() -> false, 300);
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        assertNull(NdOverseasSdk.getUserInfo());

        // Choosing Google again after the update now starts the sign-in intent, so the earlier
        // refusal held no lasting state.
        install("com.google.android.gms", GoogleApiAvailability.REQUIRED_VERSION); // the player updates it
        choose(Platform.GOOGLE);
        GameHost.runUntil(() -> false, 300);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aCancelledSignInTellsThePlayerAndSignsNobodyIn() throws Exception {
        // The next Facebook login is cancelled: a toast is shown, no request under 47 is sent, no
        // user is set and no callback comes.
        LoginManager.cancelNextLogIn();
        choose(Platform.FACEBOOK);
        GameHost.runUntil(() -> false, 500);
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(host.accounts.requests(47).isEmpty());
        assertNull(NdOverseasSdk.getUserInfo());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aUrlSharedToFacebookReachesTheShareDialog() throws Exception {
        final List<Integer> shared = new ArrayList<>();
        NdOverseasSdk.shareURL(host.activity, Share.FACEBOOK, "https://cqpoker.example/invite", "Join my table", null, "desc",
                new NdCallbackListener<String>() {
                    @Override
                    public void callback(int code, String data) {
                        shared.add(code);
                    }
                });
        assertTrue(GameHost.runUntil(() -> !shared.isEmpty(), 5000));
        // Code 0 reports success, and the first content ShareDialog received is a link whose
        // contentUrl equals the shared URL.
        assertEquals(Integer.valueOf(0), shared.get(0));
        ShareLinkContent content = (ShareLinkContent) ShareDialog.shared.get(0);
        assertEquals(Uri.parse("https://cqpoker.example/invite"), content.contentUrl);
    }
}
