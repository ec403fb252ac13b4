/*
 * Stand-in for Tencent GME voice messages (PTT; not served here). Recording captures what the device's
 * microphone hears (ITMGContext.speak: a test's own call), upload keeps the file in a cloud of this
 * stand-in, download, play and speech-to-text work on those files; every result is an event that
 * Poll() hands to the delegate, as the real engine does.
 */
package com.tencent.TMG;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Recording, upload, download and speech-to-text here move the UTF-8 bytes of ITMGContext.heard
 * between files and the in-memory cloud map, and each call posts its completion event through the
 * context instead of touching audio hardware.
 */
public class ITMGPTT {
    private static final int ERR_NOT_INIT = 1004;
    private static final int ERR_FILE = 32775;
    private final ITMGContext context;
    /** file id -> voice, the stand-in's cloud */
    private final Map<String, byte[]> cloud = new ConcurrentHashMap<String, byte[]>();
    private String recordingPath;
    private boolean streaming;
    private String playing;
    private int micVolume = 100, speakerVolume = 100, maxLength = 60000;

    ITMGPTT(ITMGContext context) {
        this.context = context;
    }

    public int ApplyPTTAuthbuffer(byte[] authBuffer) {
        return authBuffer != null && authBuffer.length > 0 ? 0 : ERR_NOT_INIT;
    }

    public int StartRecording(String path) {
        if (!context.initialized) {
            return ERR_NOT_INIT;
        }
        recordingPath = path;
        streaming = false;
        return 0;
    }

    public int StartRecordingWithStreamingRecognition(String path, String speechLanguage, String translateLanguage) {
        int result = StartRecording(path);
        streaming = result == 0;
        return result;
    }

    public int StopRecording() {
        if (recordingPath == null) {
            return ERR_NOT_INIT;
        }
        String path = recordingPath;
        recordingPath = null;
        byte[] voice = ITMGContext.heard.getBytes(StandardCharsets.UTF_8);
        int result = write(path, voice) ? 0 : ERR_FILE;
        Intent data = new Intent().putExtra("result", result).putExtra("file_path", path);
        if (streaming) {
            String fileId = upload(voice);
            context.post(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
                    data.putExtra("text", ITMGContext.heard).putExtra("file_id", fileId));
        } else {
            context.post(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, data);
        }
        return 0;
    }

    public int CancelRecording() {
        recordingPath = null;
        return 0;
    }

    public int PauseRecording() {
        return recordingPath == null ? ERR_NOT_INIT : 0;
    }

    public int ResumeRecording() {
        return recordingPath == null ? ERR_NOT_INIT : 0;
    }

    public int UploadRecordedFile(String path) {
        byte[] voice = read(path);
        Intent data = new Intent().putExtra("file_path", path);
        if (voice == null) {
            data.putExtra("result", ERR_FILE);
        } else {
            data.putExtra("result", 0).putExtra("file_id", upload(voice));
        }
        context.post(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, data);
        return 0;
    }

    public int DownloadRecordedFile(String fileId, String path) {
        byte[] voice = fileId == null ? null : cloud.get(fileId);
        int result = voice != null && write(path, voice) ? 0 : ERR_FILE;
        context.post(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
                new Intent().putExtra("result", result).putExtra("file_path", path).putExtra("file_id", fileId));
        return 0;
    }

    public int PlayRecordedFile(String path) {
        int result = read(path) != null ? 0 : ERR_FILE;
        playing = result == 0 ? path : null;
        context.post(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
                new Intent().putExtra("result", result).putExtra("file_path", path));
        return 0;
    }

    public int StopPlayFile() {
        playing = null;
        return 0;
    }

    public int SpeechToText(String fileId) {
        byte[] voice = fileId == null ? null : cloud.get(fileId);
        Intent data = new Intent().putExtra("file_id", fileId).putExtra("result", voice == null ? ERR_FILE : 0);
        if (voice != null) {
            // Speech-to-text here only decodes the stored bytes back into text, unlike GME, whose
            // service recognizes the actual speech in the file.
            data.putExtra("text", new String(voice, StandardCharsets.UTF_8));
        }
        context.post(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, data);
        return 0;
    }

    public int SpeechToText(String fileId, String speechLanguage, String translateLanguage) {
        return SpeechToText(fileId);
    }

    public int SetMicVolume(int volume) {
        micVolume = volume;
        return 0;
    }

    public int SetSpeakerVolume(int volume) {
        speakerVolume = volume;
        return 0;
    }

    public int GetMicVolume() {
        return micVolume;
    }

    public int GetSpeakerVolume() {
        return speakerVolume;
    }

    /** The microphone's level: the volume while recording, else silence. */
    public int GetMicLevel() {
        return recordingPath == null ? 0 : micVolume;
    }

    public int GetSpeakerLevel() {
        return playing == null ? 0 : speakerVolume;
    }

    public int SetMaxMessageLength(int milliseconds) {
        maxLength = milliseconds;
        return 0;
    }

    /** @return milliseconds: a tenth of a second for each byte of voice */
    public int GetVoiceFileDuration(String path) {
        byte[] voice = read(path);
        // The duration is made up from the byte count and capped by SetMaxMessageLength, so 5
        // bytes give 500 ms, whereas GME reports the recording's real length.
        return voice == null ? 0 : Math.min(maxLength, voice.length * 100);
    }

    public int GetFileSize(String path) {
        byte[] voice = read(path);
        return voice == null ? 0 : voice.length;
    }

    private String upload(byte[] voice) {
        String fileId = "gme://ptt/" + UUID.randomUUID();
        cloud.put(fileId, voice);
        return fileId;
    }

    private static boolean write(String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] read(String path) {
        try {
            return path == null ? null : Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return null;
        }
    }
}
