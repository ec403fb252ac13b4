package com.nd.overseas.ui.view;

/**
 * 提示对话框的确认按钮回调。
 */
public interface ValidatableView {

    /**
     * 点击确认。
     */
    void confirm();

    /**
     * 点击确认时对话框是否关闭。
     *
     * @return true 表示关闭对话框
     */
    boolean closable();
}
