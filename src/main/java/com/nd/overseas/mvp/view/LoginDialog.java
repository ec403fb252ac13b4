/*
 * Account login screen combining a username and password form, a drop-down of earlier logins, and
 * entries for fast registration, guest login, a third-party list, Google, Facebook and a
 * forgotten-password link. onCreate runs initView, which builds the AccountLoginPresenter and
 * applies the app configuration, then bindEvent, then initData, which asks the presenter for
 * history and third-party entries. The presenter answers through AccountLoginView callbacks such
 * as setHistoryAdapter, setUserName and showThirdLoginList, and onClick forwards taps to presenter
 * actions. Editing the account field clears the password, so a presenter filling both fields must
 * set the username first.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.login.presenter.AccountLoginPresenter;
import com.nd.overseas.ui.view.LoginPageView;
import com.nd.overseas.mvp.view.contract.AccountLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.ui.adapter.HistoryAdapter;

import java.util.List;

/**
 * @desc : 登录对话框
 */

public class LoginDialog extends BaseDialog implements AccountLoginView, View.OnClickListener {

    private LoginPageView mPresenter;
    private NdCallbackListener<NdUserInfo> listener;
    /**
     * Account handed to loadLoginHistory in initData; RegisterDialog opens this dialog with an
     * empty string here.
     */
    private String mSpecialLoginAccount;
    //快速注册
    private View mLayoutRegister;
    //游客登陆
    private LinearLayout mLayoutGuest;
    //第三方登录
    private LinearLayout mLayoutThirdLogin;

    //输入框下拉图标
    private ImageView mIvPullDown;
    //登录
    private Button mBtnLogin;
    //用户输入框
    private EditText mEtLoginAccount;
    //密码输入框
    private EditText mEtLoginPassword;
    //登陆历史列表
    private ListView mLvLoginHistory;
    //登陆历史
    private View mLayoutLoginHistory;
    //无登陆删除提示
    private View mLoginHistoryNoContent;
    //版本
    private TextView versionTv;
    private View forgetPwd;
    /**
     * Google and Facebook entries captured by showThirdLoginList and passed to the presenter on
     * the matching click; they stay null until a matching entry arrives.
     */
    private LoginInfo mGoogleInfo;
    private LoginInfo mFacebookInfo;
    private LinearLayout mLayoutFb;
    private LinearLayout mLayoutGoogle;

    public LoginDialog(Activity context, NdCallbackListener<NdUserInfo> listener, String specialLoginAccount) {
        super(context);
        this.listener = listener;
        this.mSpecialLoginAccount = specialLoginAccount;
    }

