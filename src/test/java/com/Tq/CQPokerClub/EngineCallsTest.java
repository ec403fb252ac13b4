/*
 * Drives the running game client through the calls the native engine would make, and checks each
 * answer in the calls the engine relay records or in what Robolectric's shadows show. startGame
 * launches the activity, waits until the relay has logged InitC3Engine, and finds the content
 * frame and its GL surface view, which the tests then rely on. Calls the engine would make from
 * its render thread are queued on that view with onGLThread. waitFor polls until a named call
 * reaches the relay and returns its newest recorded form, such as nativeInsertText(royalflu).
 * Several tests also check, through RelayNative.threads, that a call reached the engine on the GL
 * thread.
 */
package com.Tq.CQPokerClub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.Tq.C3Engine.Cocos2dxHelper;
import com.Tq.C3Engine.RelayNative;
import com.c3.browser.C3JniWebView;
import com.c3.video.C3JniVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The native engine's calls into the running game client, made as the engine makes them. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
    /**
     * The activity under test, launched anew before every test.
     */
    private CQ2ClientActivity game;
    /**
     * First child of the activity's content view; the GL view, the logo, and the web and video
     * views with the skip button are all looked up among its direct children.
     */
    private ViewGroup frame;
    /**
     * Its queueEvent is the way tests put a call on the GL thread.
     */
    private C3DemoGLSurfaceView glView;

    /**
     * Clearing the relay log before the launch means callsOf and waitFor only see calls made by
     * this test's activity, and the 15 s wait lets each test begin only once the engine has been
     * initialised.
     */
    @Before
    public void startGame() throws Exception {
        GameHost.install();
        RelayNative.calls.clear();
        game = (CQ2ClientActivity) GameHost.launch().get();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("InitC3Engine"), 15000));
        // The cast assumes the content view's first child is a ViewGroup.
        frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // If no GL view is among the frame's children this is null, and onGLThread then throws.
        glView = (C3DemoGLSurfaceView) find(C3DemoGLSurfaceView.class);
    }

    /**
     * Returns the first direct child of frame that is an instance of type, or null; nested views
     * are not searched, so a null result is how tests check that a view was removed.
     */
    private View find(Class<?> type) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (type.isInstance(frame.getChildAt(i))) return frame.getChildAt(i);
        }
        return null;
    }

    /** Runs on the GL thread, as the engine's own calls do. */
    private void onGLThread(Runnable call) {
        // queueEvent returns at once and the call runs later, so tests poll with runUntil for its
        // effect rather than checking straight after.
        glView.queueEvent(call);
    }

    /**
     * Fails the test if the call is not recorded within 5 s; it returns the last entry of that
     * name, so after repeated calls earlier entries can only be read through callsOf.
     */
    private String waitFor(String call) throws InterruptedException {
        assertTrue(call + " reached the engine", GameHost.runUntil(() -> GameHost.engineReceived(call), 5000));
        List<String> calls = RelayNative.callsOf(call);
        return calls.get(calls.size() - 1);
    }

    @Test
    public void dialogsShowAndTheEditBoxTextGoesBackToTheEngine() throws Exception {
        // The dialog is built later on the UI thread, so the test polls until Robolectric has one
        // to show.
        onGLThread(() -> Cocos2dxHelper.getListener().showDialog("Table full", "Pick another table"));
        assertTrue(GameHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Table full", shadowOf(dialog).getTitle().toString());
        assertEquals("Pick another table", shadowOf(dialog).getMessage().toString());

        // Arguments are title, initial text, inputMode 0, inputFlag 0, returnType 0 and a maximum
        // length of 8.
        onGLThread(() -> Cocos2dxHelper.getListener().showEditTextDialog("Nickname", "", 0, 0, 0, 8));
        // getLatestAlertDialog keeps returning the first dialog until the new one appears, so the
        // test waits for a different instance.
        assertTrue(GameHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog, 5000));
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(edit).getView();
        assertTrue(input.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod); // inputFlag 0: a password
        input.setText("royalflush"); // longer than the engine's limit of 8
        // Pressing OK sends the text cut to the limit: "royalflush" has 10 characters, so the
        // engine gets the first 8, "royalflu".
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("nativeInsertText(royalflu)", waitFor("nativeInsertText"));
        // The threads map keeps, per call name, the thread the latest such call ran on.
        assertEquals("GLThread", RelayNative.threads.get("nativeInsertText"));

        // Reopening with "royalflu" as the text the engine already holds.
        onGLThread(() -> Cocos2dxHelper.getListener().showEditTextDialog("Nickname", "royalflu", 0, 0, 0, 8));
        assertTrue(GameHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != edit, 5000));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(again).getView()).setText(""); // an empty entry clears the engine's text
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing sends one nativeDeleteBackward per character of "royalflu", eight in all, after
        // which the engine's content text is empty.
        assertTrue(GameHost.runUntil(() -> RelayNative.callsOf("nativeDeleteBackward").size() == 8, 5000));
        assertEquals("", RelayNative.nativeGetContentText());
        // An empty entry inserts nothing, so the count stays at the single insert from the first
        // box.
        assertEquals(1, RelayNative.callsOf("nativeInsertText").size());

        // a numeric box (inputMode 2) that ends with Done (returnType 1)
        onGLThread(() -> Cocos2dxHelper.getListener().showEditTextDialog("Bet", "", 2, 4, 1, 6));
        assertTrue(GameHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != again, 5000));
        AlertDialog bet = ShadowAlertDialog.getLatestAlertDialog();
        EditText amount = (EditText) shadowOf(bet).getView();
        // The class bits are masked out with TYPE_MASK_CLASS, so other flags in the input type do
        // not affect the check.
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, amount.getInputType() & android.text.InputType.TYPE_MASK_CLASS);
        // inputFlag 4 gives no password mask, unlike inputFlag 0 above.
        assertFalse(amount.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertEquals(android.view.inputmethod.EditorInfo.IME_ACTION_DONE, amount.getImeOptions());
        amount.setText("250");
        bet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the count to reach 2 is needed because the first insert is still in the log;
        // "250" fits the limit of 6 and is passed unchanged.
        assertTrue(GameHost.runUntil(() -> RelayNative.callsOf("nativeInsertText").size() == 2, 5000));
        assertEquals("nativeInsertText(250)", RelayNative.callsOf("nativeInsertText").get(1));
    }

    @Test
    public void touchesReachTheEngineOnTheGLThreadAndFramesRender() throws Exception {
        // Every event shares t as its down time and event time and has a single pointer with id 0.
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        // The down event arrives with the pointer's id, the list of ids and the x and y lists as
        // floats: 10f and 20f become [10.0] and [20.0].
        assertEquals("nativeTouchesBegin(0, [0], [10.0], [20.0])", waitFor("nativeTouchesBegin"));
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 15f, 25f, 0));
        assertEquals("nativeTouchesMove(0, [0], [15.0], [25.0])", waitFor("nativeTouchesMove"));
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 15f, 25f, 0));
        assertEquals("nativeTouchesEnd(0, [0], [15.0], [25.0])", waitFor("nativeTouchesEnd"));
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 1f, 2f, 0));
        // A cancel is recorded without the leading id that begin, move and end carry.
        assertEquals("nativeTouchesCancel([0], [1.0], [2.0])", waitFor("nativeTouchesCancel"));
        // Events are dispatched on the test's thread, yet they reach the engine on the GL thread.
        assertEquals("GLThread", RelayNative.threads.get("nativeTouchesBegin"));
        assertEquals("GLThread", RelayNative.threads.get("nativeTouchesCancel"));

        // More than three new frames within 2 s shows the render loop is running, and its
        // RenderC3Engine calls come from the GL thread.
        int frames = RelayNative.frameCount();
        assertTrue(GameHost.runUntil(() -> RelayNative.frameCount() > frames + 3, 2000));
        assertEquals("GLThread", RelayNative.threads.get("RenderC3Engine"));
    }

    @Test
    public void deviceFactsReachTheEngine() throws Exception {
        // A DeviceInfo built on the same activity gives the values the game's answers must match.
        DeviceInfo device = new DeviceInfo(game);
        // The result goes to the engine through nativeSendLoginInfoToServer; several fields hold
        // %s and %d as literal text, so the assertions match them as written and check only the
        // start, the model and release part, and the end.
        game.getLoginDeviceInfo();
        String info = waitFor("nativeSendLoginInfoToServer");
        assertTrue(info, info.startsWith("nativeSendLoginInfoToServer(1090,%s," + device.getDeviceIP() + ",4," + device.getDeviceID() + ","));
        assertTrue(info, info.contains("," + Build.MODEL + ",%d,%d," + Build.VERSION.RELEASE + ","));
        assertTrue(info, info.endsWith(",%d,%s,%s,%d,%d,COP%s)"));
        // The registered account name is passed to the engine unchanged.
        game.receiveRegisterAccount("newbie01");
        assertEquals("nativeReceiveRegister(newbie01)", waitFor("nativeReceiveRegister"));

        // Each getter must agree with DeviceInfo, and the device id may not be empty.
        assertEquals(device.getDeviceID(), game.GetDeviceID());
        assertFalse(game.GetDeviceID().isEmpty());
        assertEquals(device.getMac(), game.GetMac());
        assertEquals(Build.MODEL, game.getOsBuildModel());
        assertEquals(device.getDeviceNetMode(), game.GetNetWorkType());
        assertEquals("32", game.GetSystemArchType()); // no lib64 in the package
    }

    @Test
    public void utilitiesDoTheirJobs() throws Exception {
        // The copied text becomes the first item of the primary clip.
        game.CopyText("invite code 7781");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 7781", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The system sound is a vibration lasting 1000 ms.
        game.PlaySystemSound();
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());

        // The URL goes out unchanged as the data of an ACTION_VIEW intent.
        game.OpenMyUrl("https://cqpoker.example/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cqpoker.example/news", view.getDataString());

        // Opens the app details settings page for this package, given as a package URI.
        game.doOpenSysSetting();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", "com.Tq.CQPokerClub", null), settings.getData());

        // Clearing the killed list first makes wasKilled reflect only the next call;
        // moveToGooglePlay starts an activity in the store package and then kills its own process.
        ShadowProcess.clearKilledProcesses();
        game.moveToGooglePlay();
        assertEquals("com.android.vending", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        ShadowProcess.clearKilledProcesses();
        game.restartApp();
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(CQ2ClientActivity.class.getName(), restart.getComponent().getClassName());
        // Flags are compared for equality, so any flag beyond NEW_TASK and CLEAR_TASK fails the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void permissionsLogoAndMessages() throws Exception {
        // Without a grant both checks are false, and RecordCheckPermissions asks for permissions
        // that include RECORD_AUDIO.
        assertFalse(game.doCheckSelfPermission(Manifest.permission.RECORD_AUDIO));
        assertFalse(game.RecordCheckPermissions());
        List<String> asked = java.util.Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.RECORD_AUDIO));
        // Once these three are granted, both checks return true.
        shadowOf(game).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        assertTrue(game.doCheckSelfPermission(Manifest.permission.RECORD_AUDIO));
        assertTrue(game.RecordCheckPermissions());

        // The logo is an ImageView in the frame, and RemoveImageLogo takes it out of the frame.
        assertNotNull(find(ImageView.class));
        game.RemoveImageLogo();
        assertNull(find(ImageView.class));

        // complain shows its text in a dialog with "Error: " put in front.
        game.complain("no seat");
        assertEquals("Error: no seat", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        game.showMessage("Bonus", "You got 500 chips");
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bonus", shadowOf(message).getTitle().toString());
        assertEquals("You got 500 chips", shadowOf(message).getMessage().toString());
    }

    @Test
    public void webViewIsDrivenByTheEngineAndThePageTalksBack() throws Exception {
        // The handle is set on the GL thread and read on the test thread, so it is passed through
        // an AtomicReference.
        AtomicReference<Integer> handle = new AtomicReference<>();
        // Create takes the URL and a box at x 10, y 20, 200 wide and 120 high, and returns the
        // handle that every later C3Browser call uses.
        onGLThread(() -> handle.set(C3JniWebView.C3Browser_Browser_Create("https://cqpoker.example/event", 10, 20, 200, 120, 7, 0, 0)));
        assertTrue(GameHost.runUntil(() -> find(WebView.class) != null, 5000));
        WebView web = (WebView) find(WebView.class);
        int h = handle.get();
        assertEquals("https://cqpoker.example/event", shadowOf(web).getLastLoadedUrl());
        // The box is applied as FrameLayout margins and size: x 10 becomes the left margin and 200
        // the width.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(200, lp.width);
        // a capture asked for before the page has its size is answered with no picture
        onGLThread(() -> C3JniWebView.C3Browser_CapScreen(h));
        // An answer with no picture is recorded as null.
        assertEquals("OnCapScreen(" + h + ", null)", waitFor("OnCapScreen"));

        // These three calls are made from the test thread rather than the GL thread, and their
        // effects are polled for; hiding sets INVISIBLE, and the move changes the same layout
        // params object, giving a top margin of 40 and a width of 150.
        C3JniWebView.C3Browser_Browser_Show(h, false);
        C3JniWebView.C3Browser_Browser_Move(h, 30, 40, 150, 100);
        C3JniWebView.C3Browser_Browser_ReLoad(h, "https://cqpoker.example/rank");
        assertTrue(GameHost.runUntil(() -> web.getVisibility() == View.INVISIBLE && lp.topMargin == 40, 5000));
        assertEquals(150, ((FrameLayout.LayoutParams) web.getLayoutParams()).width);
        assertEquals("https://cqpoker.example/rank", shadowOf(web).getLastLoadedUrl());
        C3JniWebView.C3Browser_Browser_Show(h, true);

        ((C3JniWebView.NotifyClient) shadowOf(web).getJavascriptInterface("objNotifyClient")).Notify(3, 99);
        assertEquals("NotifyJSListener(" + h + ", 3, 99)", waitFor("NotifyJSListener"));
        assertEquals("GLThread", RelayNative.threads.get("NotifyJSListener"));

        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        ValueCallback<Uri[]> callback = chosen::set;
        // The file chooser starts an activity for result with REQUEST_CODE_WEBVIEW, and the result
        // handed back with that code is passed to the page's callback as a one-item URI array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        assertEquals(CQ2ClientActivity.REQUEST_CODE_WEBVIEW, shadowOf(game).getNextStartedActivityForResult().requestCode);
        Intent picked = new Intent().setData(Uri.parse("content://media/avatar.png"));
        game.onActivityResult(CQ2ClientActivity.REQUEST_CODE_WEBVIEW, Activity.RESULT_OK, picked);
        assertEquals(Uri.parse("content://media/avatar.png"), chosen.get()[0]);

        // Robolectric's WebView ignores layout (its frame goes to a missing provider): give it the frame a device would
        web.setLeft(30);
        web.setTop(40);
        web.setRight(180);
        web.setBottom(140);
        // With a frame from 30 to 180 across and 40 to 140 down, the capture is recorded as
        // 150x100, the same size given to Move.
        onGLThread(() -> C3JniWebView.C3Browser_CapScreen(h));
        // The first capture's answer is still in the log, so the test waits for a second one
        // before reading the newest.
        assertTrue(GameHost.runUntil(() -> RelayNative.callsOf("OnCapScreen").size() == 2, 5000));
        assertEquals("OnCapScreen(" + h + ", " + web.getWidth() + "x" + web.getHeight() + ")", waitFor("OnCapScreen"));

        // Destroy removes the web view from the frame, while the handle stays usable for the next
        // call.
        C3JniWebView.C3Browser_Browser_Destroy(h);
        assertTrue(GameHost.runUntil(() -> find(WebView.class) == null, 5000));

        // a capture of a handle with no web view is answered at once, and the game goes on rendering
        onGLThread(() -> C3JniWebView.C3Browser_CapScreen(h));
        // This is the third answer for the handle, after the two captures above.
        assertTrue(GameHost.runUntil(() -> RelayNative.callsOf("OnCapScreen").size() == 3, 5000));
        assertEquals("OnCapScreen(" + h + ", null)", waitFor("OnCapScreen"));
        // Rendering goes on after a capture of a missing handle.
        int frames = RelayNative.frameCount();
        assertTrue(GameHost.runUntil(() -> RelayNative.frameCount() > frames + 3, 2000));
    }

    @Test
    public void videoViewPlaysForTheEngineAndReportsBack() throws Exception {
        String path = game.getFilesDir() + "/intro.mp4";
        // Robolectric's media info gives the file a duration of 8000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
        AtomicReference<Integer> handle = new AtomicReference<>();
        // Create places the video in a 320 by 200 box at 0, 0 and also adds a skip button labelled
        // with R.string.btn_skip.
        onGLThread(() -> handle.set(C3JniVideoView.C3Video_Video_Create(path, 0, 0, 320, 200)));
        assertTrue(GameHost.runUntil(() -> find(VideoView.class) != null, 5000));
        VideoView video = (VideoView) find(VideoView.class);
        int h = handle.get();
        assertEquals(path, shadowOf(video).getVideoPath());
        Button skip = (Button) find(Button.class);
        assertEquals(game.getString(R.string.btn_skip), ((TextView) skip).getText().toString());

        // the media framework prepares the file
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // The test's own prepared player is handed to the view's prepared listener, so the game
        // works with it from then on; OnLoad reports success and the 8000 ms duration.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals("OnLoad(" + h + ", true, 8000)", waitFor("OnLoad"));

        // Play with 2 asks for two loops; the test then starts its own player too, as the view and
        // the player are separate objects.
        C3JniVideoView.C3Video_Play(h, 2);
        assertTrue(GameHost.runUntil(() -> video.isPlaying(), 5000));
        player.start();
        // Seek takes seconds: 3 becomes a position of 3000 ms.
        C3JniVideoView.C3Video_Video_Seek(h, 3);
        assertTrue(GameHost.runUntil(() -> video.getCurrentPosition() == 3000, 5000));
        // Seeking the test's player is what produces OnSeekComplete, so the game is listening on
        // the player it was given.
        player.seekTo(3000);
        assertEquals("OnSeekComplete(" + h + ")", waitFor("OnSeekComplete"));
        C3JniVideoView.C3Video_Video_Pause(h);
        assertTrue(GameHost.runUntil(() -> !video.isPlaying(), 5000));
        // Stop rewinds the position to 0, while Pause above only stops playback.
        C3JniVideoView.C3Video_Video_Stop(h);
        assertTrue(GameHost.runUntil(() -> video.getCurrentPosition() == 0, 5000));

        // Volume moves in steps of 0.1 from full: one step down gives 0.9, checked within 1e-4
        // because of float rounding.
        C3JniVideoView.C3Video_Video_VolumeDown(h);
        assertTrue(GameHost.runUntil(() -> Math.abs(shadowOf(player).getLeftVolume() - 0.9f) < 1e-4, 5000));
        C3JniVideoView.C3Video_Video_ToggleMute(h);
        assertTrue(GameHost.runUntil(() -> shadowOf(player).getLeftVolume() == 0f, 5000));
        // Unmuting restores full volume 1, not the 0.9 it held before the mute.
        C3JniVideoView.C3Video_Video_ToggleMute(h); // and back on
        assertTrue(GameHost.runUntil(() -> shadowOf(player).getLeftVolume() == 1f, 5000));
        C3JniVideoView.C3Video_Video_ToggleMute(h);
        assertTrue(GameHost.runUntil(() -> shadowOf(player).getLeftVolume() == 0f, 5000));
        // A step up from muted gives 0.1.
        C3JniVideoView.C3Video_Video_VolumeUp(h);
        assertTrue(GameHost.runUntil(() -> Math.abs(shadowOf(player).getRightVolume() - 0.1f) < 1e-4, 5000));

        shadowOf(video).getOnCompletionListener().onCompletion(player); // first of the two loops: it plays again
        assertTrue(video.isPlaying());
        shadowOf(video).getOnCompletionListener().onCompletion(player); // the second ends it
        assertEquals("OnPlayComplete(" + h + ")", waitFor("OnPlayComplete"));
        // The two loops are counted by the game; looping is never switched on in the player.
        assertFalse(player.isLooping());

        // Close only hides the video; pressing skip removes both the view and the button and
        // reports a second OnPlayComplete.
        C3JniVideoView.C3Video_Video_Close(h);
        assertTrue(GameHost.runUntil(() -> video.getVisibility() == View.INVISIBLE, 5000));
        skip.performClick();
        assertNull(find(VideoView.class));
        assertNull(find(Button.class));
        assertTrue(GameHost.runUntil(() -> RelayNative.callsOf("OnPlayComplete").size() == 2, 5000));
    }
}
