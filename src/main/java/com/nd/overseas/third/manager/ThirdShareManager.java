/*
 * Sharing counterpart of the login manager: it keeps one IThirdShare handler per configured share
 * platform, keyed by the Share value and built by reflection from the class name in each
 * ShareConfig. The share methods look up one handler and either delegate to it or report -10003 to
 * the callback. Lifecycle and activity-result calls fan out to every handler. The handler map is
 * null until init receives a non-empty list, and each method treats a null or empty map as nothing
 * to do.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.platform.ShareConfig;
import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.third.share.entity.ShareEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ThirdShareManager {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static ThirdShareManager instance;

    /**
     * Keyed by the Share value that Share.getShare returns. If two configs resolve to the same
     * Share, the later put replaces the earlier handler, even though the earlier one was already
     * initialised.
     */
    private Map<Share, IThirdShare> shareHandlers;

    private ThirdShareManager() {

    }

    /**
     * The check-and-create runs entirely under the class lock, so only one instance is built. The
     * inner block re-enters the same lock.
     */
    protected static ThirdShareManager getInstance() {
        synchronized (ThirdShareManager.class) {
            if (instance == null) {
                synchronized (ThirdShareManager.class) {
                    if (instance == null) {
                        instance = new ThirdShareManager();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * HashMap iteration order is unspecified, so handlers must not depend on call order.
     */
    protected void onResume(Activity activity) {
        if (shareHandlers != null && !shareHandlers.isEmpty()) {
            for (Share share : shareHandlers.keySet()) {
                IThirdShare handler = shareHandlers.get(share);
                if (handler != null) {
                    handler.onResume(activity);
                }
            }
        }
    }

    protected void onStart(Activity activity) {
        if (shareHandlers != null && !shareHandlers.isEmpty()) {
            for (Share share : shareHandlers.keySet()) {
                IThirdShare handler = shareHandlers.get(share);
                if (handler != null) {
                    handler.onStart(activity);
                }
            }
        }
    }

    protected void onStop(Activity activity) {
        if (shareHandlers != null && !shareHandlers.isEmpty()) {
            for (Share share : shareHandlers.keySet()) {
                IThirdShare handler = shareHandlers.get(share);
                if (handler != null) {
                    handler.onStop(activity);
                }
            }
        }
    }

    /**
     * A null or empty list returns early and keeps the previous map. Otherwise a fresh map
     * replaces it, and null configs are skipped.
     */
    protected void init(Context context, List<ShareConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return;
        }
        shareHandlers = new HashMap<Share, IThirdShare>();
        for (ShareConfig config : configs) {
            if (config == null) {
                continue;
            }
            Share s = Share.getShare(config.getShare());
            String className = config.getShareClassName();
            // The entity only carries the Share and the class name into createShare. The class
            // name is stored as the entity's content, and createShare reads it back from there.
            ShareEntity entity = new ShareEntity();
            entity.applyShare(s);
            entity.setContent(className);
            // A null handler, from an empty class name or a reflection failure, means the entry is
            // skipped and not stored.
            IThirdShare handler = createShare(entity);
            if (handler != null) {
                handler.init(context);
                shareHandlers.put(s, handler);
            }
        }
    }

    /**
     * When no handler matches, the callback gets -10003 with a null message and description. In
     * LoginError that value is NOT_INSTALLED_GOOGLE, so getErrorDesc would give the
     * Google-not-installed text for it.
     */
    protected void shareText(Activity cxt, Share platform, String text, ThirdShareCallback callback) {
        IThirdShare share = getShare(platform);
        if (share == null) {
            if (callback != null) {
                callback.onError(-10003, null, null);
            }
        } else {
            share.shareText(cxt, text, callback);
        }
    }

    /**
     * Uses the same lookup and -10003 rule as shareText. The title, description, image Uri and url
     * are passed to the handler unchanged.
     */
    protected void shareUrl(Activity cxt, Share platform, String title, String desc, Uri imageUrl, String url, ThirdShareCallback callback) {
        IThirdShare share = getShare(platform);
        if (share == null) {
            if (callback != null) {
                callback.onError(-10003, null, null);
            }
        } else {
            share.shareURL(cxt, title, desc, imageUrl, url, callback);
        }
    }

    /**
     * Uses the same lookup and -10003 rule. The Uri goes to the handler as given.
     */
    protected void shareImage(Activity cxt, Share platform, Uri uri, ThirdShareCallback callback) {
        IThirdShare share = getShare(platform);
        if (share == null) {
            if (callback != null) {
                callback.onError(-10003, null, null);
            }
        } else {
            share.shareImage(cxt, uri, callback);
        }
    }

    /**
     * The class named in the content must implement IThirdShare and have an accessible no-argument
     * constructor. Any reflection or cast failure is logged and returns null.
     */
    private IThirdShare createShare(ShareEntity entity) {
        if (entity == null) {
            return null;
        }
        IThirdShare platform = null;
        String className = entity.getContent();
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> cls = Class.forName(className);
                platform = (IThirdShare) cls.newInstance();
            } catch (Exception e) {
                Log.e("ThirdShareManager", "exception:"+e.getMessage());
            }
        }
        return platform;
    }

    /**
     * Returns null when there is no map, the map is empty, or the key is absent. Each share method
     * treats that null as the -10003 case.
     */
    protected IThirdShare getShare(Share platform) {
        if (shareHandlers == null || shareHandlers.isEmpty() || !shareHandlers.containsKey(platform)) {
            return null;
        }
        return shareHandlers.get(platform);
    }

    /**
     * Each handler sees every result, whatever the request code, and has to filter out the ones
     * that are not its own.
     */
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (shareHandlers != null && !shareHandlers.isEmpty()) {
            for (Share share : shareHandlers.keySet()) {
                IThirdShare handler = shareHandlers.get(share);
                if (handler != null) {
                    handler.onActivityResult(activity, requestCode, resultCode, data);
                }
            }
        }
    }

    protected void onPause(Activity activity) {
        if (shareHandlers != null && !shareHandlers.isEmpty()) {
            for (Share share : shareHandlers.keySet()) {
                IThirdShare handler = shareHandlers.get(share);
                if (handler != null) {
                    handler.onPause(activity);
                }
            }
        }
    }
}
