package com.nd.overseas.ui.view;

/**
 * 页面导航和生命周期回调接口。
 */
public interface PagerView {

    /**
     * 当前页面已显示。
     */
    void onPageShow();

    /**
     * 当前页面已隐藏。
     */
    void onPageHide();

    /**
     * 跳转到指定的页面位置。
     *
     * @param position 目标页面的位置索引
     */
    void goToPage(int position);

    /**
     * 返回到前一页面。
     */
    void showPrevious();
}
