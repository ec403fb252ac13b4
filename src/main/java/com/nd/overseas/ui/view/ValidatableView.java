package com.nd.overseas.ui.view;

/**
 * 可验证的 View 接口。
 *
 * <p>实现此接口的 View 支持表单字段验证和错误状态清理。</p>
 */
public interface ValidatableView {

    /**
     * 清除所有字段的错误提示状态。
     */
    void clearErrors();

    /**
     * 检查所有字段是否通过验证。
     *
     * @return true 表示所有字段均通过验证，false 表示存在不合法字段
     */
    boolean isValid();
}
