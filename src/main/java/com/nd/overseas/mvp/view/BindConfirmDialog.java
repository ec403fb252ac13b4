/*
 * Shows a confirm/cancel dialog whose title, button labels and second content line are set at
 * construction. onCreate inflates the layout, then looks up the views, attaches the click handler
 * and applies the stored text, in that order because the later steps use the views found first.
 * Either button closes the dialog and then reports the choice to the SimpleViewListener, if one
 * was given.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.ui.view.SimpleViewListener;

public class BindConfirmDialog extends BaseDialog implements View.OnClickListener {

    private TextView mBtnConfirm, mBtnCancel;
    private View mTvContent;
    private SimpleViewListener mPresenter;
    private TextView mTvTitle;
    private TextView mTextView2;
    private String title;
    private String cancelTip;
    private String confirmTip;
    /**
     * True shows the second content line (nd_tv_confirm_content_2); false removes it from the
     * layout with GONE.
     */
    private boolean isBindEmail;

    /**
     * Only stores the arguments; no view is touched until onCreate has inflated the layout.
     */
    public BindConfirmDialog(Activity context, String title, String cancelTip, String confirmTip, boolean isBindEmail, SimpleViewListener presenter) {
        super(context);
        this.mPresenter = presenter;
        this.title = title;
        this.cancelTip = cancelTip;
        this.confirmTip = confirmTip;
        this.isBindEmail = isBindEmail;
    }

    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void initData() {
        if (isBindEmail){
            mTextView2.setVisibility(View.VISIBLE);
        }else {
            mTextView2.setVisibility(View.GONE);
        }
        // An empty or null label keeps the button text defined in the layout, while an empty title
        // hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(confirmTip))mBtnConfirm.setText(confirmTip);
        if (!TextUtils.isEmpty(cancelTip))mBtnCancel.setText(cancelTip);
        if (TextUtils.isEmpty(title))
            mTvTitle.setVisibility(View.GONE);
        else mTvTitle.setText(title);
    }

    private void initView() {
        mBtnConfirm = (TextView) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mBtnCancel = (TextView) findViewById(Res.id.nd_tv_confirm_btn_cancel);
        mTvContent =  findViewById(Res.id.nd_tv_confirm_content);
        mTvTitle = (TextView) findViewById(Res.id.nd_confirm_tv_title);
        mTextView2=(TextView)findViewById(Res.id.nd_tv_confirm_content_2);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == Res.id.nd_tv_confirm_btn_confirm) {
            // The dialog is closed before the callback runs, and a null presenter makes the button
            // only close it.
            closeDialog();
            if (null != mPresenter) {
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
        setContentView(Res.layout.nd_dialog_bind_confirm);
        initView();
        bindEvent();
        initData();
    }
}
