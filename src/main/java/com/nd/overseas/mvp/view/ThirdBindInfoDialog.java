/*
 * Shows a confirmation dialog for a third-party account that is already bound, and lets the user
 * either verify it or unbind it. The constructor stores the launch arguments and parses the
 * activity JSON into numeric fields. onCreate then inflates the layout, binds the views and asks
 * the presenter for the bind info, and the dialog closes itself if there is none. Both buttons
 * hand their work to the presenter. The confirm button forwards activityExtra only when the
 * presenter judges, from the parsed fields, that the activity is running.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.login.presenter.ThirdBindPresenter;
import com.nd.overseas.mvp.view.contract.SimpleView;
import com.nd.overseas.ui.view.PlatformBindingStore;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

import org.json.JSONObject;

/**
 * 第三方平台绑定信息弹框
 */
public class ThirdBindInfoDialog extends BaseDialog implements SimpleView, View.OnClickListener {
    //url
    private String url;

    private String gameParam;

    private int thirdPlatformType;

    //第三方帐号登录信息
    private PlatformBindInfo pbInfo;

    private PlatformBindingStore mPresenter;

    private String activityExtra;

    private int activityStatus;

    private long startTime;

    private long endTime;

    private int userActivityStatus;

    private long systemCurrentTime;

    private NdCallbackListener<String> listener;

    private ImageView platformIv;

    private TextView openIdTv;

    private String message;
    private int messageId;

    private View tipView;


    public ThirdBindInfoDialog(Activity activityContext, String url, String gameParam, int thirdPlatformType, String activityExtra, String message,
                               int messageId, String activityDetail, NdCallbackListener<String> listener) {
        super(activityContext);
        this.url = url;
        this.gameParam = gameParam;
        this.thirdPlatformType = thirdPlatformType;
        this.activityExtra = activityExtra;
        this.message = message;
        this.messageId = messageId;
        this.listener = listener;
        parseActivityDetail(activityDetail);
    }

    /**
     * Needs initView to have run first, because it writes into tipView, platformIv and openIdTv,
     * which are still null before that.
     */
    private void initData() {
        mPresenter = new ThirdBindPresenter(this, listener);
        pbInfo = mPresenter.getBindInfo(thirdPlatformType);
        if (pbInfo == null) {
            // run from onCreate inside show(): a dismiss only takes once the dialog is shown
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                }
            });
            return;
        }

        // Only a userActivityStatus of exactly 1 hides the bottom tip; 0, the value left when the
        // activity JSON could not be parsed, shows it.
        if (userActivityStatus == 1) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
        platformIv.setImageResource(mPresenter.getPlatformIcon(thirdPlatformType));
        openIdTv.setText(pbInfo.getThirdNick());
    }

    private void initView() {
        platformIv = (ImageView) findViewById(Res.id.nd_iv_third_login_icon);
        openIdTv = (TextView) findViewById(Res.id.nd_tv_third_login_name);
        tipView = findViewById(Res.id.ll_bottom);

        findViewById(Res.id.nd_tv_confirm_btn_confirm).setOnClickListener(this);
        findViewById(Res.id.nd_tv_confirm_btn_cancel).setOnClickListener(this);
        TextView content = (TextView) findViewById(Res.id.nd_content);
        // A positive resource id wins over the plain message string; if neither is given, the text
        // from the layout stays.
        if (messageId > 0) {
            content.setText(messageId);
        } else if (!TextUtils.isEmpty(message)) {
            content.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because every findViewById there looks up ids
        // in it.
        setContentView(Res.layout.nd_dialog_third_bind_info);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_tv_confirm_btn_confirm) {
            // Example: when the presenter reports the activity as running, confirm sends
            // activityExtra with the verify request; otherwise the same request goes out with
            // null, so no activity data is attached.
            if(mPresenter.isActivityRunning(activityStatus, userActivityStatus, systemCurrentTime, startTime, endTime)) {
                mPresenter.verifyPlatform(thirdPlatformType, activityExtra);
            } else {
                mPresenter.verifyPlatform(thirdPlatformType, null);
            }
        } else if (id == Res.id.nd_tv_confirm_btn_cancel) {
            // The cancel button does not simply close the dialog; it starts an unbind of this
            // platform with the url and game parameters given at construction.
            mPresenter.unbindPlatform(url, gameParam, thirdPlatformType);
        }
    }

    /**
     * 解析活动信息
     */
    private void parseActivityDetail(String activityDetail) {
        // Only the JSONObject constructor can throw here, because the opt calls fall back to 0 for
        // missing keys; if the string is not valid JSON, every field keeps its default of 0.
        try {
            JSONObject jsonObject = new JSONObject(activityDetail);
            activityStatus = jsonObject.optInt("activitystatus", 0);
            startTime = jsonObject.optLong("startTime", 0);
            endTime = jsonObject.optLong("endTime", 0);
            userActivityStatus = jsonObject.optInt("userActivityStatus", 0);
            systemCurrentTime = jsonObject.optLong("systemCurrentTime", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
