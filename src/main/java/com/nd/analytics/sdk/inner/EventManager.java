/*
 * Collects analytics events for an Android app, ties them to a server session, stores them and
 * uploads them according to a posting policy. initSession records the config, may start a polling
 * upload loop on the main looper, and sends an init request. Until that request resolves, events
 * that arrive with no session id are held in a list; they are then either posted with their
 * session fields filled in or only saved. registerLifeCycle hooks activity callbacks that emit
 * first-open, session-start, session-end and page-view events, and installs a crash handler. Every
 * event passes through checkSession and then postEvent, while stored events are later sent in
 * batches by uploadDbEvent; the waitForInit flag, the waiting list and the static
 * ConstantParam.sessionId are the state these paths share.
 */
package com.nd.analytics.sdk.inner;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.model.entity.BaseEntity;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.event.BaseEvent;
import com.nd.analytics.model.event.BatchEvent;
import com.nd.analytics.model.event.CustomEvent;
import com.nd.analytics.model.event.ExceptionEvent;
import com.nd.analytics.model.event.FirstOpenEvent;
import com.nd.analytics.model.event.InitEvent;
import com.nd.analytics.model.event.LoginEvent;
import com.nd.analytics.model.event.PageViewEvent;
import com.nd.analytics.model.event.PurchaseEvent;
import com.nd.analytics.model.event.RegisterEvent;
import com.nd.analytics.model.event.SessionEndEvent;
import com.nd.analytics.model.event.SessionStartEvent;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;
import com.nd.analytics.utils.ProcessUtil;
import com.nd.common.net.request.RequestCallback;
import com.nd.common.utils.AnaLogUtil;
import com.nd.common.utils.SPSecuredUtils;
import com.nd.common.utils.TimeUtil;
import com.nd.common.utils.device.NetworkUtils;
import com.nd.common.utils.device.TelephoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its fields are read and written from lifecycle callbacks, request callbacks, the polling
 * runnable and the crash handler, so a change to one field's meaning affects all of those paths.
 */
public class EventManager {
    private static final String TAG = "NdAnalytics";
    private String externalSdkSessionId;//外部sdk init后产生的sessionId
    private String externalSdkVersion;//外部sdk版本号
    private String extra;//自定义事件扩展字段
    private PostPolicy policy;//埋点数据上传策略
    /**
     * Starts true, so events that arrive before the first init result are queued instead of each
     * starting its own init. sendInitRequest sets it true again when it sends, and it goes false
     * once init succeeds, fails or finds no network.
     */
    private boolean waitForInit = true;// 待初始化完成
    /**
     * Drained by postWaitEvents after a successful init, or by saveWaitEvents after a failure or
     * when there is no network.
     */
    private List<BaseEvent> waitForInitEvents = new ArrayList<>();// 等待初始化的事件,请求成功后再提交
    private Handler mHandler;
    /**
     * Maps a page name to the timestamp of its last pageStart. It is created lazily, and entries
     * are overwritten but never removed.
     */
    private Map<String, Long> map;
    private static EventManager instance;

