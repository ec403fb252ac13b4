/*
 * Stand-in for Tencent GME voice messages (PTT; not served here). Recording captures what the device's
 * microphone hears (ITMGContext.speak: a test's own call), upload keeps the file in a cloud of this
 * stand-in, download, play and speech-to-text work on those files; every result is an event that
 * Poll() hands to the delegate, as the real engine does.
 */
package com.tencent.av.sig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class AuthBuffer {
    private static final AuthBuffer instance = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return instance;
    }

    /** The voice service's ticket: a digest of the app, room and user signed with the app key. */
    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) throws Exception {
        // Only a 32-byte SHA-256 digest, not GME's real ticket.
        return MessageDigest.getInstance("SHA-256")
                .digest((appId + "|" + roomId + "|" + openId + "|" + key).getBytes(StandardCharsets.UTF_8));
    }
}
