/*
 * Displays a title, a username and a password in text fields beside a tip that names the host app,
 * for the user to capture in a screenshot. onCreate looks up the views first and then fills them,
 * because initData writes straight into those views.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.util.SdkUtil;

/**
 * @desc : 截图用户信息
 */

public class ScreenshotUserInfoDialog extends BaseDialog {
    private String title;
    private String userName;
    private String pwd;

    //标题
    private TextView mTvTitle;
    //用户名
    private EditText mEtUsername;
    //密码
    private EditText mEtPwd;
    //截图提示
    private TextView mScreenShotTv;

    /**
     * Values are only stored here and applied in onCreate, so they must be known when the dialog
     * is constructed.
     */
    public ScreenshotUserInfoDialog(Activity context,
                                    String title, String userName, String pwd) {
        super(context);
        this.title = title;
        this.userName = userName;
        this.pwd = pwd;
    }

    private void initData() {
        mTvTitle.setText(title);
        mEtUsername.setText(userName);
        mEtPwd.setText(pwd);

        String appName = SdkUtil.getAppName(getActivityContext());
        // The app name from SdkUtil is substituted into the tip's format string resource.
        String screenText = getActivityContext().getString(Res.string.nd_save_screen_account_image_tip, appName);
        mScreenShotTv.setText(screenText);
    }

    private void initView() {

        //找到组件
        mTvTitle = (TextView) findViewById(Res.id.nd_tv_dialog_title);
        mEtUsername = (EditText) findViewById(Res.id.nd_et_username);
        mEtPwd = (EditText) findViewById(Res.id.nd_et_pwd);
        mScreenShotTv = (TextView) findViewById(Res.id.nd_screen_shot_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_screenshot_user_info);

        initView();
        initData();
    }
}
