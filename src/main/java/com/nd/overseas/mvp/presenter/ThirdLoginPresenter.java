/*
 * Builds the list of login entries shown by a third-party login view and routes a tapped entry to
 * the right login path. initLoginPlatform fills mData from app settings, from the platforms the
 * third-party SDK supports, from a server list (fetched first when not yet loaded) and from extra
 * platforms registered with the SDK. loginItemClick then uses the tapped position in that same
 * list to choose an extend callback, guest login or third-party authorization. A successful
 * third-party login is reported through the listener given to the constructor, which is also
 * handed to the guest and fast-login dialogs.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.account.AccountPool;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IConfirmPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IThirdLoginPresenter;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.iview.IThirdLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.Request;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.PlatformInfo;
import com.nd.overseas.third.manager.ThirdSdk;
import com.nd.overseas.widget.NdToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 第三方登录
 */
public class ThirdLoginPresenter extends BaseLoginPresenter implements IThirdLoginPresenter {
    private IThirdLoginView mView;

    private NdCallbackListener<NdUserInfo> listener;
    /**
     * Entries in the order the view displays them; loginItemClick reads it by position, so it must
     * stay in step with the last list passed to showThirdLoginList.
     */
    private List<PlatformInfo> mData;

    public ThirdLoginPresenter(IThirdLoginView view, NdCallbackListener<NdUserInfo> listener) {
        mView = view;
        this.listener = listener;
    }

