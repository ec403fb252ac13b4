/*
 * Stand-in for Tencent GME voice messages (PTT; not served here). Recording captures what the device's
 * microphone hears (ITMGContext.speak: a test's own call), upload keeps the file in a cloud of this
 * stand-in, download, play and speech-to-text work on those files; every result is an event that
 * Poll() hands to the delegate, as the real engine does.
 */
package com.tencent.TMG;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ITMGContext {
    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING
    }

    public abstract static class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    private static final ITMGContext instance = new ITMGContext();
    /** What the microphone hears while recording. */
    static String heard = "";
    private final List<Object[]> events = new ArrayList<Object[]>();
    private final ITMGPTT ptt = new ITMGPTT(this);
    private ITMGDelegate delegate;
    boolean initialized;

    public static ITMGContext GetInstance(Context context) {
        return instance;
    }

    /** The player speaks into the microphone (a test's own call). */
    public static void speak(String words) {
        heard = words;
    }

    /** @return 0, or 1003 when already initialised */
    public int Init(String appId, String openId) {
        if (initialized) {
            return 1003;
        }
        initialized = appId != null && openId != null;
        return initialized ? 0 : 7015;
    }

    public int Uninit() {
        initialized = false;
        return 0;
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    public ITMGPTT GetPTT() {
        return ptt;
    }

    /**
     * Pause and Resume only return 0; no audio is paused or resumed.
     */
    public int Pause() {
        return 0;
    }

    public int Resume() {
        return 0;
    }

    synchronized void post(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        events.add(new Object[] {type, data});
    }

    /** Hands the finished operations to the delegate. */
    public void Poll() {
        List<Object[]> ready;
        synchronized (this) {
            ready = new ArrayList<Object[]>(events);
            events.clear();
        }
        for (Object[] e : ready) {
            if (delegate != null) {
                delegate.OnEvent((ITMG_MAIN_EVENT_TYPE) e[0], (Intent) e[1]);
            }
        }
    }
}
