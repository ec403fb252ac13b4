package com.nd.overseas.ui.view;

import android.widget.EditText;

/**
 * 输入视图接口。
 *
 * <p>定义输入框相关的通用操作，包括键盘管理、字段清除和焦点控制。</p>
 */
public interface InputView {

    /**
     * 清空所有输入字段的内容。
     */
    void clearFields();

    /**
     * 监听指定输入框的文本变化。
     *
     * @param editText 要监听的输入框
     */
    void watchEditText(EditText editText);

    /**
     * 显示软键盘。
     */
    void showKeyboard();

    /**
     * 隐藏软键盘。
     */
    void hideKeyboard();

    /**
     * 将焦点转移到输入框。
     */
    void requestFocus();
}