    /**
     * Double-checked creation: the outer check avoids taking the lock on every call, and the inner
     * check stops two threads that both passed the outer check from building two instances.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    void initSession(final Context context, AnalyConfig config) {
        // With a null config the method returns before any field is set, so no polling loop starts
        // and no init request is sent.
        if (config == null) {
            AnaLogUtil.e(context, TAG, "init>>error:config is null");
            return;
        }
        AnaLogUtil.d(context, TAG, "init>>version=2.0.5");

        // An empty configured version falls back to the host app's version name, and that value is
        // stamped on exception events.
        if (TextUtils.isEmpty(config.getExternalSdkVersion())) {
            externalSdkVersion = TelephoneUtil.getVersionName(context);
        } else {
            externalSdkVersion = config.getExternalSdkVersion();
        }
        externalSdkSessionId = config.getExternalSdkSessionId();
        policy = config.getPolicy();
        extra = config.getExtra();

        // interval轮询上报数据
        if (policy == PostPolicy.DEFAULT || policy == PostPolicy.INTERVAL) {
            // The handler is bound to the main looper, so the polling runnable and the
            // uploadDbEvent it calls run on the UI thread.
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadDbEvent(context);
                    mHandler.postDelayed(this, policy.getTimeInterval() * 1000);
                }
            }, policy.getTimeInterval() * 1000);
        }

        // sendInitRequest calls this onSuccess before postWaitEvents, so stored events are flushed
        // first and the queued events are posted after that. On failure the queued events have
        // already been saved, and this callback only logs.
        sendInitRequest(context, new RequestCallback() {
            @Override
            public void onSuccess(String method, String resp) {
                AnaLogUtil.d(context, TAG, "init>>onSuccess::state=" + method + ";stateMsg=" + resp);
                uploadDbEvent(context);
            }

            @Override
            public void onFailed(int errorCode, Exception ex) {
                ex.printStackTrace();
                AnaLogUtil.e(context, TAG, "init>>onFailed::errorCode=" + errorCode + ";e=" + ex);
            }
        });

    }

    void registerLifeCycle(final Context context) {
        // Outside the main process nothing is registered: no lifecycle events and no crash
        // handler.
        if (!ProcessUtil.isMainProcess(context)) {
            return;
        }
        Application app = null;
        // Resolves the Application from an Activity, Service or Application. Any other context
        // must have an Application as its application context, or a RuntimeException is thrown.
        if (context instanceof Activity) {
            app = ((Activity) context).getApplication();
        } else if (context instanceof Service) {
            app = ((Service) context).getApplication();
        } else if (context instanceof Application) {
            app = (Application) context;
        } else {
            Context context1 = context.getApplicationContext();
            if (!(context1 instanceof Application)) {
                throw new RuntimeException("should pass an Application/Activity/Service context");
            }
            app = (Application) context1;
        }
        app.registerActivityLifecycleCallbacks(new MyLifeCycleCallback());
        // The previous default handler is captured before it is replaced, so a crash first saves
        // an ExceptionEvent synchronously, with handle 1, level 1, type "crash" and the extra
        // field as external type. The event is saved only, not requested. The earlier handler then
        // still runs.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // 发送崩溃日志
                new ExceptionEvent(context, e, 1, 1,
                        externalSdkVersion, "crash", extra).save();
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * Without a network this sends nothing: it saves the queued events and fails at once with code
     * -2. Otherwise it sets waitForInit, so checkSession queues events instead of starting more
     * init requests while this one is in flight.
     */
    private void sendInitRequest(final Context context, final RequestCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            saveWaitEvents();
            callback.onFailed(-2, new RuntimeException("无网络连接"));
            return;
        }
        waitForInit = true;
        InitEvent initEvent = new InitEvent(context, ConstantParam.device_type,
                externalSdkVersion, externalSdkSessionId,extra);
        // The order differs by outcome: on success the caller's callback runs before the queued
        // events are posted, and on failure the queued events are saved before the caller's
        // callback runs.
        initEvent.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(String method, String resp) {
                callback.onSuccess(method, resp);
                postWaitEvents(context);
            }

