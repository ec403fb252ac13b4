/*
 * Wraps a push-to-talk voice SDK (ITMGContext and its PTT object) behind a string-action
 * interface: sendMessage routes each action name to a method that reads its arguments from a
 * Bundle and calls the SDK. Recording, upload, download, playback and speech-to-text finish
 * asynchronously. Each starting method stores its UnionCallback in a field, and the shared
 * dispatcherBase listener answers that stored callback when the SDK's completion event arrives.
 * initGme must run first: it initialises the SDK, registers dispatcherBase, applies an auth buffer
 * and creates the nd_gme folder under the app's external files directory, where recordings and
 * downloads are written. onDestory unregisters the listener, uninitialises the SDK and resets
 * counters and flags.
 */
package com.nd.union.component.gme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.tencent.TMG.ITMGContext;
import com.tencent.av.sig.AuthBuffer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GmeComponent implements IComponent {

    String TAG = "GmeComponent";

    /**
     * One field per asynchronous operation, filled by the method that starts it and read by
     * dispatcherBase. Only the most recent callback is kept, so a second request before the first
     * completes replaces the earlier caller's callback.
     */
    private UnionCallback<String> playCallback;

    private UnionCallback<String> uploadCallback;

    private UnionCallback<String> downloadCallback;

    private UnionCallback<String> recordCallback;

    private UnionCallback<String> stopPlayCallback;

    private UnionCallback<String> textCallback;

    private UnionCallback<String> streamRecordCallback;

    /**
     * Set by simpleRecord and streamRecord. Cleared by the record-complete and streaming-complete
     * events, stopRecord, cancelRecord and every lifecycle method; playLocalRecord refuses to play
     * while it is true.
     */
    private boolean isRecording = false;

    /**
     * Suffix for the next recording file name, shared by simple and streaming recording and
     * post-incremented on use: the first file is record1.ptt, the next record2.ptt.
     * playLocalRecord with no bundle uses recordIndex - 1 to find the latest file.
     */
    private int recordIndex = 1;

    /**
     * Suffix for the next downloaded file name, working the same way as recordIndex, so downloads
     * are named download1.ptt, download2.ptt and so on; onDestory resets it to 1.
     */
    private int downloadIndex = 1;

    /**
     * True after Init returns 0 or 1003. Only simpleRecord and streamRecord check it.
     */
    private boolean isSdkInit = false;

    /**
     * Marks that stopPlayRecord was called, so the next play-complete event also answers
     * stopPlayCallback; cleared once that callback runs and by the lifecycle methods.
     */
    private boolean isStopPlay;

    private Context mContext;

    /**
     * Single listener that initGme registers for seven event types. Each handled case logs the
     * result, returns early if its stored callback is null, and otherwise reports 0 with the
     * payload on success or -2 with a message that carries the SDK error code.
     * Streaming-is-running events reach the default branch and are ignored.
     */
    TMGDispatcherBase dispatcherBase = new TMGDispatcherBase() {
        @Override
        public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent intent) {
            // A missing "result" extra defaults to -2, so that event is treated as a failure
            // rather than a success.
            int errorcode = intent.getIntExtra("result", -2);
            // Extras are read once for every event type, even though each case uses only some of
            // them. "file_id" is the identifier that upload returns and that download and
            // speech-to-text take as input.
            final String text = intent.getStringExtra("text");
            final String recordFilePath = intent.getStringExtra("file_path");
            final String downloadFilePath = intent.getStringExtra("file_id");
            switch (eventType) {
                case ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE:
                    Log.i(TAG, String.format("ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE errorcode:%1$d", errorcode));
                    // Cleared before the callback null check, so the recording state resets even
                    // when no caller is waiting.
                    isRecording = false;
                    // A null callback returns from OnEvent altogether; the flag above has already
                    // been reset.
                    if(null == recordCallback) {
                        Log.e(TAG, "recordCallback is null");
                        return;
                    }
                    if (0 == errorcode) {
                        recordCallback.callback(0, recordFilePath);
                    } else {
                        recordCallback.callback(-2, "文件普通录制失败，错误码>" + errorcode);
                    }
                    break;
                case ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE:
                    Log.i(TAG, String.format("ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE  errorcode:%d", errorcode));
                    if(null == uploadCallback) {
                        Log.e(TAG, "uploadcallback is null");
                        return;
                    }
                    if (0 == errorcode) {
                        uploadCallback.callback(0, downloadFilePath);
                    } else {
                        uploadCallback.callback(-2, "文件上传失败，错误代码>>" + errorcode);
                    }
                    break;
                case ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE:
                    Log.i(TAG, String.format("ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE  errorcode:%d", errorcode));
                    if(null == downloadCallback) {
                        Log.e(TAG, "downloadCallback is null");
                        return;
                    }
                    if (0 == errorcode) {
                        // Success reports the local path of the downloaded file; playOnlineRecord
                        // feeds this path straight into playLocalRecord.
                        downloadCallback.callback(0, recordFilePath);
                    } else {
                        downloadCallback.callback(-2, "下载失败,错误码为>" + errorcode);
                    }
                    break;

                case ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE:
                    Log.i(TAG, String.format("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE errorcode:%d", errorcode));
                    if(null == playCallback){
                        Log.e(TAG,"playCallback is null");
                        return;
                    }
                    if (0 == errorcode) {
                        playCallback.callback(0, "播放成功");
                        // The stop callback runs after playCallback and reports the same success
                        // or failure as the play-complete event. The flag is then cleared so a
                        // later, natural playback end does not answer it again.
                        if(isStopPlay && null != stopPlayCallback){
                            stopPlayCallback.callback(0,"停止播放");
                            isStopPlay = false;
                        }
                    } else {
                        playCallback.callback(-2, "播放失败，错误码>" + errorcode);
                        if(isStopPlay && null != stopPlayCallback){
                            stopPlayCallback.callback(-2,"停止播放失败，错误码>" + errorcode);
                            isStopPlay = false;
                        }
                    }
                    break;

                case ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE:
                    Log.i(TAG, String.format("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE errorcode:%d", errorcode));
                    if(null == textCallback) {
                        Log.e(TAG, "textCallback is null");
                        return;
                    }
                    if (0 == errorcode) {
                        textCallback.callback(0, text);
                    } else {
                        textCallback.callback(-2, "转文本失败，错误码>" + errorcode);
                    }
                    break;
                case ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE:
                    Log.i(TAG, String.format("ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE  errorcode:%d", errorcode));
                    isRecording = false;
                    if(null == streamRecordCallback) {
                        Log.e(TAG, "streamRecordCallback is null");
                        return;
                    }
                    if (0 == errorcode) {
                        final String fileId = intent.getStringExtra("file_id");
                        final String filePath = intent.getStringExtra("file_path");
                        JSONObject reponse = new JSONObject();
                        try {
                            reponse.put("text",text);
                            reponse.put("downloadUrlPath",fileId);
                            reponse.put("recordFilePath",filePath);
                            streamRecordCallback.callback(0,reponse.toString());
                        } catch (JSONException e) {
                           e.printStackTrace();
                            // A JSON build failure is reported as -2 through the same callback, so
                            // the caller still gets an answer.
                            streamRecordCallback.callback(-2,"流式文件解析失败"+e.toString());
                        }

                    } else {
                        streamRecordCallback.callback(-2, "流式文件录制失败，错误码>" + errorcode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Routes an action name to its handler. Null or empty actions and all other actions return
     * false; unknown names do nothing. The generic callback is cast unchecked to
     * UnionCallback<String>, so callers must supply a String callback. stopRecord, cancelRecord,
     * pauseRecord, continueRecord, the volume and length setters, deleteFiles and the lifecycle
     * actions ignore the callback. "onDestroy" is routed to onDestory.
     */
    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle value, UnionCallback<T> callback) {
        Log.i(TAG, "gme receive message>>>>>>>>" + action);
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        switch (action) {
            case "initGme":
                initGme(context, value, (UnionCallback<String>) callback);
                break;
            case "simpleRecord":
                simpleRecord(context, (UnionCallback<String>) callback);
                break;
            case "streamRecord":
                streamRecord(context,value,(UnionCallback<String>) callback);
                break;
            case "stopRecord":
                stopRecord(context);
                break;
            case "cancelRecord":
                cancelRecord(context);
                break;
            case "pauseRecord":
                pauseRecord(context);
                break;
            case "continueRecord":
                continueRecord(context);
                break;
            case "uploadRecord":
                uploadRecord(context, value, (UnionCallback<String>) callback);
                break;
            case "downloadRecord":
                downloadRecord(context, value, (UnionCallback<String>) callback);
                break;
            case "playLocalRecord":
                playLocalRecord(context, value, (UnionCallback<String>) callback);
                break;
            case "playOnlineRecord":
                playOnlineRecord(context, value, (UnionCallback<String>) callback);
                break;
            case "stopPlayRecord":
                stopPlayRecord(context, (UnionCallback<String>) callback);
                break;
            case "setRecordVolume":
                setRecordVolume(context, value);
                break;
            case "setSpeakerVolume":
                setSpeakerVolume(context, value);
                break;
            case "getRecordVolume":
                getRecordVolume(context, (UnionCallback<String>) callback);
                break;
            case "getSpeakerVolume":
                getSpeakerVolume(context, (UnionCallback<String>) callback);
                break;
            case "getMicLevel":
                getMicLevel(context, (UnionCallback<String>) callback);
                break;
            case "getSpeakerLevel":
                getSpeakerLevel(context, (UnionCallback<String>) callback);
                break;
            case "setMaxMessageLength":
                setMaxMessageLength(context, value);
                break;
            case "speechToText":
                speechToText(context, value, (UnionCallback<String>) callback);
                break;
            case "getLength":
                getLength(context, value, (UnionCallback<String>) callback);
                break;
            case "getFileSize":
                getFileSize(context, value, (UnionCallback<String>) callback);
                break;
            case "deleteFiles":
                deleteFiles(context);
                break;
            case "onResume":
                onResume(context);
                break;
            case "onPause":
                onPause(context);
                break;
            case "onDestroy":
                onDestory(context);
                break;
        }
        return false;
    }

    /**
     * 初始化gme
     *
     * @param context  上下文
     * @param value    封装好的必要参数 appId、appKey、openId、roomId
     * @param callback 返回初始化结果
     */
    public void initGme(Context context, Bundle value, UnionCallback<String> callback) {
        // A null bundle only logs an error: the callback is never invoked and no SDK state
        // changes.
        if (null == value) {
            Log.e(TAG, "初始化参数为空");
            return;
        }
        final String appId = value.getString("appId");
        final String appKey = value.getString("appKey");
        final String openId = value.getString("openId");
        String roomID = value.getString("roomId");
        // The Init result is held until the end, and the delegate, listener and auth setup below
        // run whatever the result is.
        int errorCode = ITMGContext.GetInstance(context).Init(appId, openId);
        Log.d(TAG, "init->initFlag=" + errorCode);
        // The poll helper is created here and is paused, resumed and destroyed by onPause,
        // onResume and onDestory.
        EnginePollHelper.createEnginePollHelper();

        // The SDK's single delegate is the dispatcher's, so SDK events are passed on to whatever
        // listeners are registered with the dispatcher for each event type.
        ITMGContext.GetInstance(context).SetTMGDelegate(TMGCallbackDispatcher.getInstance().getItmgDelegate());
        // The same seven event types are removed in onDestory; keep the two lists in step when
        // adding an event.
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING, dispatcherBase);
        try {
            // appId must be a decimal integer. A NumberFormatException or any SDK exception is
            // caught and only logged, so an auth failure does not change the result reported to
            // the callback.
            final byte[] authBuffer = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(appId), roomID, openId, appKey);
            ITMGContext.GetInstance(context).GetPTT().ApplyPTTAuthbuffer(authBuffer);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "鉴权失败");
        }

        // The callback result comes only from the Init code. 1003 is handled like success, with a
        // message saying initialisation was already done; any other non-zero code sets isSdkInit
        // to false and reports -2.
        if (0 == errorCode) {
            isSdkInit = true;
            if (null != callback) {
                callback.callback(0, "初始化成功");
            }
        } else if (1003 == errorCode) {
            isSdkInit = true;
            if (null != callback) {
                callback.callback(0, "已初始化，请勿重复初始化");
            }
        } else {
            isSdkInit = false;
            if (null != callback) {
                callback.callback(-2, "初始化失败，错误码>" + errorCode);
            }
        }
        Log.d(TAG, "init->appId=" + appId + "&openId=" + openId + "&roomId=" + roomID + "&isSDkInit=" + isSdkInit);
        //创建文件夹
        File file = new File(context.getExternalFilesDir(null).getAbsoluteFile() + "/nd_gme");
        try {
            if (file.exists()) {
                if (!file.isDirectory()) {
                    file.delete();
                    file.mkdir();
                }
            } else {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件简单录制
     *
     * @param context
     */
    public void simpleRecord(Context context,  UnionCallback<String> callback) {
        Log.i(TAG, ">>>>simpleRecord");
        // When the SDK is not initialised, a supplied callback gets -2 and recording does not
        // start.
        if (!isSdkInit && null != callback) {
            callback.callback(-2, "请先调用初始化");
            return;
        }
        // Stored before StartRecording so the record-complete event can find it.
        recordCallback = callback;
        // With recordIndex at 3 this records to .../nd_gme/record3.ptt and leaves recordIndex at
        // 4.
        String filePath = context.getExternalFilesDir(null).getAbsolutePath() + "/nd_gme/record" + (recordIndex++) + ".ptt";
        ITMGContext.GetInstance(context).GetPTT().StartRecording(filePath);
        isRecording = true;
    }

    /**
     * 文件流式录制并识别
     *
     * @param context
     */
    public void streamRecord(Context context,Bundle bundle, UnionCallback<String> callback) {
        Log.i(TAG, ">>>>streamRecord");
        if (!isSdkInit && null != callback) {
            callback.callback(-2, "请先调用初始化");
            return;
        }
        // The result arrives later through the streaming-complete event as the JSON string built
        // in dispatcherBase, not through the record-complete path.
        streamRecordCallback = callback;
        // The language codes are passed to the SDK unchanged; this method does not check them for
        // null or empty.
        String sppechLanguage = bundle.getString("speechLanguage");
        String translateLanguage = bundle.getString("translateLanguage");
        Log.i(TAG,"sppechLanguage="+sppechLanguage + "   translateLanguage="+translateLanguage);
        String filePath = context.getExternalFilesDir(null).getAbsolutePath() + "/nd_gme/record" + (recordIndex++) + ".ptt";
        ITMGContext.GetInstance(context).GetPTT().StartRecordingWithStreamingRecognition(filePath,sppechLanguage,translateLanguage);
        isRecording = true;
    }


    /**
     * 停止录制
     *
     * @param context
     */
    public void stopRecord(Context context) {
        Log.i(TAG, ">>>停止录制语音");
        // The outcome of the stopped recording is reported later through the completion event to
        // the stored record or stream callback, not from here.
        ITMGContext.GetInstance(context).GetPTT().StopRecording();
        isRecording = false;
    }


    /**
     * 取消录制语音
     *
     * @param context
     */
    public void cancelRecord(Context context) {
        Log.i(TAG, "取消录制语音");
        ITMGContext.GetInstance(context).GetPTT().CancelRecording();
        // Clears the flag locally; this method sends no callback of its own.
        isRecording = false;
    }

    /**
     * 暂停录制语音
     *
     * @param context
     */
    public void pauseRecord(Context context) {
        Log.i(TAG, "暂停录制语音");
        // Pause and resume do not touch isRecording, so playback stays blocked while a recording
        // is paused.
        ITMGContext.GetInstance(context).GetPTT().PauseRecording();
    }

    /**
     * 继续录制语音
     *
     * @param context
     */
    public void continueRecord(Context context) {
        Log.i(TAG, "继续录制语音");
        ITMGContext.GetInstance(context).GetPTT().ResumeRecording();
    }

    /**
     * 上传录制好的语音
     *
     * @param context
     * @param uploadCallback
     */
    public void uploadRecord(Context context, Bundle value, UnionCallback<String> uploadCallback) {
        Log.i(TAG, ">>>>上传录制好的语音");
        // On success the upload-complete event returns the "file_id" extra, which downloadRecord
        // and speechToText take under the key "downloadUrlPath".
        this.uploadCallback = uploadCallback;
        String recordFilePath = value.getString("recordFilePath");
        ITMGContext.GetInstance(context).GetPTT().UploadRecordedFile(recordFilePath);
    }

    /**
     * 下载语音
     *
     * @param context
     * @param callback
     */
    public void downloadRecord(Context context, Bundle value, UnionCallback<String> callback) {
        Log.i(TAG, ">>>>下载录音");
        this.downloadCallback = callback;
        String downloadUrlPath = value.getString("downloadUrlPath");
        // Each download gets a new local name, e.g. download1.ptt and then download2.ptt; the path
        // is handed to the SDK, which reports it back on completion.
        final String path = context.getExternalFilesDir(null).getAbsolutePath() + "/nd_gme/download" + (downloadIndex++) + ".ptt";
        ITMGContext.GetInstance(context).GetPTT().DownloadRecordedFile(downloadUrlPath, path);
    }

    /**
     * 播放本地录音
     *
     * @param context
     * @param callback
     */
    public void playLocalRecord(Context context, Bundle value, final UnionCallback<String> callback) {
        Log.i(TAG, "播放本地录音");
        // The callback is replaced before the isRecording check, so even a refused request becomes
        // the target of the next play-complete event.
        this.playCallback = callback;//保存回调
        String filePath;
        if(null == value){
            // With no bundle, the most recently numbered recording is played: with recordIndex at
            // 4 that is record3.ptt. Before any recording, recordIndex is 1 and the name is
            // record0.ptt.
            filePath = context.getExternalFilesDir(null).getAbsolutePath() + "/nd_gme/record" + (recordIndex - 1) + ".ptt";
        }else {
            filePath = value.getString("recordFilePath");
        }
        // While recording, the caller gets -2 right away and PlayRecordedFile is not called.
        if(isRecording){
            if(null != callback){
                callback.callback(-2,"isRecording ,Please wait!");
            }
         return;
        }
        ITMGContext.GetInstance(context).GetPTT().PlayRecordedFile(filePath);
    }

    /**
     * 播放在线录制的文件，先下载
     *
     * @param context
     * @param callback
     */
    public void playOnlineRecord(final Context context,final Bundle bundle, final UnionCallback<String> callback) {
        Log.i(TAG, "播放云端录音文件");
        // Chains download and play: the wrapper callback becomes downloadCallback, and on success
        // it passes the local path to playLocalRecord with the original callback. On failure it
        // prefixes the download message and reports -2 to the original callback.
        downloadRecord(context, bundle, new UnionCallback<String>() {
            @Override
            public void callback(int result, String resultMsg) {
                if (0 == result) {
                    Bundle value = new Bundle();
                    value.putString("recordFilePath", resultMsg);
                    playLocalRecord(context,value, callback);
                } else {
                    callback.callback(-2, "播放在线语音失败," + resultMsg);
                }
            }
        });
    }


    /**
     * 停止播放语音
     *
     * @param context
     * @param stopPlayCallback
     */
    public void stopPlayRecord(Context context, UnionCallback<String> stopPlayCallback) {
        Log.i(TAG, "停止播放语音");
        // Set before StopPlayFile so that a play-complete event arriving after this call also
        // answers stopPlayCallback.
        isStopPlay = true;
        this.stopPlayCallback = stopPlayCallback;
        ITMGContext.GetInstance(context).GetPTT().StopPlayFile();
    }

    /**
     * 设置录音音量大小
     *
     * @param context
     */
    public void setRecordVolume(Context context, Bundle value) {
        Log.i(TAG, "设置录制音量");
        // Bundle.getInt returns 0 when "volume" is absent, so a missing key sets the volume to 0.
        int volume = value.getInt("volume");
        ITMGContext.GetInstance(context).GetPTT().SetMicVolume(volume);
    }

    /**
     * 设置播放音量大小
     *
     * @param context
     * @param value
     */
    public void setSpeakerVolume(Context context, Bundle value) {
        Log.i(TAG, "设置播放音量");
        int volume = value.getInt("volume");
        ITMGContext.GetInstance(context).GetPTT().SetSpeakerVolume(volume);
    }

    /**
     * 获取录音音量大小
     *
     * @param context
     * @param callback
     */
    public void getRecordVolume(Context context, UnionCallback<String> callback) {
        Log.i(TAG, "获取录制音量");
        int volume = ITMGContext.GetInstance(context).GetPTT().GetMicVolume();
        // The SDK values are returned synchronously as decimal strings with result 0, through a
        // callback that must be non-null.
        callback.callback(0, "" + volume);
    }

    /**
     * 获取播放音量大小
     *
     * @param context
     * @param callback
     */
    public void getSpeakerVolume(Context context, UnionCallback<String> callback) {
        Log.i(TAG, "获取播放音量");
        int volume = ITMGContext.GetInstance(context).GetPTT().GetSpeakerVolume();
        callback.callback(0, "" + volume);
    }

    /**
     * 获取实时麦克风音量，在录制中使用
     *
     * @param context
     * @param callback
     */
    public void getMicLevel(Context context, UnionCallback<String> callback) {
        Log.i(TAG, "获取实时麦克风音量");
        // Reads the current microphone level once; callers poll this action repeatedly to follow
        // the level during recording.
        int level = ITMGContext.GetInstance(context).GetPTT().GetMicLevel();
        if(null != callback) {
            callback.callback(0, ""+level);
        }
    }

    /**
     * 获取实时扬声器音量，在播放中使用
     *
     * @param context
     * @param callback
     */
    public void getSpeakerLevel(Context context, UnionCallback<String> callback) {
        Log.e(TAG, "获取实时扬声器音量");
        int speakerLevel = ITMGContext.GetInstance(context).GetPTT().GetSpeakerLevel();
        if(null != callback) {
            callback.callback(0, ""+speakerLevel);
        }
    }

    public void setMaxMessageLength(Context context, Bundle value) {
        Log.i(TAG, "设置语音最大长度");
        // The limit is read from the "length" key; when that key is absent, 0 is passed to the
        // SDK.
        int maxLength = value.getInt("length");
        ITMGContext.GetInstance(context).GetPTT().SetMaxMessageLength(maxLength);
    }


    /**
     * The result arrives through the speech-to-text completion event. The file id goes in under
     * "downloadUrlPath", and the two-language overload is used only when both language strings are
     * non-empty; otherwise the SDK's default-language overload is called.
     */
    public void speechToText(Context context, Bundle value, UnionCallback<String> callback) {
        this.textCallback = callback;
        String sppechLanguage = value.getString("speechLanguage");
        String translateLanguage = value.getString("translateLanguage");
        String filePath = value.getString("downloadUrlPath");
        if (!TextUtils.isEmpty(sppechLanguage) && !TextUtils.isEmpty(translateLanguage)) {
            ITMGContext.GetInstance(context).GetPTT().SpeechToText(filePath, sppechLanguage, translateLanguage);
        } else {
            ITMGContext.GetInstance(context).GetPTT().SpeechToText(filePath);
        }
    }

    public void getLength(Context context, Bundle value, UnionCallback<String> callback) {
        String filePath = value.getString("recordFilePath");
        // The SDK duration is divided by 1000 and formatted with %f, so 2500 gives "2.500000"
        // seconds.
        double duration = ITMGContext.GetInstance(context).GetPTT().GetVoiceFileDuration(filePath);
        //单位为秒
        callback.callback(0, String.format("%f", duration / 1000));
    }

    public void getFileSize(Context context, Bundle value, UnionCallback<String> callback) {
        Log.i(TAG, "获取文件大小");
        String filePath = value.getString("recordFilePath");
        // Size from the SDK as a decimal string; a null callback is skipped.
        int size = ITMGContext.GetInstance(context).GetPTT().GetFileSize(filePath);
        if(null != callback) {
            callback.callback(0, ""+size);
        }
    }

    /**
     * 删除所有文件
     *
     * @param context
     */
    public void deleteFiles(Context context) {
        // Deletes only the direct children of nd_gme, not the folder itself. Subdirectories that
        // are not empty stay, because File.delete fails on them and the result is not checked.
        // recordIndex and downloadIndex are not reset, so file numbering carries on after a
        // delete.
        if (null == context) {
            return;
        }
        String filePath = context.getExternalFilesDir(null).getAbsoluteFile() + "/nd_gme";
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        if (null == files) {
            return;
        }
        if (0 == files.length) {
            return;
        } else {
            for (File file2 : files) {
                Log.i(TAG, "delete file>>" + file2.getAbsolutePath());
                file2.delete();
            }

        }
    }

    public void getFolderSize(Context context, UnionCallback<String> callback){
        if (null == context) {
            return;
        }
        String filePath = context.getExternalFilesDir(null).getAbsoluteFile() + "/nd_gme";
        File file = new File(filePath);
        long size = 0;
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            size = file.length();
            return;
        }
    }

    /**
     * Clears both flags before resuming, so a recording that was in progress no longer blocks
     * playLocalRecord and a pending stop request is dropped.
     */
    public void onResume(Context context) {
        Log.d(TAG, "onResume");
        isRecording = false;
        isStopPlay = false;
        EnginePollHelper.resumeEnginePollHelper();
        ITMGContext.GetInstance(context).Resume();
    }

    /**
     * Like onResume, clears both flags, then pauses the poll helper and the SDK; no stored
     * callback is invoked here.
     */
    public void onPause(Context context) {
        Log.d(TAG, "onPause");
        isRecording = false;
        isStopPlay = false;
        EnginePollHelper.pauseEnginePollHelper();
        ITMGContext.GetInstance(context).Pause();
    }

    /**
     * Undoes initGme: it removes the same seven listener registrations, destroys the poll helper
     * and uninitialises the SDK. It then resets the flags and counters, so after a new initGme
     * file names start again at record1.ptt and download1.ptt.
     */
    public void onDestory(Context context) {
        Log.d(TAG, "onDestory");
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE, dispatcherBase);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING, dispatcherBase);

        EnginePollHelper.destroyEnginePollHelper();
        ITMGContext.GetInstance(context).Uninit();
        isRecording = false;
        recordIndex = 1;
        downloadIndex = 1;
        isSdkInit = false;
        isStopPlay = false;
    }

}
