/*
 * Acts as the single entry point a game calls for a channel SDK. It loads the channel
 * implementation by class name through the caller's class loader, keeps it in one shared field,
 * and forwards each call to it. Account, payment, event and message calls are posted to the UI
 * thread through ThreadUtils. They wrap the caller's callback so its message and code are copied
 * across, and they report both the request and its result through AnalyHelper. Lifecycle and
 * memory callbacks reach the implementation only after init, onAppAttachBaseContext, onAppCreate
 * or a posted call has loaded it. When nothing can be loaded, calls taking a callback answer with
 * code -2, except switchAccount, which stays silent.
 */
package com.nd.union.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.overseas.util.ReflectUtils;
import com.nd.common.utils.ThreadUtils;
import com.nd.union.util.UnionTool;

public class SDKManager implements IGameSDK {

    /**
     * Fully qualified name looked up at run time. The class must be reachable from the context's
     * class loader and have an accessible no-argument constructor, because getGameSDK creates it
     * with newInstance and casts it to IGameSDK.
     */
    private static final String SDK_IMPL_NAME = "com.nd.union.impl.GameSDKImpl";

    private static SDKManager instance = null;

    /**
     * Filled lazily by getGameSDK and never cleared. Null means the load has not happened yet or
     * has failed, and every forwarding method checks for that before delegating.
     */
    private IGameSDK gameSDKImpl;

    /**
     * Kept so that a setDebug call made before the implementation exists still reaches it when
     * init runs.
     */
    private boolean debug;

    //判断init是否已经初始化
    private boolean initing;

    /**
     * Returns the one shared manager, creating it on the first call.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            synchronized (SDKManager.class){
                instance = new SDKManager();
            }
        }
        return instance;
    }

    private SDKManager(){}

    /**
     * Loads the implementation once, checking the field again under a lock on this manager. If
     * loading, instantiating or casting fails, the stack trace is printed and null is returned.
     * The field stays null, so the next call tries again. Example: with no class named
     * SDK_IMPL_NAME on the class path, every call returns null and callers report code -2.
     */
    private IGameSDK getGameSDK(Context context) {
        if (gameSDKImpl == null) {
            synchronized (this) {
                if (gameSDKImpl == null) {
                    try {
                        Class<?> clazz = context.getClassLoader().loadClass(SDK_IMPL_NAME);
                        gameSDKImpl = (IGameSDK) clazz.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return gameSDKImpl;
    }

    @Override
    public void init(final Context context, final UnionCallback<Void> callbackListener) {
        // A null callback is rejected up front because init reports its outcome only through it.
        if (callbackListener == null)
            throw new RuntimeException("init callback should not be null");
        // Wraps the caller's callback. Inside it, gameSDKImpl names the field, not the local
        // declared further down, so the result log uses whatever instance has been loaded.
        UnionCallback<Void> listener = new UnionCallback<Void>() {

            @Override
            public void callback(final int code, final Void data) {
                // A non-zero code clears the flag, so a later init runs the channel init again
                // instead of reporting instant success.
                if (code != 0) {
                    initing = false;
                }

                // The caller is answered on the UI thread whatever thread the channel used.
                // getMessage reads the message set on this wrapper, and it is copied to the
                // caller's callback before that callback is invoked.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackListener != null) {
                            callbackListener.setMessage(getMessage());
                            callbackListener.callback(code, data);
                        }

                        AnalyHelper.logOnInit(context, gameSDKImpl, "code=" + code + ",msg=" + getMessage());
                    }
                });
            }
        };

        // Loads the implementation if needed. On failure the wrapper is answered with -2 directly,
        // which still hops to the UI thread.
        IGameSDK gameSDKImpl = getGameSDK(context);
        if (gameSDKImpl == null) {
            listener.setMessage("sdk channel implementation not found");
            listener.callback(-2, null);
        } else {
            // Pushes the stored debug flag before init so the channel sees it from its first call.
            gameSDKImpl.setDebug(debug);
            // Components are initialised on the first call, or again after a failed init has reset
            // the flag.
            if (!initing) {
                ComponentManager.getInstance().init(context);
            }

            //渠道init只执行一次，重复调用时直接回调成功
            if (initing) {
                // A repeat call reports success at once, even while the first channel init is
                // still pending. For example, two init calls in a row both receive code 0 if the
                // first succeeds, and the second answer may arrive first.
                listener.callback(0, null);
            } else {
                // Set before the channel call so that an init made while this one is pending takes
                // the branch above.
                initing = true;
                gameSDKImpl.init(context, listener);
            }
        }

        // Runs on every init call, including the missing and repeat cases. It reads the field,
        // which is null when loading failed.
        AnalyHelper.logInit(context, this.gameSDKImpl, "");
    }

