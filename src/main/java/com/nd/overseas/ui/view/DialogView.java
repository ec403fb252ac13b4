package com.nd.overseas.ui.view;

/**
 * 对话框相关 View 接口。
 */
public interface DialogView {

    /**
     * 显示对话框。
     */
    void showDialog();

    /**
     * 关闭对话框。
     */
    void dismissDialog();
}
