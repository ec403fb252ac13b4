/*
 * Presents the third-party login choices in a grid, with a link to account login, a version label,
 * an optional official logo and a close button that some configurations hide. onCreate inflates
 * the layout and binds the views, then creates the login-list presenter with this dialog as its
 * view and asks it to set up the platforms. Grid taps, the account-login link and back presses are
 * passed to the presenter. The listeners read mPresenter only when they fire, which is after
 * onCreate has assigned it.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.login.presenter.LoginListPresenter;
import com.nd.overseas.ui.view.PagerView;
import com.nd.overseas.mvp.view.adapter.ThirdLoginAdapter;
import com.nd.overseas.mvp.view.contract.AccountSwitchView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;

import java.util.List;

/**
 * ## 第三方登录列表弹框
 */
public class ThirdLoginDialog extends BaseDialog implements AccountSwitchView {

    private TextView userLogin;

    //第三方登录列表
    private GridView gvThirdLogin;

    private TextView versionTv;

    private PagerView mPresenter;

    private NdCallbackListener<NdUserInfo> listener;

    public ThirdLoginDialog(Activity activityContext, NdCallbackListener<NdUserInfo> listener) {
        super(activityContext);
        this.listener = listener;
    }


    private void initData() {
        mPresenter = new LoginListPresenter(this, listener);
        mPresenter.initLoginPlatform();
    }

    private void initView() {
        userLogin = (TextView) findViewById(Res.id.nd_user_login);
        // setFlags replaces the paint's whole flag set, so anti-aliasing is switched back on in
        // the next line after the underline is applied.
        userLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userLogin.getPaint().setAntiAlias(true);
        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openLoginDialog();
            }
        });

        gvThirdLogin = (GridView) findViewById(Res.id.nd_gv_third_login_list);
        gvThirdLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed unchanged, so it has to index the same list that
                // showThirdLoginList gave to the adapter.
                mPresenter.loginItemClick(position);

            }
        });

        //关闭按钮
        setCloseBtnUI();

        versionTv = (TextView) findViewById(Res.id.nd_login_tv_version);
        // The version label is a fixed string in code and is not read from the app package.
        versionTv.setText("V2.3.5.210426");

        ImageView img = (ImageView)findViewById(Res.id.nd_iv_logo);
        // The null check lets a layout without the logo view pass; the logo drawable replaces the
        // default image only when the app config asks for the official logo.
        if (img != null && SdkCore.getInstance().getAppInfo().isShowOfficialLogo()) {
            img.setImageResource(Res.drawable.nd_icon_nd_official_logo);
        }
    }

    /**
     * When a user is already logged in, the close button is always kept. Otherwise it is hidden
     * only if the config turns off both the close icon and the fast-login list and makes
     * third-party login the main login type.
     */
    private void setCloseBtnUI() {
        if(SdkCore.getInstance().getUserInfo() != null) {
            return;
        }

        //无需显示关闭按钮
        if(!SdkCore.getInstance().getAppInfo().isShowLoginCloseIcon()
                && !SdkCore.getInstance().getAppInfo().isShowFastLoginList()
                && SdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
            View closeView = findViewById(Res.id.nd_iv_dialog_close);
            if(closeView != null) {
                closeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_third_login);
        initView();
        // initData comes after initView, so the grid and the link are bound before the presenter
        // starts its platform setup.
        initData();

    }

    /**
     * 登录模式切换按钮是否可显示
     */
    @Override
    public void showAccountLogin(boolean showUserLogin) {
        userLogin.setVisibility(showUserLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置第三方登录列表
     */
    @Override
    public void showThirdLoginList(List<LoginInfo> list) {
        // Each call builds a new adapter, replacing any earlier list instead of updating it.
        ThirdLoginAdapter adapter = new ThirdLoginAdapter(getActivityContext(), list);
        gvThirdLogin.setAdapter(adapter);
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_login_title;
    }

    @Override
    public void onBack() {
        mPresenter.onBack();
    }
}