    @Override
    public void initLoginPlatform() {
        // When third-party login is turned off, the list holds at most the guest entry plus extend
        // entries, and the account-login area is left untouched.
        if (!NdInternalSDK.getInstance().getAppInfo().isShowThirdLogin()) {
            mData = new ArrayList<>();
            if (NdInternalSDK.getInstance().getAppInfo().isShowGuestLogin()) {
                mData.add(generateFastRegisterInfo());
            }
            appendExtendLogin();
            mView.showThirdLoginList(mData);
        } else {
            // Account login is hidden while the list is being built and shown again at the end of
            // action.
            mView.showAccountLogin(false);
            // Wrapped in a Runnable so the same steps can run either at once or after the server
            // list request returns.
            final Runnable action = new Runnable() {
                @Override
                public void run() {
                    mData = parsePlatformList(ThirdSdk.supportThirdLoginList(),
                            NdInternalSDK.getInstance().getInternalAppInfo().thirdList);

                    if (NdInternalSDK.getInstance().getAppInfo().isShowGuestLogin()) {
                        mData.add(generateFastRegisterInfo());
                    }

                    appendExtendLogin();
                    // With this setting on, the VTC entry is moved to the end; for example [VTC,
                    // GOOGLE, guest] becomes [GOOGLE, guest, VTC].
                    if (NdInternalSDK.getInstance().getAppInfo().isVtcLoginBehind()) {
                        PlatformInfo vtcInfo = null;
                        for (PlatformInfo info : mData) {
                            if (info != null && info.getPlatform() == Platform.VTC) {
                                vtcInfo = info;
                                // Removing inside the for-each is followed at once by break, so
                                // the iterator is never advanced after the list changes.
                                mData.remove(info);
                                break;
                            }
                        }

                        if (vtcInfo != null) {
                            mData.add(vtcInfo);
                        }
                    }
                    mView.showThirdLoginList(mData);
                    mView.showAccountLogin(true);
                }
            };

            // A non-null thirdList means the server list is already loaded, so the list is built
            // synchronously without a loading indicator.
            if (NdInternalSDK.getInstance().getInternalAppInfo().thirdList != null) {
                action.run();
            } else {
                mView.showLoading();
                Request.getThirdLoginList(mView.getActivityContext(), new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void aVoid) {
                        mView.hideLoading();
                        // The list is built even when the request fails; parsePlatformList then
                        // falls back to the app's default platforms or yields an empty list.
                        action.run();

                        // The server error is shown only when there is no default platform list to
                        // fall back on, the request failed and it returned a message.
                        if (NdInternalSDK.getInstance().getAppInfo().isDefaultThirdLoginEmpty() && code != 0 && !TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(mView.getActivityContext(), getResult());
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps only platforms that appear in both lists, in the order of platformList. For example, a
     * server list [LINE, GOOGLE] and supported set {GOOGLE, FACEBOOK} give [GOOGLE]. A null
     * regionList always gives an empty list.
     */
    private List<PlatformInfo> parsePlatformList(Set<PlatformInfo> regionList,
                                                 List<PlatformInfo> platformList) {
        List<PlatformInfo> list = new Vector<>();
        if (regionList != null) {
            if (platformList != null) {
                PlatformInfo item;
                int len = platformList.size();
                for (int i = 0; i < len; i++) {
                    item = platformList.get(i);
                    // The server item is replaced by the matching object from the supported set,
                    // which carries the SDK's data; the server only contributes order and display
                    // name.
                    item = findPlatform(regionList, item.getPlatform(), item.getPlatformName());
                    if (item != null) {
                        list.add(item);
                    }
                }
            } else if (!NdInternalSDK.getInstance().getAppInfo().isDefaultThirdLoginEmpty()) {
                List<Platform> defaultPlatformList = NdInternalSDK.getInstance().getAppInfo().getDefaultThirdLoginList();
                int len = defaultPlatformList.size();
                for (int i = 0; i < len; i++) {
                    Platform p = defaultPlatformList.get(i);
                    PlatformInfo item = findPlatform(regionList, p, null);
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the first set entry whose platform equals p, or null for a null or empty set or no
     * match. The matched entry is changed in place, so its name and icon stay set for later calls.
     */
    private PlatformInfo findPlatform(Set<PlatformInfo> channels, Platform p, String name) {
        if (channels != null && !channels.isEmpty()) {
            for (PlatformInfo s : channels) {
                if (p == s.getPlatform()) {
                    // An empty or null name keeps the entry's current name, which is how the
                    // default-list path calls it.
                    if (!TextUtils.isEmpty(name)) {
                        s.setPlatformName(name);
                    }
                    // Platforms without a case here keep whatever icon the entry already has.
                    switch (p) {
                        case GOOGLE:
                            s.setIconId(Res.drawable.nd_icon_login_googleplay);
                            break;
                        case FACEBOOK:
                            s.setIconId(Res.drawable.nd_icon_login_facebook);
                            break;
                        case WE_CHAT:
                            s.setIconId(Res.drawable.nd_icon_login_wechat);
                            break;
                        case LINE:
                            s.setIconId(Res.drawable.nd_icon_login_line);
                            break;
                        case INSTAGRAM:
                            s.setIconId(Res.drawable.nd_icon_login_instagram);
                            break;
                        case VTC:
                            s.setIconId(Res.drawable.nd_icon_login_vtc);
                            break;
                        case GOOGLE_GAME:
                            s.setIconId(Res.drawable.nd_icon_login_google_game);
                            break;
                    }
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * The entry's platform is left unset; loginItemClick treats a null platform as the guest
     * login.
     */
    private PlatformInfo generateFastRegisterInfo() {
        PlatformInfo guestLogin = new PlatformInfo();
        guestLogin.setPlatformName(mView.getActivityContext().getString(Res.string.nd_guest_register));
        guestLogin.setIconId(Res.drawable.nd_icon_login_guest);
        return guestLogin;
    }

    /**
     * Top entries are each inserted at index 0, so several of them end up in reverse order:
     * [A(top), B(top), C] added to [X] gives [B, A, X, C].
     */
    private void appendExtendLogin() {
        List<PlatformInfo> extendLoginList = NdInternalSDK.getInstance().getExtendPlatform();
        if (extendLoginList != null && !extendLoginList.isEmpty()) {
            if (mData == null) {
                mData = new ArrayList<PlatformInfo>();
            }
            for (PlatformInfo platformInfo : extendLoginList) {
                if (platformInfo != null) {
                    if (platformInfo.isTop()) {
                        mData.add(0, platformInfo);
                    } else {
                        mData.add(platformInfo);
                    }
                }
            }
        }
    }

    @Override
    public void loginItemClick(int id) {
        // The extend callback is checked first, so an extend entry with no platform goes to its
        // callback rather than guest login.
        PlatformInfo platformInfo = mData.get(id);
        if (platformInfo.getExtendLoginCallback() != null) {
            extendLogin(platformInfo);
        } else if (platformInfo.getPlatform() == null) {
            //游客登录
            guestLogin(mView, listener);
        } else {
            //第三方登录
            thirdLoginPre(platformInfo);
        }
    }

    private void extendLogin(final PlatformInfo platformInfo) {
        if (platformInfo != null && platformInfo.getExtendLoginCallback() != null) {
            // The loading indicator and dialog are closed before control passes to the extend
            // callback.
            mView.hideLoading();
            mView.closeDialog();
            platformInfo.getExtendLoginCallback().onFinish();
        }
    }

    /**
     * 第三方登录（Guest 账号是否提示是否替换）
     */
    private void thirdLoginPre(final PlatformInfo info) {
        // A signed-in guest must confirm replacing the guest account; cancelling does nothing and
        // leaves the dialog open.
        if (NdInternalSDK.getInstance().isGuest()) {
            DialogManager.showConfirmDialog(mView.getActivityContext(), 0, Res.string.nd_change_login_account_content,
                    Res.string.nd_alert_default_cancel_tip, Res.string.nd_alert_default_confirm_tip,
                    new IConfirmPresenter() {
                        @Override
                        public void confirm() {
                            thirdLogin(info);
                        }

                        @Override
                        public void cancel() {

                        }
                    }
            );
        } else {
            thirdLogin(info);
        }
    }


    /**
     * 第三方登录授权
     *
     * @param info 第三方登录信息
     */
    private void thirdLogin(final PlatformInfo info) {

        // For FACEBOOK and LINE no loading indicator is shown during authorization; for every
        // platform it is shown once authorization succeeds.
        if (!(info.getPlatform() == Platform.FACEBOOK || info.getPlatform() == Platform.LINE)) {
            mView.showLoading();
        }
        ThirdSdk.login(mView.getActivityContext(), info, new ThirdLoginCallback() {
            @Override
            public void onSuccess(String oAuthParams) {
                mView.showLoading();
                // The second step sends the platform code and the OAuth parameters from the
                // third-party SDK to the server to complete login.
                Request.thirdLogin(mView.getActivityContext(), new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void aVoid) {
                        // The result message is passed on before branching, so the listener has it
                        // whether login succeeds or fails.
                        listener.setResult(getResult());
                        if (code == 0) {
                            AnalyticsHelper.customEvent(mView.getActivityContext(),
                                    "ndsdk_thirdlogin_success",
                                    "第三方登录成功",
                                    "{\"source\":\"" + info.getPlatform().getName().toLowerCase() + "\"}",
                                    "第三方登录");
                            NdToast.showToast(mView.getActivityContext(), Res.string.nd_success_login);
                            // Dialogs are cleared before the listener is called back with the
                            // logged-in user.
                            DialogManager.clear();
                            listener.callback(0, NdInternalSDK.getInstance().getUserInfo());
                        } else {
                            mView.hideLoading();
                            // Failure keeps the dialog open so the user can pick another entry.
                            NdToast.httpToast(mView.getActivityContext(), this,
                                    Res.string.nd_error_login_failed);
                            AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                                    new Exception("三方登录失败\n" + info.getPlatformName() + "#" + code), "第三方登录");
                        }
                    }
                }, info.getPlatform().getCode(), oAuthParams);
            }

            @Override
            public void onCancel() {
                mView.hideLoading();
                NdToast.showToast(mView.getActivityContext(), Res.string.nd_error_cancel);
            }

            @Override
            public void onError(int errorType, String msg) {
                mView.hideLoading();
                NdToast.showToast(mView.getActivityContext(),
                        LoginError.getErrorDesc(mView.getActivityContext(), errorType));
                // The analytics message prefers the SDK's own text and falls back to the same
                // description shown in the toast.
                String message = !TextUtils.isEmpty(msg) ? msg : LoginError.getErrorDesc(mView.getActivityContext(), errorType);
                AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                        new Exception("三方登录授权失败\n" + info.getPlatformName() + "#" + errorType + "#" + message), "第三方登录");
            }

            @Override
            public void onTerminate() {
                mView.hideLoading();
            }
        });
        // The click event is logged right after authorization starts; an existing user means this
        // is an account switch, which gets a different description.
        if (NdInternalSDK.getInstance().getUserInfo() == null) {
            AnalyticsHelper.customEvent(mView.getActivityContext(),
                    "ndsdk_thirdlogin_click",
                    "点击第三方登录按钮",
                    "{\"source\":\"" + info.getPlatform().getName().toLowerCase() + "\"}",
                    "第三方登录");
        } else {
            AnalyticsHelper.customEvent(mView.getActivityContext(),
                    "ndsdk_thirdlogin_click",
                    "切换账号点击第三方登录按钮",
                    "{\"source\":\"" + info.getPlatform().getName().toLowerCase() + "\"}",
                    "第三方登录");
        }
    }

    @Override
    public void openLoginDialog() {
        AnalyticsHelper.customEvent(mView.getActivityContext(),
                "ndsdk_guest_findaccount", "点击找回游客账号", "", "游客登录");

        // The guest account recovery dialog receives the same listener, so its result reaches the
        // original caller.
        DialogManager.showDialog(GuestLoginWithAccountDialog.class,
                mView.getActivityContext(),
                true, new Class[]{NdCallbackListener.class}, new Object[]{listener});
    }

    @Override
    public void onBack() {
        // When third-party login is the main login screen, going back either closes every dialog
        // or swaps in the fast login list when saved accounts exist and that list is enabled;
        // otherwise it only steps back one dialog.
        if (NdInternalSDK.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
            if (NdInternalSDK.getInstance().getAppInfo().isShowFastLoginList() && AccountPool.hasAutoLoginAccount(mView.getActivityContext())) {
                DialogManager.clear();
                DialogManager.showDialog(FastLoginListDialog.class, mView.getActivityContext(),
                        new Class[]{boolean.class, NdCallbackListener.class},
                        new Object[]{false, listener});
            } else {
                DialogManager.clear();
            }
        } else {
            DialogManager.back();
        }
    }
}
