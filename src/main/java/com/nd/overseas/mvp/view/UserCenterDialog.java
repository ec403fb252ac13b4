/*
 * Shows the user center: avatar and nickname, the bound email or a prompt to bind one, and a grid
 * of third-party platforms. onCreate forces the host activity to landscape and saves its earlier
 * requested orientation, then binds the views, creates the bind presenter and fills in the
 * display. closeDialog destroys the presenter and restores that orientation. The presenter
 * supplies guest status, the display platform, the nickname and the email, and it handles grid
 * taps, account switching and email binding. refreshDisplay and showThirdPlatformInfo are the view
 * methods that redraw the screen.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.login.presenter.AccountBindPresenter;
import com.nd.overseas.ui.view.PlatformController;
import com.nd.overseas.mvp.view.adapter.ThirdPlatformAdapter;
import com.nd.overseas.mvp.view.contract.UserCenterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;

import java.util.List;

/**
 * #### 用户中心, 绑定邮箱窗口
 */
public class UserCenterDialog extends BaseDialog implements UserCenterView, View.OnClickListener {
    private ImageView ivAvatar;

    private TextView tvNick;

    // 绑定邮箱帐号
    private TextView tvEmail;

    private GridView gvThirdPlatformInfo;

    private View bindNowTip;

    private View layoutBindEmail;

    private View btnSwitchAccount;

    private PlatformController presenter;

    private NdCallbackListener<NdUserInfo> userInfoListener;

    // 保存当前Activity的方向
    private int orientation;

    public UserCenterDialog(Activity activityContext, NdCallbackListener<NdUserInfo> userInfoListener) {
        super(activityContext);
        this.userInfoListener = userInfoListener;
    }

    private void initData() {
        presenter = new AccountBindPresenter(this, userInfoListener);
        presenter.initThirdPlatform();
    }

    private void initView() {
        ivAvatar = (ImageView)findViewById(Res.id.nd_uc_iv_avatar);
        tvNick = (TextView)findViewById(Res.id.nd_uc_tv_username);
        btnSwitchAccount = findViewById(Res.id.nd_uc_tv_switch_account);
        layoutBindEmail = findViewById(Res.id.nd_uc_layout_bind_email_info);
        findViewById(Res.id.nd_uc_btn_confirm).setOnClickListener(this);
        gvThirdPlatformInfo = (GridView)findViewById(Res.id.nd_uc_gv_third_platform);
        gvThirdPlatformInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择指定渠道
                presenter.thirdFormClick(position);
            }
        });
    }

    // 恢复屏幕方向
    private void resetOrientation() {
        Activity ac = getActivityContext();
        // Example: an activity that requested portrait is put back to portrait here; if the saved
        // value was already landscape, the activity was never changed, so nothing is restored.
        if (ac != null && orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ac.setRequestedOrientation(orientation);
        }
    }

    // 设置屏幕为横屏
    private void setOrientationLandscape() {
        Activity ac = getActivityContext();
        if (ac == null) return;

        // 记录当前Activity方向，已是横屏则不处理
        orientation = ac.getRequestedOrientation();
        if(orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void closeDialog(){
        super.closeDialog();
        // Relies on onCreate having created the presenter; the saved orientation is restored only
        // after the dialog itself has closed.
        presenter.onDestroy();
        resetOrientation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == Res.id.nd_uc_tv_switch_account) {             //切换帐号
            presenter.switchAccount();
        } else if(id == Res.id.nd_uc_layout_bind_email_info) {  //绑定邮箱
            presenter.bindEmail();
        } else if(id == Res.id.nd_uc_btn_confirm) {             //确定按钮
            closeDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_user_center);

        // The orientation is switched before the views are bound, and the value saved here is the
        // one closeDialog later restores.
        setOrientationLandscape();

        initView();
        initData();
        // Runs last because it needs both the views from initView and the presenter from initData.
        refreshDisplay();
    }

    /**
     * 根据渠道信息，设置是否已绑定邮箱显示
     */
    @Override
    public void refreshDisplay() {
        // The switch-account listener is attached here rather than in initView, so it is set again
        // on every refresh.
        btnSwitchAccount.setOnClickListener(this);

        // 游客账号
        if(presenter.isGuest()) {
            ivAvatar.setImageResource(Res.drawable.nd_icon_uc_guest);
            tvNick.setText(Res.string.nd_uc_guest_tip);
            // Guests can always tap the email row; the email text and the bind-now tip are left as
            // the layout defines them.
            layoutBindEmail.setOnClickListener(this);
        } else { // 非游客账号
            Platform platform = presenter.getDisplayInfoType();
            ivAvatar.setImageResource(presenter.getDisplayAvatar(platform));
            tvNick.setText(presenter.getNick(platform));

            // 绑定邮箱信息
            String account = presenter.getEmail();
            // The email views are looked up on the first non-guest refresh and kept in their
            // fields after that.
            if(tvEmail == null) {
                tvEmail = (TextView)findViewById(Res.id.nd_uc_tv_email);
            }
            if(bindNowTip == null) {
                bindNowTip = findViewById(Res.id.nd_uc_tv_email_bind_now);
            }

            if(TextUtils.isEmpty(account)) {
                tvEmail.setVisibility(View.GONE);
                bindNowTip.setVisibility(View.VISIBLE);
                // With no email bound, the row opens the bind flow; once an email is shown the
                // listener is removed, so tapping the row does nothing.
                layoutBindEmail.setOnClickListener(this);
            } else {
                tvEmail.setVisibility(View.VISIBLE);
                tvEmail.setText(account);
                bindNowTip.setVisibility(View.GONE);
                layoutBindEmail.setOnClickListener(null);
            }
        }
    }

    @Override
    public void showThirdPlatformInfo(List<LoginInfo> list) {
        // The cast holds because this method is the only place in the class that sets an adapter;
        // later calls swap the items instead of building a new adapter.
        ThirdPlatformAdapter adapter = (ThirdPlatformAdapter)gvThirdPlatformInfo.getAdapter();
        if(adapter == null) {
            adapter = new ThirdPlatformAdapter(getActivityContext(), list);
            gvThirdPlatformInfo.setAdapter(adapter);
        } else {
            adapter.setItems(list);
        }
    }
}
