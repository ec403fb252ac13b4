package com.nd.overseas.mvp.view.contract;

/**
 * Adds no members to BaseView, so the base operations alone satisfy it.
 */
public interface SimpleView extends BaseView {

}