    private void bindEvent() {
        mIvPullDown.setOnClickListener(this);
        mLayoutRegister.setOnClickListener(this);
        mLayoutGuest.setOnClickListener(this);
        // The third-party, Facebook and Google containers are optional in the layout and so are
        // null-checked; the other views are expected to exist and would throw here if missing.
        if (mLayoutThirdLogin != null) {
            mLayoutThirdLogin.setOnClickListener(this);
        }
        if (mLayoutFb != null) {
            mLayoutFb.setOnClickListener(this);
        }
        if (mLayoutGoogle != null) {
            mLayoutGoogle.setOnClickListener(this);
        }
        mEtLoginAccount.setOnClickListener(this);
        mEtLoginPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    private void initData() {

        mPresenter.loadLoginHistory(mSpecialLoginAccount);

        // The third-party list is only requested when the layout has at least one Google or
        // Facebook slot to show it in.
        if (mLayoutGoogle != null || mLayoutFb != null) {
            mPresenter.loadThirdLoginList();
        }

        listenerInputChanged();
    }

    private void initView() {

        // Runs before the other lookups but after setContentView, because it searches the inflated
        // layout for the close icon.
        setCloseBtnUI();

        //控制器类
        mPresenter = new AccountLoginPresenter(this, listener);
        //快速注册链接
        mLayoutRegister = findViewById(Res.id.nd_tv_fast_register_link);
        //游客登陆
        mLayoutGuest = (LinearLayout) findViewById(Res.id.nd_tv_guest_link);
        //第三方登录的布局
        mLayoutThirdLogin = (LinearLayout) findViewById(Res.id.nd_login_third_login);
        mLayoutFb = (LinearLayout) findViewById(Res.id.nd_ll_fb);
        mLayoutGoogle = (LinearLayout) findViewById(Res.id.nd_ll_google);
        //输入框下拉图标
        mIvPullDown = (ImageView) findViewById(Res.id.nd_iv_pull_down);
        //登录
        mBtnLogin = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        //用户输入框
        mEtLoginAccount = (EditText) findViewById(Res.id.nd_et_login_account);
        //密码输入框
        mEtLoginPassword = (EditText) findViewById(Res.id.nd_et_login_password);
        //登陆历史列表
        mLvLoginHistory = (ListView) findViewById(Res.id.nd_lv_login_history);
        //登陆历史
        mLayoutLoginHistory = findViewById(Res.id.nd_layout_login_history);
        // The history drop-down and its empty-state text start hidden; the pull-down arrow and
        // setNoLoginHistory reveal them later.
        mLayoutLoginHistory.setVisibility(View.GONE);
        //无登陆删除提示
        mLoginHistoryNoContent = findViewById(Res.id.nd_tv_login_history_no_content);
        mLoginHistoryNoContent.setVisibility(View.GONE);
        // Each touch event on the empty-state text is turned into a click and consumed, so it
        // never reaches the views behind the drop-down.
        mLoginHistoryNoContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                return true;
            }
        });

        // Fast registration and guest links follow the app configuration; unlike the third-party
        // container these two views are required.
        if (SdkCore.getInstance().getAppInfo().isShowFastLogin()) {
            //显示快速注册
            mLayoutRegister.setVisibility(View.VISIBLE);
        } else {
            //不显示快速注册
            mLayoutRegister.setVisibility(View.GONE);
        }

        if (SdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
            //显示游客登录
            mLayoutGuest.setVisibility(View.VISIBLE);
        } else {
            //不显示游客登录
            mLayoutGuest.setVisibility(View.GONE);
        }

        if (mLayoutThirdLogin != null) {
            //是否展示第三方登录列表
            if (SdkCore.getInstance().getAppInfo().isShowThirdLogin()) {
                mLayoutThirdLogin.setVisibility(View.VISIBLE);
            } else {
                mLayoutThirdLogin.setVisibility(View.GONE);
            }
        }

        versionTv = (TextView) findViewById(Res.id.nd_login_tv_version);
        versionTv.setText("V2.3.5.210426");

        ImageView ivLogo = (ImageView) findViewById(Res.id.nd_iv_logo);
        if (ivLogo != null && SdkCore.getInstance().getAppInfo().isShowOfficialLogo()) {
            ivLogo.setImageResource(Res.drawable.nd_icon_nd_official_logo);
        }

        forgetPwd = findViewById(Res.id.nd_forget_pwd);
        // The forgotten-password link appears only when app info exists and carries a non-empty
        // URL; otherwise it is hidden and gets no click handler.
        if (SdkCore.getInstance().getAppInfo() != null && !TextUtils.isEmpty(SdkCore.getInstance().getAppInfo().getForgetPwdUrl())) {
            // 显示忘记密码
            forgetPwd.setVisibility(View.VISIBLE);
            forgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.openForgetPassword();
                }
            });
        } else {
            forgetPwd.setVisibility(View.GONE);
        }
    }

    /**
     * 移动光标到输入框末尾
     *
     * @param editText
     */
    private void moveCursor(EditText editText) {
        String text = editText.getText().toString();
        // Setting the selection to the text length puts the cursor after the last character, e.g.
        // index 5 for "alice"; an empty field is left unchanged.
        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(text.length());
        }
    }

    /**
     * 在不支持游客登录、不支持快速注册、不支持关闭的情况下
     * 默认直登模式为账号登录
     */
    private void setCloseBtnUI() {

        //已经登录了的时候不处理
        if (SdkCore.getInstance().getUserInfo() != null) {
            // With a user already logged in, the close button is always kept.
            return;
        }

        //不显示关闭按钮、快速注册，游客登录
        if ((!SdkCore.getInstance().getAppInfo().isShowLoginCloseIcon()
                && !SdkCore.getInstance().getAppInfo().isShowFastLoginList()
                && SdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.ACCOUNT)) {

            // All three conditions must hold before the close icon is removed: close icon
            // disabled, fast-login list disabled, and account login as the main login type.
            View layoutClose = findViewById(Res.id.nd_iv_dialog_close);
            if (layoutClose != null) {
                layoutClose.setVisibility(View.GONE);
            }

        }
    }

    private void setRotationSdk11(boolean popupShowing) {
        if (popupShowing) {
            mIvPullDown.setRotation(180);
        } else {
            mIvPullDown.setRotation(0);
        }
    }

    @Override
    public void changeLayoutLoginHistoryVisibility(boolean isVisibility) {

        mLayoutLoginHistory.setVisibility(isVisibility ? View.VISIBLE : View.GONE);

        // Below API level 11, a zero-length RotateAnimation with fillAfter keeps the arrow turned;
        // newer versions set the rotation property directly. Either way, a visible list leaves the
        // arrow at 180 degrees and a hidden one at 0.
        if (Build.VERSION.SDK_INT < 11) {
            RotateAnimation animation = new RotateAnimation(0.0f, isVisibility ? 180.0f : 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            mIvPullDown.startAnimation(animation);
        } else {
            setRotationSdk11(isVisibility);
        }

    }

    @Override
    public void clearPassword() {
        mEtLoginPassword.setText("");
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean getLayoutLoinHistoryVisibility() {
        return (mLayoutLoginHistory.getVisibility() == View.VISIBLE);
    }

    @Override
    public String getPassword() {
        return mEtLoginPassword.getText().toString();
    }

    @Override
    public EditText getPasswordEt() {
        return mEtLoginPassword;
    }

    @Override
    public String getUserName() {
        return mEtLoginAccount.getText().toString();
    }

    @Override
    public EditText getUserNameEt() {
        return mEtLoginAccount;
    }

    public void hideInput() {
        // Any failure while hiding the keyboard is swallowed and the click carries on.
        try {
            InputMethodManager manager
                    = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when an input method is active and the account field is
            // attached to a window, since a null window token cannot be used.
            if (manager.isActive() && mEtLoginAccount.getWindowToken() != null) {
                manager.hideSoftInputFromWindow(mEtLoginAccount.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {
        }
    }

    public void listenerInputChanged() {
        mEtLoginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the account field closes the history drop-down.
                if (hasFocus == false) {
                    changeLayoutLoginHistoryVisibility(false);
                }
            }
        });

        mEtLoginAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    changeLayoutLoginHistoryVisibility(false);
                }
                // Returning false lets the editor's default Next handling still run after the list
                // is closed.
                return false;
            }
        });

        mEtLoginAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the account text, typed or set through setUserName, wipes the
                // password, so callers filling both fields must set the username first.
                clearPassword();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onBack() {
        // Back handling is delegated entirely to the presenter.
        mPresenter.onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_tv_fast_register_link) {
            mPresenter.doRegister();
        } else if (id == Res.id.nd_tv_guest_link) {
            //显示游客登陆
            mPresenter.doGuest();
        } else if (id == Res.id.nd_ll_fb) {
            //Facebook登录
            mPresenter.doThirdPlatformLogin(mFacebookInfo);
        } else if (id == Res.id.nd_ll_google) {
            //Google登录
            mPresenter.doThirdPlatformLogin(mGoogleInfo);
        } else if (id == Res.id.nd_login_third_login) {
            //第三方登录
            mPresenter.doThirdLogin();
        } else if (id == Res.id.nd_iv_pull_down) {
            // Hides the keyboard, toggles the history list against its current state, and keeps
            // focus on the account field with the cursor at the end of its text.
            hideInput();
            mEtLoginAccount.requestFocus();
            changeLayoutLoginHistoryVisibility(!getLayoutLoinHistoryVisibility());
            mEtLoginAccount.requestFocus();
            moveCursor(mEtLoginAccount);
        } else if (id == Res.id.nd_tv_confirm_btn_confirm) {
            mPresenter.login();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_account_login);

        initView();
        bindEvent();
        initData();
    }

    @Override
    public void setHistoryAdapter(HistoryAdapter adapter) {
        // The presenter supplies the history adapter and the item click listener; this dialog only
        // attaches them to the list.
        mLvLoginHistory.setAdapter(adapter);
    }

    @Override
    public void setHistoryItemClickListener(AdapterView.OnItemClickListener listener) {
        mLvLoginHistory.setOnItemClickListener(listener);
    }

    @Override
    public void setHistoryListHeight(int height) {

        // Existing layout params are edited in place; a view without params gets new ones with
        // full width and the given height, e.g. 300 gives MATCH_PARENT by 300 pixels.
        ViewGroup.LayoutParams layoutParams = mLayoutLoginHistory.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.height = height;
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mLayoutLoginHistory.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setLoginEnable(boolean enable) {
        mBtnLogin.setEnabled(enable);
    }

    @Override
    public void setNoLoginHistory(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
        mLoginHistoryNoContent.setVisibility(visibility);
    }

    @Override
    public void setPassword(String password) {
        mEtLoginPassword.setText(password);
    }

    @Override
    public void setUserName(String username) {
        mEtLoginAccount.setText(username);
    }

    @Override
    public void showThirdLoginList(List<LoginInfo> thirdLoginInfos) {
        // A null or empty list leaves both platform slots as they are.
        if (thirdLoginInfos == null || thirdLoginInfos.isEmpty()) {
            return;
        }
        // Entries for other platforms are ignored; if a platform appears twice the later entry
        // wins, and a slot missing from the layout keeps its info null.
        for (LoginInfo loginInfo : thirdLoginInfos) {
            if (loginInfo != null && loginInfo.getPlatform() == Platform.GOOGLE && mLayoutGoogle != null) {
                mLayoutGoogle.setVisibility(View.VISIBLE);
                mGoogleInfo = loginInfo;
            }
            if (loginInfo != null && loginInfo.getPlatform() == Platform.FACEBOOK && mLayoutFb != null) {
                mLayoutFb.setVisibility(View.VISIBLE);
                mFacebookInfo = loginInfo;
            }
        }
    }


}
