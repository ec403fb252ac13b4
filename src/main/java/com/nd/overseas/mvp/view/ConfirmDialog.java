/*
 * Shows a confirm/cancel dialog with HTML-formatted, scrollable content and an optional title. One
 * constructor takes a string resource for the content; the other takes the title, content and
 * button labels directly. onCreate inflates the themed layout, then finds views, binds clicks and
 * fills in text. Either button closes the dialog before reporting to the SimpleViewListener, which
 * may be null.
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

import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.ui.view.SimpleViewListener;

/**
 * Desc : 2阶段确认对话框
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private TextView mBtnConfirm, mBtnCancel;
    private TextView mTvContent;
    private String content;
    private SimpleViewListener mPresenter;
    private View mTitleLayout;
    private TextView mTvTitle;
    private String title;
    private String cancelTip;
    private String confirmTip;

    public ConfirmDialog(Activity context, int contentResId, SimpleViewListener presenter) {
        super(context);
        this.mPresenter = presenter;
        //content是传入的参数，如果读取到了，就获取具体的字符串
        if (0 < contentResId) {
            this.content = context.getResources().getString(contentResId);
        }
    }

    public ConfirmDialog(Activity context, String title, String content, String cancel, String ok, SimpleViewListener presenter) {
        super(context);
        this.mPresenter = presenter;
        this.title = title;
        this.content = content;
        this.cancelTip = cancel;
        this.confirmTip = ok;
    }

    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void initData() {
        //fromHtml就是如果有传入html标签的文字，就会根据标签对文字进行处理
        Spanned sp;
        // API 24 and later take a flags argument, and FROM_HTML_MODE_LEGACY matches the
        // one-argument behaviour used on earlier releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sp = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            sp = Html.fromHtml(content);
        }
        mTvContent.setText(sp);
        if (!TextUtils.isEmpty(confirmTip)) mBtnConfirm.setText(confirmTip);
        if (!TextUtils.isEmpty(cancelTip)) mBtnCancel.setText(cancelTip);

        // With no title passed, the title bar shows only if the layout's title view already has
        // text; otherwise the whole bar is hidden. A passed title always shows the bar. For
        // example, the resource-id constructor never sets title, so its dialogs always take the
        // first branch.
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

    private void initView() {
        mBtnConfirm = (TextView) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mBtnCancel = (TextView) findViewById(Res.id.nd_tv_confirm_btn_cancel);
        mTvContent = (TextView) findViewById(Res.id.nd_tv_confirm_content);
        mTitleLayout = findViewById(Res.id.nd_layout_login_title);
        mTvTitle = (TextView) findViewById(Res.id.nd_tv_dialog_title);
        // Lets content taller than the view scroll inside the TextView.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == Res.id.nd_tv_confirm_btn_confirm) {
            // Closing happens first, so the dialog is already gone when confirm or cancel runs.
            closeDialog();
            if (null != mPresenter) {
                //在SimpleViewListener 中定义了方法，根据不同的点击方式，就自定义方法
                mPresenter.confirm();
            }
        } else if (viewId == Res.id.nd_tv_confirm_btn_cancel) {
            closeDialog();
            if (null != mPresenter) {
                mPresenter.cancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_confirm);
        initView();
        bindEvent();
        initData();
    }
}
