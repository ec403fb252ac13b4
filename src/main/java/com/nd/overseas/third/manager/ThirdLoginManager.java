/*
 * Holds one login handler per configured platform, built by reflection from class names in the
 * configuration, and routes calls to them. init turns each LoginConfig into a LoginInfo key paired
 * with an IThirdLogin instance. login looks a handler up by that exact key, while logout and the
 * lifecycle methods fan out to every handler. The map is null until init receives a non-empty
 * list, and every method treats a null or empty map as nothing to do.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.third.mode.LoginConfig;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ThirdLoginManager {

    /**
     * Created lazily by getInstance and shared by all callers for the life of the process.
     */
    private static ThirdLoginManager instance;

    /**
     * Keys are LoginInfo objects compared by identity. init replaces the whole map, and nothing
     * removes single entries.
     */
    private Map<LoginInfo, IThirdLogin> loginHandlers;

    /**
     * The whole check-and-create runs under the class lock, so only one instance is ever built.
     * The inner block re-enters the same lock.
     */
    protected static ThirdLoginManager getInstance() {
        synchronized (ThirdLoginManager.class) {
            if (instance == null) {
                synchronized (ThirdLoginManager.class) {
                    if (instance == null) {
                        instance = new ThirdLoginManager();
                    }
                }
            }
            return instance;
        }
    }

    private ThirdLoginManager() {

    }

    /**
     * Returns null when there is no map, the map is empty, or this exact key is absent. login
     * turns that null into PLATFORM_NO_SUPPORT.
     */
    protected IThirdLogin findLogin(LoginInfo platform) {
        if (loginHandlers != null && !loginHandlers.isEmpty() && loginHandlers.containsKey(platform)) {
            return loginHandlers.get(platform);
        }
        return null;
    }

    /**
     * The returned set is a view of the map, so removing an element from it also removes that
     * handler.
     */
    protected Set<LoginInfo> getLoginInfos() {
        if (loginHandlers != null) {
            return loginHandlers.keySet();
        }
        return null;
    }

    /**
     * HashMap iteration order is unspecified, so handlers must not rely on the order in which they
     * receive lifecycle events.
     */
    protected void onStop(Activity activity) {
        if (loginHandlers != null && !loginHandlers.isEmpty()) {
            for (LoginInfo p : loginHandlers.keySet()) {
                IThirdLogin login = loginHandlers.get(p);
                if (login != null) {
                    login.onStop(activity);
                }
            }
        }
    }

    protected void onStart(Activity activity) {
        if (loginHandlers != null && !loginHandlers.isEmpty()) {
            for (LoginInfo p : loginHandlers.keySet()) {
                IThirdLogin login = loginHandlers.get(p);
                if (login != null) {
                    login.onStart(activity);
                }
            }
        }
    }

    protected void onResume(Activity activity) {
        if (loginHandlers != null && !loginHandlers.isEmpty()) {
            for (LoginInfo p : loginHandlers.keySet()) {
                IThirdLogin login = loginHandlers.get(p);
                if (login != null) {
                    login.onResume(activity);
                }
            }
        }
    }

    /**
     * A null or empty list leaves the previous map, or null, untouched. An entry is skipped when
     * its config is null, when Platform.getPlatform returns null, or when createLogin cannot build
     * the class. Only the handlers that were created get init(context) and are stored.
     */
    protected void init(Context context, List<LoginConfig> configs) {
        if (configs != null && !configs.isEmpty()) {
            // A fresh map discards every handler from any earlier init.
            loginHandlers = new HashMap<LoginInfo, IThirdLogin>();
            for (LoginConfig config : configs) {
                if (config == null) {
                    continue;
                }
                Platform platform = Platform.getPlatform(config.getPlatform());
                if (platform == null) {
                    continue;
                }
                String className = config.getLoginClassName();
                LoginInfo info = new LoginInfo();
                info.setAppId(config.getAppIdKey());
                info.setPlatform(platform);
                info.setClassName(className);
                // Null here means the class name was empty or reflection failed. The entry is
                // dropped, with only a log line.
                IThirdLogin login = createLogin(info);
                if (login != null) {
                    // init runs before put, so every stored handler has been initialised. If init
                    // throws, the handler is not stored.
                    login.init(context);
                    loginHandlers.put(info, login);
                }
            }
        }
    }

    protected void logout() {
        if (loginHandlers != null && !loginHandlers.isEmpty()) {
            for (LoginInfo p : loginHandlers.keySet()) {
                IThirdLogin login = loginHandlers.get(p);
                if (login != null) {
                    login.logout();
                }
            }
        }
    }

    /**
     * Example: a new LoginInfo built with the same fields as a configured one is a different key,
     * so findLogin returns null and the callback gets onError(-10001, null, null). With a null
     * callback, that failure is silent.
     */
    protected void login(Activity cxt, LoginInfo info, ThirdLoginCallback callback) {
        IThirdLogin thirdLogin = getInstance().findLogin(info);
        if (thirdLogin == null) {
            if (callback != null) {
                callback.onError(LoginError.PLATFORM_NO_SUPPORT, null, null);
            }
        } else {
            thirdLogin.login(cxt, callback);
        }
    }

    /**
     * The named class must implement IThirdLogin and have an accessible no-argument constructor.
     * Class-not-found, instantiation and cast failures are all caught as Exception, logged, and
     * turned into null.
     */
    private IThirdLogin createLogin(LoginInfo info) {
        if (info == null) {
            return null;
        }
        IThirdLogin login = null;
        String className = info.getClassName();
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> cls = Class.forName(className);
                login = (IThirdLogin) cls.newInstance();
            } catch (Exception e) {
                Log.e("ThirdLoginManager", "exception:"+e.getMessage());
            }
        }
        return login;
    }

    /**
     * Each handler receives every result, whatever the request code.
     */
    protected void onActivityResult(Activity cxt, int requestCode, int resultCode, Intent data) {
        if (loginHandlers != null && !loginHandlers.isEmpty()) {
            for (LoginInfo p : loginHandlers.keySet()) {
                IThirdLogin login = loginHandlers.get(p);
                if (login != null) {
                    login.onActivityResult(cxt, requestCode, resultCode, data);
                }
            }
        }
    }

    protected void onPause(Activity activity) {
        if (loginHandlers != null && !loginHandlers.isEmpty()) {
            for (LoginInfo p : loginHandlers.keySet()) {
                IThirdLogin login = loginHandlers.get(p);
                if (login != null) {
                    login.onPause(activity);
                }
            }
        }
    }
}
