/*
 * Backs a user-center screen. It keeps the signed-in user's info, builds the list of third-party
 * platforms the view shows, and picks which linked account supplies the avatar and nickname. It
 * also runs the switch-account, bind-email and bind-third-party flows through dialogs. The
 * platform list comes from the app info's thirdList, or from a request when that list is not yet
 * loaded. Successful binds replace userInfo, redraw the view and set infoChanged. When the screen
 * closes, onDestroy reports the SDK's current user info to the listener, unless a switch-account
 * flow was started, which reports through its own callback.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IConfirmPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IUserCenterPresenter;
import com.nd.overseas.mvp.view.BindConfirmDialog;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.iview.IUserCenterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.Request;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.PlatformInfo;
import com.nd.overseas.third.manager.ThirdSdk;
import com.nd.overseas.util.R2UUIDManager;
import com.nd.overseas.widget.NdToast;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class UserCenterPresenter implements IUserCenterPresenter {

    private IUserCenterView mView;

    /**
     * Platforms shown by the view, in display order. It is null until initThirdPlatform's action
     * has run, and thirdFormClick indexes into it by view position.
     */
    private List<PlatformInfo> mData;

    /**
     * Set once switchAccount hands off to the SDK's switch flow. onDestroy then neither clears
     * dialogs nor reports to the listener, because the switch callback reports instead.
     */
    private boolean openSwitchDialog = false;

    /**
     * Set after an email or third-party bind succeeds. It makes onDestroy report status -17 and
     * overrides the VTC force-bind check.
     */
    private boolean infoChanged = false;

    /**
     * Snapshot taken at construction and replaced after successful binds. getDisplayInfoType,
     * getNick, getEmail and isGuest read from it rather than from the SDK.
     */
    private NdUserInfo userInfo;

    /**
     * Receives the final result, either from onDestroy or from the switch-account callback.
     */
    private NdCallbackListener<NdUserInfo> userInfoListener;

    public UserCenterPresenter(IUserCenterView view, NdCallbackListener<NdUserInfo> listener) {
        mView = view;
        userInfo = NdInternalSDK.getInstance().getUserInfo();
        userInfoListener = listener;
    }

    @Override
    public void initThirdPlatform() {
        // Both branches share this action, so the list is built the same way whether thirdList was
        // already cached or has just been fetched.
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                mData = parsePlatformList(ThirdSdk.supportThirdLoginList(),
                        NdInternalSDK.getInstance().getInternalAppInfo().thirdList);
                mView.showThirdPlatformInfo(mData);
            }
        };

        // A non-null thirdList means the list is already loaded, so no request is made and no
        // loading indicator is shown.
        if (NdInternalSDK.getInstance().getInternalAppInfo().thirdList != null) {
            action.run();
        } else {
            mView.showLoading();
            Request.getThirdLoginList(mView.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int status, Void value) {
                    mView.hideLoading();
                    // Runs even when the request failed. If thirdList is still null,
                    // parsePlatformList falls back to the app's default third-login list.
                    action.run();

                    // 网络请求失败，页面又为空，显示错误信息
                    if (NdInternalSDK.getInstance().getAppInfo().isDefaultThirdLoginEmpty()
                            && status != 0 && !TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(mView.getActivityContext(), getResult());
                    }
                }
            });
        }
    }

    @Override
    public Platform getDisplayInfoType() {
        // Returns null when no linked account matches the priority list. getDisplayAvatar maps
        // null to the guest icon, and getNick maps it to the account nickname.
        Platform type = null;

        // 有第三方账号
        HashMap<Platform, String> extraAccountList = userInfo.getThirdAccountList();
        if (!extraAccountList.isEmpty()) {
            // 根据优先级取得形象和昵称
            Platform[] defaultPriority = {
                    Platform.GOOGLE,
                    Platform.FACEBOOK,
                    Platform.LINE,
                    Platform.WE_CHAT,
                    Platform.INSTAGRAM,
                    Platform.VTC,
                    Platform.GOOGLE_GAME
            };

            // The first match wins. For example, a user linked to both FACEBOOK and LINE gets
            // FACEBOOK, because it comes earlier in the array.
            for (Platform temp : defaultPriority) {
                if (extraAccountList.containsKey(temp)) {
                    type = temp;
                    break;
                }
            }
        }

        return type;
    }

    @Override
    public int getDisplayAvatar(Platform type) {
        int result;
        // Null means no linked account was chosen, so the guest icon is used. The other icons are
        // the same ones findPlatform assigns to list entries.
        if (type == null) {
            result = Res.drawable.nd_icon_uc_guest;
        } else {
            switch (type) {
                case GOOGLE:
                    result = Res.drawable.nd_icon_uc_googleplay;
                    break;
                case FACEBOOK:
                    result = Res.drawable.nd_icon_uc_facebook;
                    break;
                case LINE:
                    result = Res.drawable.nd_icon_uc_line;
                    break;
                case WE_CHAT:
                    result = Res.drawable.nd_icon_uc_wechat;
                    break;
                case INSTAGRAM:
                    result = Res.drawable.nd_icon_uc_instagram;
                    break;
                case VTC:
                    result = Res.drawable.nd_icon_uc_vtc;
                    break;
                case GOOGLE_GAME:
                    result = Res.drawable.nd_icon_uc_google_game;
                    break;
                default:
                    result = Res.drawable.nd_icon_uc_guest;
            }
        }

        return result;
    }

    @Override
    public String getNick(Platform type) {
        // 获取形象和昵称
        HashMap<Platform, String> extraAccountList = userInfo.getThirdAccountList();
        // The name stored for that linked platform takes precedence. For a null type or an
        // unlinked platform, the account's own nickname is returned.
        if (!extraAccountList.isEmpty() && extraAccountList.containsKey(type)) {
            return extraAccountList.get(type);
        }

        return userInfo.getNickName();
    }

    @Override
    public String getEmail() {
        return userInfo.getEmail();
    }

    @Override
    public boolean isGuest() {
        return userInfo.isGuest();
    }

    @Override
    public void onDestroy() {
        // The report is skipped when a switch was started. It is also skipped in a VTC-only app
        // whose VTC bind policy is FORCE, unless infoChanged is true. In such an app, closing
        // without binding leaves dialogs and the listener untouched; after a successful bind, the
        // report goes out.
        if (!openSwitchDialog
                && (!(NdInternalSDK.getInstance().isVtcOnly() &&
                NdInternalSDK.getInstance().getAppInfo().getPlatformBindPolicy(Platform.VTC) == BindPolicy.FORCE)
                || infoChanged)){

            DialogManager.clear();

            if (userInfoListener != null) {
                // -17 tells the listener the info changed during this screen; 0 means it closed
                // unchanged. Both pass the SDK's current user info, not the userInfo field.
                if (infoChanged) {
                    userInfoListener.callback(-17, NdInternalSDK.getInstance().getUserInfo());
                } else {
                    userInfoListener.callback(0, NdInternalSDK.getInstance().getUserInfo());
                }
            }
        }
    }

    @Override
    public void switchAccount() {

        final Runnable openLoginAction = new Runnable() {
            @Override
            public void run() {
                // Set before closeDialog, so that if onDestroy runs during the close, it skips its
                // own report.
                openSwitchDialog = true;
                mView.closeDialog();
                NdInternalSDK.getInstance().switchAccount(mView.getActivityContext(), new NdCallbackListener<NdUserInfo>() {
                    @Override
                    public void callback(int status, NdUserInfo value) {
                        // The switch request's message is handed on before the status. A
                        // successful switch is reported as -16, which differs from the 0 used by
                        // onDestroy; failures pass their own status unchanged.
                        userInfoListener.setResult(getResult());
                        if (status == 0) {
                            userInfoListener.callback(-16, value);
                        } else {
                            userInfoListener.callback(status, value);
                        }
                    }
                });
            }
        };

        // Guests see a confirm dialog with the guest-logout strings and switch only on confirm.
        // Other users switch at once.
        if (userInfo.isGuest()) {
            DialogManager.showConfirmDialog(mView.getActivityContext(), 0,
                    Res.string.nd_alert_guest_logout_content, Res.string.nd_alert_guest_logout_cancel, Res.string.nd_alert_guest_logout_confirm,
                    new IConfirmPresenter() {
                        @Override
                        public void confirm() {
                            openLoginAction.run();
                        }
                    });

        } else {
            openLoginAction.run();
        }
    }

    @Override
    public void bindEmail() {

        // Only users with no email on record get the bind-email dialog; otherwise the call does
        // nothing.
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            // The Class array gives the argument types for the Object array passed beside it; here
            // there is a single listener.
            DialogManager.showDialog(BindEmailDialog.class, mView.getActivityContext(),
                    new Class[] {NdCallbackListener.class}, new Object[] {new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int status, NdUserInfo value) {
                    // On success, the returned user info replaces the snapshot, and the view
                    // redraws both the header and the platform list.
                    if (status == 0) {
                        userInfo = value;
                        mView.refreshDisplay();
                        mView.showThirdPlatformInfo(mData);
                        infoChanged = true;
                    }
                }
            }});
        }
    }

    @Override
    public void thirdFormClick(int position) {

        // position indexes mData, so the view's rows must match the list last passed to
        // showThirdPlatformInfo.
        final PlatformInfo info = mData.get(position);
        // 三方是否已经绑定
        if (userInfo == null || !userInfo.getThirdAccountList().containsKey(info.getPlatform())) {
            bindThirdForm(info);
        }
    }

    private void bindThirdForm(final PlatformInfo info) {

        String title = mView.getActivityContext().getString(Res.string.nd_alert_bind_tip_title);
        String cancelTip = mView.getActivityContext().getString(Res.string.nd_alert_bind_back);
        String confirmTip = mView.getActivityContext().getString(Res.string.nd_alert_bind_now);
        // True when there is no user info or no email on record. It is passed to the confirm
        // dialog after the three strings.
        boolean isBindEmail = userInfo == null || TextUtils.isEmpty(userInfo.getEmail()) ;

        Class cls = BindConfirmDialog.class;
        IConfirmPresenter confirmPresenter = new IConfirmPresenter() {
            @Override
            public void confirm() {

                // FACEBOOK and LINE get no loading indicator while their login runs. On success,
                // loading is shown again for every platform before the bind request.
                if (info.getPlatform() != Platform.FACEBOOK && info.getPlatform() != Platform.LINE) {
                    mView.showLoading();
                }
                ThirdSdk.login(mView.getActivityContext(), info, new ThirdLoginCallback() {
                    @Override
                    public void onSuccess(String token) {
                        mView.showLoading();
                        // The token from the third-party login is sent together with the
                        // platform's code to link the account.
                        Request.bindThirdPlatform(mView.getActivityContext(), new NdCallbackListener<Void>() {
                            @Override
                            public void callback(int status, Void value) {
                                if (status == 0) {
                                    NdToast.showToast(mView.getActivityContext(), Res.string.nd_success_bind_third_platform);
                                    // On success the loading indicator stays up, and
                                    // refreshUserInfo hides it after reloading. The stored guest
                                    // login id is deleted afterwards.
                                    refreshUserInfo();
                                    R2UUIDManager.deleteGuestLoginId(mView.getActivityContext());
                                } else {
                                    mView.hideLoading();
                                    NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                                    // Failures are also logged as analytics exceptions tagged with
                                    // the platform name and status.
                                    AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                                            new Exception("三方绑定失败\n" + info.getPlatformName() + "#" + status), "绑定第三方帐户");
                                }
                            }
                        }, info.getPlatform().getCode(), token);
                    }

                    @Override
                    public void onCancel() {
                        mView.hideLoading();
                        NdToast.showToast(mView.getActivityContext(), Res.string.nd_error_cancel);
                    }

                    @Override
                    public void onTerminate() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        mView.hideLoading();
                        // An empty message is replaced by the description LoginError gives for the
                        // code, so the toast always carries text from one of the two.
                        if (TextUtils.isEmpty(error)) {
                            error = LoginError.getErrorDesc(mView.getActivityContext(), errorCode);
                        }
                        NdToast.showToast(mView.getActivityContext(), error);
                        AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                                new Exception("三方绑定授权失败\n" + info.getPlatformName() + "#" + errorCode + "#" + error), "绑定第三方帐户");
                    }
                });
            }
        };

        DialogManager.showDialog(cls, mView.getActivityContext(),
                new Class[]{String.class, String.class, String.class, boolean.class, IConfirmPresenter.class},
                new Object[]{title, cancelTip, confirmTip, isBindEmail, confirmPresenter});
    }

    private List<PlatformInfo> parsePlatformList(Set<PlatformInfo> platformInfoSet, List<PlatformInfo> thirdList) {

        // Returns an empty list when platformInfoSet is null or nothing matches. Entries follow
        // the order of thirdList or of the default list, not the set's order.
        Vector<PlatformInfo> result = new Vector<PlatformInfo>();
        if (platformInfoSet != null) {
            // Entries from thirdList may rename the platform. The default-list branch passes no
            // name, so names there stay as they are.
            if (thirdList != null) {
                int size = thirdList.size();
                for (int i = 0; i < size; i++) {
                    PlatformInfo obj = thirdList.get(i);

                    PlatformInfo platform = findPlatform(platformInfoSet, obj.getPlatform(), obj.getPlatformName());
                    if (platform != null) {
                        result.add(platform);
                    }
                }
            } else {
                // 已经有默认值
                if (!NdInternalSDK.getInstance().getAppInfo().isDefaultThirdLoginEmpty()) {
                    // Used only when thirdList is null; each default platform is looked up in the
                    // supported set, and platforms the set lacks are dropped.
                    List<Platform> platformList = NdInternalSDK.getInstance().getAppInfo().getDefaultThirdLoginList();
                    int size = platformList.size();
                    for (int i = 0; i < size; i++) {
                        Platform platform = platformList.get(i);
                        PlatformInfo platformInfo = findPlatform(platformInfoSet, platform, null);
                        if (platformInfo != null) {
                            result.add(platformInfo);
                        }
                    }
                }
            }
        }

        return result;
    }

    private PlatformInfo findPlatform(Set<PlatformInfo> platformInfoSet, Platform platform, String platformName) {
        if (platformInfoSet != null && !platformInfoSet.isEmpty()) {
            for (PlatformInfo info : platformInfoSet) {
                // Platform values are compared by identity, and the first set entry with that
                // platform is returned.
                if (platform == info.getPlatform()) {

                    // The matched entry in the set is changed in place, so the new name and icon
                    // stay on that shared object for later lookups.
                    if (!TextUtils.isEmpty(platformName)) {
                        info.setPlatformName(platformName);
                    }

                    // The icons mirror getDisplayAvatar. A platform with no case keeps whatever
                    // icon it already had.
                    switch (platform) {
                        case GOOGLE:
                            info.setIconId(Res.drawable.nd_icon_uc_googleplay);
                            break;
                        case FACEBOOK:
                            info.setIconId(Res.drawable.nd_icon_uc_facebook);
                            break;
                        case LINE:
                            info.setIconId(Res.drawable.nd_icon_uc_line);
                            break;
                        case WE_CHAT:
                            info.setIconId(Res.drawable.nd_icon_uc_wechat);
                            break;
                        case INSTAGRAM:
                            info.setIconId(Res.drawable.nd_icon_uc_instagram);
                            break;
                        case VTC:
                            info.setIconId(Res.drawable.nd_icon_uc_vtc);
                            break;
                        case GOOGLE_GAME:
                            info.setIconId(Res.drawable.nd_icon_uc_google_game);
                            break;
                        default:
                            break;
                    }

                    return info;
                }
            }
        }

        return null;
    }

    private void refreshUserInfo() {
        Request.refreshUserInfo(mView.getActivityContext(), new NdCallbackListener<Void>() {
            // Each refreshUserInfo call creates a new listener, so the counter starts at zero.
            // Retries reuse this same instance, so the count carries across them.
            private int refreshTime = 0;

            @Override
            public void callback(int status, Void value) {
                if (status == 0) {
                    mView.hideLoading();
                    // The callback's value is Void, so the refreshed info is read back from the
                    // SDK.
                    userInfo = NdInternalSDK.getInstance().getUserInfo();
                    mView.refreshDisplay();
                    mView.showThirdPlatformInfo(mData);
                    infoChanged = true;
                } else {
                    refreshTime ++;
                    // At most three requests are made: the first plus two retries that pass this
                    // listener again. Fail, fail, succeed updates the display; three failures hide
                    // loading and show the bind-failure toast, even though the bind itself
                    // succeeded.
                    if (refreshTime >= 3) {
                        mView.hideLoading();
                        NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    } else {
                        Request.refreshUserInfo(mView.getActivityContext(), this);
                    }
                }
            }
        });
    }
}
