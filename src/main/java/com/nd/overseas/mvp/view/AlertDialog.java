/*
 * Shows a message dialog with HTML-formatted content, an optional title and a confirm button whose
 * label can be replaced. Content comes either as strings or as a string resource id. On confirm
 * the dialog closes unless the given ValidatableView reports it is not closable, and then that
 * view's confirm is called.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.ui.view.ValidatableView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;

public class AlertDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Optional; when null the confirm button only closes the dialog.
     */
    private ValidatableView mPresenter;
    private String content;
    private TextView mBtnConfirm;
    private TextView mTvContent;
    private TextView mTvTitle;
    private View mTitleLayout;
    private String title;
    private String confirmTip;

    public AlertDialog(Activity activity, String title, String content, String confirmTip, ValidatableView validatableView) {
        super(activity);
        mPresenter = validatableView;
        this.title = title;
        this.content = content;
        this.confirmTip = confirmTip;
    }

    /**
     * A resId of zero or less leaves content null; title and button label are never set by this
     * constructor.
     */
    public AlertDialog(Activity activity, int resId, ValidatableView validatableView) {
        super(activity);
        mPresenter = validatableView;
        if (resId > 0) {
            content = activity.getResources().getString(resId);
        }
    }

    /**
     * bind Event
     */
    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * init data content
     */
    private void initData() {
        Spanned spanned;
        // Android N and later use the overload with a flags argument; older versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(content, 0);
        } else {
            spanned = Html.fromHtml(content);
        }
        mTvContent.setText(spanned);
        if (!TextUtils.isEmpty(confirmTip))
            mBtnConfirm.setText(confirmTip);
        // With no title argument, the title bar stays visible only if the title view already holds
        // text, from the layout or from setup done during setContentView.
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(mTvTitle.getText().toString())) {
                mTitleLayout.setVisibility(View.GONE);
            } else {
                mTitleLayout.setVisibility(View.VISIBLE);

            }
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
    }

    /**
     * init view
     */
    private void initView() {
        mBtnConfirm = (TextView) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mTvContent = (TextView) findViewById(Res.id.nd_tv_confirm_content);
        mTvTitle = (TextView) findViewById(Res.id.nd_tv_dialog_title);
        mTitleLayout = findViewById(Res.id.nd_layout_login_title);
        // Lets long content scroll inside the text view instead of growing the dialog.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == Res.id.nd_tv_confirm_btn_confirm) {
            // Closing comes first, so confirm runs after dismissal; when closable returns false
            // the dialog stays open but confirm still runs.
            if (mPresenter == null || mPresenter.closable()) {
                closeDialog();
            }
            if (mPresenter != null) {
                mPresenter.confirm();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_alert);
        // Views must be found before the listener is bound and before data is written into them.
        initView();
        bindEvent();
        initData();
    }
}