    @Override
    public void setDebug(boolean debug) {
        // Stored first so that an implementation loaded later receives the flag during init.
        this.debug = debug;
        if (this.gameSDKImpl != null)
            this.gameSDKImpl.setDebug(debug);
    }

    @Override
    public String getAppId() {
        // Both getters return null until an earlier call has loaded the implementation.
        return this.gameSDKImpl != null ? this.gameSDKImpl.getAppId() : null;
    }

    @Override
    public String getSubChannel() {
        return this.gameSDKImpl != null ? this.gameSDKImpl.getSubChannel() : null;
    }

    public UnionUserInfo getUserInfo() {
        // Invoked by name through ReflectUtils rather than through the IGameSDK type. The result
        // is cast to UnionUserInfo, and null comes back before loading.
        return this.gameSDKImpl != null ?
                (UnionUserInfo) ReflectUtils.callReflectMethod(this.gameSDKImpl, "getUserInfo", null) : null;
    }

    @Override
    public void login(final Context context, final UnionCallback<UnionUserInfo> loginListener) {

        // The work is posted to the UI thread, so this returns before the channel is asked. The
        // result comes only through the callback.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK gameSDKImpl = getGameSDK(context);
                if (gameSDKImpl == null) {
                    loginListener.setMessage("sdk channel implementation not found");
                    loginListener.callback(-2, null);
                } else {
                    gameSDKImpl.login(context, new UnionCallback<UnionUserInfo>() {
                        @Override
                        public void callback(int code, UnionUserInfo data) {
                            if (loginListener != null) {
                                loginListener.setMessage(getMessage());
                                loginListener.callback(code, data);
                            }

                            // The result log carries account id and platform only when the channel
                            // returned user data; otherwise the log ends with an empty tail after
                            // the message.
                            String info = data != null
                                    ? "uin=" + data.accountId + ",platform=" + data.platform
                                    : "";
                            AnalyHelper.logOnLogin(context, gameSDKImpl, "code=" + code + ",msg=" + getMessage() + "," + info);
                        }
                    });

                    // The request is logged after the channel call, so a channel that answers
                    // synchronously logs its result before its request.
                    AnalyHelper.logLogin(context, gameSDKImpl, "");
                }
            }
        });
    }

    @Override
    public void trackEvent(final Context context, final String eventType, final Bundle bundle) {
        // Nothing is reported when no implementation is loaded. The event is logged only after it
        // has been handed to the channel.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK gameSDKImpl = getGameSDK(context);
                if (gameSDKImpl != null) {
                    gameSDKImpl.trackEvent(context, eventType, bundle);

                    // The bundle is flattened with UnionTool.bundleToParamsStr only for the log
                    // line.
                    String dataStr = UnionTool.bundleToParamsStr(bundle);
                    AnalyHelper.logTrackEvent(context, gameSDKImpl, "eventType=" + eventType + ",data=" + dataStr);
                }
            }
        });

    }

    @Override
    public void logout(final Context context) {
        // As with trackEvent, a missing implementation makes this a silent no-op.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK gameSDKImpl = getGameSDK(context);
                if (gameSDKImpl != null) {
                    gameSDKImpl.logout(context);

                    AnalyHelper.logLogout(context, gameSDKImpl, "");
                }
            }
        });
    }

    @Override
    public void switchAccount(final Context context, final UnionCallback<UnionUserInfo> switchListener) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK gameSDKImpl = getGameSDK(context);
                // Unlike login, a missing implementation here produces no callback, so the caller
                // cannot wait for one in that case.
                if (gameSDKImpl != null) {
                    gameSDKImpl.switchAccount(context, new UnionCallback<UnionUserInfo>() {
                        @Override
                        public void callback(int code, UnionUserInfo data) {
                            if (switchListener != null) {
                                switchListener.setMessage(getMessage());
                                switchListener.callback(code, data);
                            }

                            String info = data != null
                                    ? "uin=" + data.accountId + ",platform=" + data.platform
                                    : "";
                            AnalyHelper.logSwitchAccount(context, gameSDKImpl, "code=" + code + ",msg=" + getMessage() + "," + info);
                        }
                    });

                    // The request is also logged with logSwitchAccount, so request and result
                    // entries differ only by their text, the request one being empty.
                    AnalyHelper.logSwitchAccount(context, gameSDKImpl, "");
                }
            }
        });
    }

    @Override
    public void charge(final Context context, final UnionPayInfo payInfo, final UnionCallback<String> payListener) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK gameSDKImpl = getGameSDK(context);
                if (gameSDKImpl == null) {
                    // Fails fast with -2 on the UI thread; nothing is logged in this case.
                    payListener.setMessage("sdk channel implementation not found");
                    payListener.callback(-2, null);
                } else {
                    gameSDKImpl.charge(context, payInfo, new UnionCallback<String>() {
                        @Override
                        public void callback(int code, String data) {
                            if (payListener != null) {
                                payListener.setMessage(getMessage());
                                payListener.callback(code, data);
                            }

                            // Example: productId p1, amount 6, serverId 2, roleId r9 and orderId
                            // o1 give ",pid=p1,am=6,sid=2,rid=r9,order=o1", appended after the
                            // channel's data. The fields are read from payInfo when the result
                            // arrives.
                            String info = ","
                                    + "pid=" + payInfo.productId + ",am=" + payInfo.amount + ",sid=" + payInfo.serverId
                                    + ",rid=" + payInfo.roleId + ",order=" + payInfo.orderId;
                            AnalyHelper.logOnCharge(context, gameSDKImpl, "code=" + code + ",msg=" + getMessage() + ",data=" + data + info);
                        }
                    });

                    // The request log uses the same fields without the leading comma and is
                    // written after the channel call returns.
                    String info = "pid=" + payInfo.productId + ",am=" + payInfo.amount + ",sid=" + payInfo.serverId
                            + ",rid=" + payInfo.roleId + ",order=" + payInfo.orderId;
                    AnalyHelper.logCharge(context, gameSDKImpl, info);
                }
            }
        });
    }

    @Override
    public boolean extraAction(final Context context, final Intent intent, final UnionCallback<String> actionListener) {
        // The return value is produced before the posted work runs, so callers get false whatever
        // the channel does.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String action = intent.getAction();
                final UnionCallback<String> callback = new UnionCallback<String>() {
                    @Override
                    public void callback(int code, String data) {
                        if (actionListener != null) {
                            actionListener.setMessage(getMessage());
                            actionListener.callback(code, data);
                        }

                        // Results of the SET_ANALY_EVENT_LISTENER action are kept out of the
                        // analytics log. Here gameSDKImpl is the field, since the local is
                        // declared later.
                        if (!"SET_ANALY_EVENT_LISTENER".equals(action)) {
                            AnalyHelper.logOnExtraAction(context, gameSDKImpl, "action=" + action + ",code=" + code + ",msg=" + getMessage());
                        }
                    }
                };

                IGameSDK gameSDKImpl = getGameSDK(context);
                if (gameSDKImpl == null) {
                    callback.setMessage("sdk channel implementation not found");
                    callback.callback(-2, null);
                } else {
                    gameSDKImpl.extraAction(context, intent, callback);
                }

                // An intent without extras logs an empty data part. The request is logged even
                // when no implementation was found.
                String params = intent.getExtras() != null ? UnionTool.bundleToParamsStr(intent.getExtras()) : "";
                AnalyHelper.logExtraAction(context, gameSDKImpl, "action=" + action + ",data=" + params);
            }
        });

        return false;

    }

    @Override
    public <T> void sendMessage(final Context context, final String action, final Bundle params, final UnionCallback<T> actionListener) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The raw type lets it be passed to the generic sendMessage. The log appends data
                // by string concatenation, so the -2 case logs "data=null".
                final UnionCallback callback = new UnionCallback<T>() {
                    @Override
                    public void callback(int code, T data) {
                        if (actionListener != null) {
                            actionListener.setMessage(getMessage());
                            actionListener.callback(code, data);
                        }

                        AnalyHelper.logOnSendMessage(context, gameSDKImpl, "code=" + code + ",msg=" + getMessage() + ",data=" + data);
                    }
                };

                // Qualified with SDKManager.this only to reach the outer method; it behaves the
                // same as the other posted calls.
                IGameSDK gameSDKImpl = SDKManager.this.getGameSDK(context);
                if (gameSDKImpl == null) {
                    callback.setMessage("sdk channel implementation not found");
                    callback.callback(-2, null);
                } else {
                    gameSDKImpl.sendMessage(context, action, params, callback);
                }

                // Logged for both outcomes, after the channel call has returned.
                String data = UnionTool.bundleToParamsStr(params);
                AnalyHelper.logSendMessage(context, gameSDKImpl, "action=" + action + ",data=" + data);
            }
        });
    }

    @Override
    public void exitGame(final Context context, final UnionCallback<Boolean> exitListener) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loaded before the wrapper is built, so the result log refers to this local
                // instance.
                final IGameSDK gameSDKImpl = getGameSDK(context);
                final UnionCallback<Boolean> actionListener = new UnionCallback<Boolean>() {

                    @Override
                    public void callback(int code, Boolean data) {
                        if (exitListener != null) {
                            exitListener.setMessage(getMessage());
                            exitListener.callback(code, data);
                        }

                        AnalyHelper.logOnExitGame(context, gameSDKImpl, "code=" + code + ",msg=" + getMessage() + ",data="+data);
                    }
                };

                // In this case only the -2 result is logged, through the wrapper, and no request
                // entry is written.
                if (gameSDKImpl == null){
                    actionListener.setMessage("sdk channel implementation not found");
                    actionListener.callback(-2,null);
                }else {
                    gameSDKImpl.exitGame(context, actionListener);
                    AnalyHelper.logExitGame(context, gameSDKImpl, "");
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // ComponentManager is told first whatever the implementation's state. The implementation
        // is reached only if something has already loaded it, because these lifecycle methods
        // never load it themselves.
        ComponentManager.getInstance().onCreate(activity, savedInstanceState);
        if (gameSDKImpl != null)
            gameSDKImpl.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onResume(Activity activity) {
        ComponentManager.getInstance().onResume(activity);
        if (gameSDKImpl != null)
            gameSDKImpl.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ComponentManager.getInstance().onPause(activity);
        if (gameSDKImpl != null)
            gameSDKImpl.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        ComponentManager.getInstance().onStart(activity);
        if (gameSDKImpl != null)
            gameSDKImpl.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        ComponentManager.getInstance().onRestart(activity);
        if (gameSDKImpl != null)
            gameSDKImpl.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ComponentManager.getInstance().onStop(activity);
        if (gameSDKImpl != null)
            gameSDKImpl.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ComponentManager.getInstance().onDestroy(activity);
        if (gameSDKImpl != null)
            gameSDKImpl.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        ComponentManager.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        if (gameSDKImpl != null)
            gameSDKImpl.onActivityResult(activity, requestCode, resultCode, intent);
    }

    /**
     * This and the remaining activity callbacks skip ComponentManager and go only to a loaded
     * implementation.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (gameSDKImpl != null)
            gameSDKImpl.onNewIntent(activity, intent);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (gameSDKImpl != null)
            gameSDKImpl.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (gameSDKImpl != null)
            gameSDKImpl.onRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (gameSDKImpl != null)
            gameSDKImpl.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (gameSDKImpl != null)
            gameSDKImpl.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (gameSDKImpl != null)
            gameSDKImpl.onBackPressed(activity);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Reports the key as unhandled when nothing is loaded.
        return gameSDKImpl != null && gameSDKImpl.onKeyDown(activity, keyCode, event);
    }

    @Override
    public void onAppCreate(Context context) {
        // Unlike the lifecycle methods, this loads the implementation if it is not loaded yet.
        IGameSDK gameSDKImpl = getGameSDK(context);
        if (gameSDKImpl != null)
            gameSDKImpl.onAppCreate(context);
    }

    @Override
    public void onAppAttachBaseContext(Context context) {

        // Called for its side effect of filling the field; the result is then read back from that
        // field.
        getGameSDK(context);

        if (this.gameSDKImpl != null)
            this.gameSDKImpl.onAppAttachBaseContext(context);
    }

    @Override
    public void onAppTerminate(Context context) {
        // This and the other application-level callbacks below are no-ops until the implementation
        // has been loaded.
        if (gameSDKImpl != null)
            gameSDKImpl.onAppTerminate(context);
    }

    @Override
    public void onTrimMemory(int level) {
        if (gameSDKImpl != null)
            gameSDKImpl.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        if (gameSDKImpl != null)
            gameSDKImpl.onLowMemory();
    }

}
