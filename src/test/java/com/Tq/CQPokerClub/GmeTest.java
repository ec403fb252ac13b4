/*
 * Tests voice messages through the GME component by sending actions with UnionGameSDK.sendMessage
 * and reading the "code data" that each callback returns. Before each test, a stub AccountServer
 * starts on a free port and its address goes into a system property. GameHost then resets the SDK
 * statics, installs and launches the game. After the engine initializes, the test logs in so the
 * union SDK loads its components. After each test, the account server is stopped once the SDK has
 * a session id or the wait runs out.
 */
package com.Tq.CQPokerClub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.tencent.TMG.ITMGContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.AccountServer;

/** Voice messages through the GME component, sent as the game sends them (UnionGameSDK.sendMessage). */
@RunWith(RobolectricTestRunner.class)
public class GmeTest {
    private CQ2ClientActivity game;
    private AccountServer accounts;

    @Before
    public void startGame() throws Exception {
        accounts = new AccountServer(1001, "cq-app-key");
        // start(0) lets the stub pick any free port. The property is set before the launch so that
        // the SDK started by the launch sees this address.
        System.setProperty("nd.overseas.debugUrl", accounts.start(0));
        GameHost.install();
        // Runs before the launch, so every test, not only the first, meets uninitialized SDK
        // singletons.
        GameHost.newProcess();
        game = (CQ2ClientActivity) GameHost.launch().get();
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("InitC3Engine"), 15000));
        game.doSDKLogin(); // the union SDK's init loads the components
        assertTrue(GameHost.runUntil(() -> GameHost.engineReceived("nativeChannelCommonSdkOnInit"), 10000));
    }

    @After
    public void stop() throws Exception {
        // The wait's result is ignored, so a missing session id does not fail the test. The server
        // is stopped either way.
        GameHost.runUntil(() -> com.nd.overseas.account2.SdkCore.getInstance().getSessionId() != null, 5000); // the SDK's own start settles
        accounts.stop();
    }

    /** Sends one GME action and waits for its callback; returns "code result". */
    private String send(String action, Bundle params) throws Exception {
        final List<String> heard = new ArrayList<>();
        UnionGameSDK.sendMessage(game, action, params, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                heard.add(code + " " + data);
            }
        });
        assertTrue(action + " answered", GameHost.runUntil(() -> !heard.isEmpty(), 5000));
        return heard.get(0);
    }

    /**
     * Takes alternating keys and values. args("appId", "1400000001", "roomId", "table-3") gives a
     * bundle of two strings. An odd count throws on the missing value.
     */
    private static Bundle args(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        return b;
    }

    private void sendOnly(String action, Bundle params) throws Exception {
        UnionGameSDK.sendMessage(game, action, params, null);
        // The condition is never true, so this just turns the main looper for the whole 100 ms
        // budget, five rounds, and returns false.
        GameHost.runUntil(() -> false, 100);
    }

    @Test
    public void aRecordBeforeInitIsRefusedAndLeavesNothingRecording() throws Exception {
        // Code -2 is returned for a record attempted before initGme.
        assertEquals("-2 请先调用初始化", send("simpleRecord", null));

        // the refused record left nothing recording: after init a voice message plays at once
        send("initGme", args("appId", "1400000001", "appKey", "gme-key", "openId", "player-7", "roomId", "table-3"));
        File voice = new File(game.getExternalFilesDir(null), "voice.ptt");
        // The playback check needs a local file to play, so the test writes one.
        java.nio.file.Files.write(voice.toPath(), "all in".getBytes("UTF-8"));
        assertEquals("0 播放成功", send("playLocalRecord", args("recordFilePath", voice.getPath())));
    }

    @Test
    public void aVoiceMessageIsRecordedUploadedDownloadedPlayedAndReadAsText() throws Exception {
        assertEquals("0 初始化成功", send("initGme", args("appId", "1400000001", "appKey", "gme-key", "openId", "player-7", "roomId", "table-3")));

        // Sets the words a recording picks up. They come back later from speechToText.
        ITMGContext.speak("all in");
        final List<String> recorded = new ArrayList<>();
        UnionGameSDK.sendMessage(game, "simpleRecord", null, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                recorded.add(code + " " + data);
            }
        });
        // stopRecord ends the recording, and only then does the simpleRecord callback fire, with
        // code 0 and the path of record1.ptt.
        sendOnly("stopRecord", null);
        assertTrue(GameHost.runUntil(() -> !recorded.isEmpty(), 5000));
        assertTrue(recorded.get(0), recorded.get(0).startsWith("0 ") && recorded.get(0).endsWith("/nd_gme/record1.ptt"));
        // Dropping the leading "0 " leaves the recorded file's path.
        String recordPath = recorded.get(0).substring(2);
        assertTrue(new File(recordPath).exists());
        // The size is 6, the byte length of "all in".
        assertEquals("0 6", send("getFileSize", args("recordFilePath", recordPath)));
        assertTrue(send("getLength", args("recordFilePath", recordPath)).startsWith("0 0.6"));

        String uploaded = send("uploadRecord", args("recordFilePath", recordPath));
        assertTrue(uploaded, uploaded.startsWith("0 gme://"));
        String fileId = uploaded.substring(2);
        String downloaded = send("downloadRecord", args("downloadUrlPath", fileId));
        assertTrue(downloaded, downloaded.startsWith("0 ") && downloaded.endsWith("/nd_gme/download1.ptt"));
        assertEquals("0 播放成功", send("playLocalRecord", args("recordFilePath", downloaded.substring(2))));
        assertEquals("0 all in", send("speechToText", args("downloadUrlPath", fileId)));
    }

    @Test
    public void aStreamedRecordComesBackWithItsTextAndTheVolumesAreKept() throws Exception {
        send("initGme", args("appId", "1400000001", "appKey", "gme-key", "openId", "player-7", "roomId", "table-3"));
        ITMGContext.speak("nice hand");
        final List<String> streamed = new ArrayList<>();
        UnionGameSDK.sendMessage(game, "streamRecord", args("speechLanguage", "en-US", "translateLanguage", "en-US"), new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                streamed.add(code + " " + data);
            }
        });
        sendOnly("stopRecord", null);
        assertTrue(GameHost.runUntil(() -> !streamed.isEmpty(), 5000));
        // The streamed result, after its leading "0 ", is a JSON object with the recognized text
        // and the upload id.
        JSONObject result = new JSONObject(streamed.get(0).substring(2));
        assertEquals("nice hand", result.getString("text"));
        assertTrue(result.getString("downloadUrlPath").startsWith("gme://"));

        // The volume is put in as an int, which args cannot do because it stores only strings.
        // setSpeakerVolume has no callback, and getSpeakerVolume then reads back 40.
        Bundle volume = new Bundle();
        volume.putInt("volume", 40);
        sendOnly("setSpeakerVolume", volume);
        assertEquals("0 40", send("getSpeakerVolume", null));
    }
}