            @Override
            public void onFailed(int errorCode, Exception ex) {
                saveWaitEvents();
                callback.onFailed(errorCode, ex);
            }
        });
        initEvent.request();
    }

    /**
     * 初始化失败时保存等待的events
     */
    private void saveWaitEvents() {
        // The flag is cleared so that later events with no session make checkSession send a fresh
        // init request instead of being queued with nothing left to drain the list. Saved events
        // leave only through a later batch upload.
        waitForInit = false;
        for (BaseEvent event : waitForInitEvents) {
            event.save();
        }
        waitForInitEvents.clear();
    }

    /**
     * 提交等待的events
     *
     * @param context
     */
    private void postWaitEvents(Context context) {
        // The loop walks backwards so that remove(i) never shifts an index it has not reached yet.
        // As a result the events go out in reverse arrival order: A, B, C queued are posted as C,
        // B, A.
        waitForInit = false;
        int count = waitForInitEvents.size();
        if (count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                BaseEvent event = waitForInitEvents.remove(i);
                BaseEntity entity = event.getEntity();
                // App id, session id and identity code are always overwritten with the current
                // globals. The external sdk session id is filled in only when the event has none.
                if (entity instanceof BaseSingleEntity) {
                    BaseSingleEntity baseEntity = (BaseSingleEntity) entity;
                    baseEntity.setAppId(ConstantParam.app_id);
                    baseEntity.setSessionId(ConstantParam.sessionId);
                    baseEntity.setIdentityCode(ConstantParam.identityCode);
                    if (TextUtils.isEmpty(baseEntity.getExternalSdkSessionId())) {
                        baseEntity.setExternalSdkSessionId(externalSdkSessionId);
                    }
                }
                // Queued events are both saved and requested whatever the posting policy is.
                event.save();
                event.request();
            }
        }
    }

    /**
     * 校验是否已经初始化
     *
     * @param context
     * @param event
     */
    private void checkSession(final Context context, final BaseEvent event, final boolean immediately) {
        // When the check fails, the event is only logged and is neither saved nor queued. When
        // there is no session id, the event is queued while an init is pending; otherwise a new
        // init request is sent for this one event.
        if (AnalyticsManager.isCheck()) {
            if (TextUtils.isEmpty(ConstantParam.sessionId)) {
                if (waitForInit) {
                    waitForInitEvents.add(event);
                } else {
                    sendInitRequest(context, new RequestCallback() {
                        @Override
                        public void onSuccess(String method, String resp) {
                            AnaLogUtil.d(context, TAG, "reinit session success");
                            // postEvent checks the session id again, so if init succeeded but left
                            // it empty, the event is only saved.
                            postEvent(event, immediately);
                        }

                        @Override
                        public void onFailed(int errorCode, Exception ex) {
                            AnaLogUtil.d(context, TAG, "init session failed::errorCoded=" + errorCode + ";Exception=" + ex);
                            // A failed re-init keeps the event in storage for a later batch
                            // upload.
                            event.save();
                        }
                    });
                }
            } else {
                postEvent(event, immediately);
            }
        }else{
            AnaLogUtil.e(context,TAG,"统计sdk未初始化或配置有误，不上报");
        }
    }

    /**
     * 事件统一提交save
     *
     * @param baseEvent
     * @param immediately
     */
    private void postEvent(BaseEvent baseEvent, boolean immediately) {
        // Every branch saves the event, and a request is added only when a session exists and
        // either the policy is DEFAULT with immediately set or the policy is IMMEDIATELY. For
        // example, under DEFAULT a purchase (immediately false) is only saved, while a session
        // start is saved and sent. Under INTERVAL or RESUME events are only saved.
        if (!TextUtils.isEmpty(ConstantParam.sessionId) && policy == PostPolicy.DEFAULT && immediately) {
            baseEvent.save();
            baseEvent.request();
        } else if (!TextUtils.isEmpty(ConstantParam.sessionId) && policy == PostPolicy.IMMEDIATELY) {
            baseEvent.save();
            baseEvent.request();
        } else {
            baseEvent.save();
        }
    }

    /**
     * pageStart
     *
     * @param context
     * @param pageName          页面名称
     * @param externalSessionId 外部sessionId为空时,用外部client的
     * @param source            自定义来源
     * @param extra             扩展字段
     */
    void pageStart(Context context, String pageName, String externalSessionId, String source, String extra) {
        // Only a timestamp is recorded here; the other parameters are not used. A repeated call
        // for the same page replaces the earlier start time.
        if (map == null) {
            map = new HashMap<String, Long>();
        }
        long current = TimeUtil.getCurrentTimestamp();
        map.put(pageName, current);
    }

    /**
     * 页面结束 统计页面时长
     *
     * @param context
     * @param pageName          页面名称
     * @param externalSessionId 外部sessionId为空时,用外部client的
     * @param source            自定义来源
     * @param extra             扩展字段
     */
    void pageEnd(Context context, String pageName, String externalSessionId, String source, String extra) {
        if (map == null) {
            map = new HashMap<String, Long>();
        }
        Long start = map.get(pageName);
        // A missing or zero start means no matching pageStart, so no event is built. Because the
        // entry is not removed, a second pageEnd without a new start reuses the old timestamp.
        if (start == null || start == 0) {
            AnaLogUtil.e(context, TAG, "调用NdAnalytics.onPause前先调用调用NdAnalytics.onResume, page:" + pageName);
            return;
        }
        PageViewEvent pageViewEvent = new PageViewEvent(context, pageName, start, externalSessionId, source, extra);
        checkSession(context, pageViewEvent, false);
    }

    /**
     * 首次进入应用埋点
     *
     * @param context
     */
    private void firstOpen(Context context) {
        FirstOpenEvent openEvent = new FirstOpenEvent(context, externalSdkSessionId, extra);
        // Session and first-open events pass immediately as true, so under DEFAULT they are sent
        // at once when a session exists.
        checkSession(context, openEvent, true);
    }

    /**
     * session_start埋点
     *
     * @param context
     */
    private void sessionStart(Context context) {
        SessionStartEvent sessionStartEvent = new SessionStartEvent(context, externalSdkSessionId, extra);
        checkSession(context, sessionStartEvent, true);
    }

    /**
     * session_end 会话结束
     *
     * @param context
     */
    private void sessionEnd(Context context) {
        SessionEndEvent sessionStartEvent = new SessionEndEvent(context, externalSdkSessionId, extra);
        checkSession(context, sessionStartEvent, true);
    }

    /**
     * 登录用户埋点
     *
     * @param context
     * @param key     登录手段
     * @param id      登录用户id
     * @param sex     性别
     * @param name    用户名
     */
    void loginUser(Context context, String key, String id, String sex, String name) {
        LoginEvent event = new LoginEvent(context, key, id, sex, name);
        // Logins and registrations are sent at once under DEFAULT, like the session events.
        checkSession(context, event, true);
    }

    /**
     * 注册用户埋点
     *
     * @param context
     * @param regKey  注册手段
     * @param id      注册用户id
     * @param sex     性别
     * @param year    出生年月
     * @param name    用户名
     */
    void regUser(Context context, String regKey, String id, String sex, String year, String name) {
        RegisterEvent registerEvent = new RegisterEvent(context, regKey, id, sex, year, name);
        checkSession(context, registerEvent, true);
    }

    /**
     * 充值埋点
     *
     * @param context
     * @param orderId      订单号
     * @param payType      充值手段
     * @param paidCurrency 充值币种
     * @param paidAmount   充值法币数量
     * @param virCurrency  虚拟币种
     * @param virAmount    虚拟币数量
     * @param extra        附加键值对
     */
    void purchase(Context context, String orderId, String payType, String paidCurrency, String paidAmount, String virCurrency, String virAmount, String extra) {
        PurchaseEvent purchaseEvent = new PurchaseEvent(context, orderId, payType, paidCurrency, paidAmount, virCurrency, virAmount, extra);
        // This extra parameter shadows the extra field and is passed straight to the event.
        // Purchases are not immediate, so under DEFAULT they wait for a batch.
        checkSession(context, purchaseEvent, false);
    }

    /**
     * 自定义事件
     *
     * @param context
     * @param eventId 自定义事件id
     * @param key     key
     * @param value   value
     * @param times   次数
     * @param dur     持续时长
     */
    void customEvent(Context context, String eventId, String key, String value, String times, String dur) {
        CustomEvent customEvent = new CustomEvent(context, eventId, key, value, times, dur);
        checkSession(context, customEvent, false);
    }

    /**
     * 错误事件，错误等级为3
     *
     * @param context
     * @param ex
     * @param handle       是否handled
     * @param errorType    错误类型
     * @param externalType 外部类型
     */
    void exceptionEvent(Context context, Throwable ex, int handle, String errorType, String externalType) {
        // This overload always uses level 3, and the one below lets the caller choose the level.
        ExceptionEvent exceptionEvent = new ExceptionEvent(context, ex, handle, 3,
                externalSdkVersion, errorType, externalType);
        checkSession(context, exceptionEvent, false);
    }

    /**
     * 错误事件，指定错误等级
     *
     * @param context
     * @param ex
     * @param handle
     * @param level
     * @param exceptionType
     * @param externalExceptionType
     */
    void exceptionEvent(Context context, Throwable ex, int handle, int level, String exceptionType, String externalExceptionType) {
        ExceptionEvent exceptionEvent = new ExceptionEvent(context, ex, handle, level,
                externalSdkVersion, exceptionType, externalExceptionType);
        checkSession(context, exceptionEvent, false);
    }

    /**
     * 批量上报
     *
     * @param context
     */
    private void uploadDbEvent(final Context context) {
        AnaLogUtil.d(context, TAG, "uploadDbEvent->ConstantParam.sessionId=" + ConstantParam.sessionId);
        // With no session id, this starts an init first and retries only if a session id exists
        // after success. That guard stops the method from calling itself in an endless loop when
        // init succeeds without setting one.
        if (TextUtils.isEmpty(ConstantParam.sessionId)) {
            this.sendInitRequest(context, new RequestCallback() {
                @Override
                public void onSuccess(String method, String resp) {
                    AnaLogUtil.d(context, TAG, "init>>onSuccess::state=" + method + ";stateMsg=" + resp);
                    if (!TextUtils.isEmpty(ConstantParam.sessionId)) {
                        uploadDbEvent(context);
                    }
                }

                @Override
                public void onFailed(int errorCode, Exception ex) {
                    AnaLogUtil.e(context, TAG, "init>>onFailed::errorCode=" + errorCode + ";e=" + ex);
                }
            });
        } else {
            // Stored events are read through a callback and sent together as one BatchEvent. Error
            // code 2 is treated as having nothing to upload, and other codes are logged as read
            // failures.
            AnalyticsCipherDataHelper.getInstance(context).getEvents(new AnalyticsCipherDataHelper.QueryCallback<List<BaseSingleEntity>>() {

                @Override
                public void onSuccess(List<BaseSingleEntity> o) {
                    if (o == null) {
                        AnaLogUtil.d(context, TAG, "getEvents->result=null");
                        return;
                    }
                    int length = o.size();
                    AnaLogUtil.d(context, TAG, "getEvents->result count=" + length);
                    if (length <= 0) {
                        return;
                    }
                    new BatchEvent(context, o).request();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (errorCode == 2) {
                        AnaLogUtil.d(context, TAG, "无待上报数据");
                    } else {
                        AnaLogUtil.w(context, TAG, "数据库读取记录失败:" + errorMsg);
                    }
                }
            });
            // 处理finish掉的事件
            long lastTime = SPSecuredUtils.getLong(context, "nd_analytics_shared", "last_time", 0, true);
            uploadUnFinishEvent(context, lastTime);
        }
    }

    /**
     * finish掉的未上报posttime的事件
     *
     * @param lastTime 上次记录的时间
     */
    private void uploadUnFinishEvent(final Context context, final long lastTime) {
        // Without a session id nothing is queried.
        if (TextUtils.isEmpty(ConstantParam.sessionId)) {
            return;
        }
        AnalyticsCipherDataHelper.getInstance(context).getUnFinishEvents(new AnalyticsCipherDataHelper.QueryCallback<List<BaseSingleEntity>>() {
            @Override
            public void onSuccess(List<BaseSingleEntity> result) {
                if (result == null) {
                    AnaLogUtil.d(context, TAG, "getUnFinishEvents->result=null");
                    return;
                }
                int length = result.size();
                AnaLogUtil.d(context, TAG, "getUnFinishEvents->result count=" + length);
                if (length <= 0) {
                    return;
                }
                // The stored last time goes along with the unfinished events into their own batch
                // request.
                new BatchEvent.BatchUnFinishEvent(context, result, lastTime).request();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Code 2 means no records, so it is not logged.
                if (errorCode != 2) {
                    AnaLogUtil.w(context, TAG, "数据库读取记录失败:" + errorMsg);
                }
            }
        });
    }

    /**
     * Counts activities that are started but not yet stopped, to detect foreground and background
     * changes. Example: A starts (0 to 1, session start), B starts (1 to 2), A stops (2 to 1), B
     * stops (1 to 0, session end).
     */
    private class MyLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
        int activeActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activeActivityCount == 0) {
                // 由后台切到前台
                AnaLogUtil.d(activity, TAG, "应用由后台唤醒");
                // 首次打开应用
                if (SPSecuredUtils.getBoolean(activity, "nd_analytics_shared", "first_open", true, true)) {
                    firstOpen(activity);
                    SPSecuredUtils.putBoolean(activity, "nd_analytics_shared", "first_open", false);
                } else {
                    sessionStart(activity);
                }
            }
            activeActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AnaLogUtil.d(activity, TAG, "onActivityResumed activity=" + activity.toString());
            // The page key is the activity's simple class name, so two live instances of one class
            // share a single start time. The RESUME policy uploads stored events on every resume.
            pageStart(activity, activity.getClass().getSimpleName(), null, externalSdkSessionId, extra);
            if (policy == PostPolicy.RESUME) {
                AnaLogUtil.d(activity, TAG, "onActivityResumed policy=resume");
                uploadDbEvent(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pairs with the resume through the same simple class name to produce a page-view
            // event.
            pageEnd(activity, activity.getClass().getSimpleName(), null, externalSdkSessionId, extra);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching zero means no activity is visible, and that one transition sends
            // session-end.
            activeActivityCount--;
            if (activeActivityCount == 0) {
                // 由前台切到后台
                AnaLogUtil.d(activity, TAG, "应用切换到后台");
                sessionEnd(activity);

            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
