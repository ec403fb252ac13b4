/*
 * Adds a login success event carrying an openId to the shared error, cancel and terminate
 * callbacks.
 */
package com.nd.overseas.third.login;

import com.nd.overseas.third.manager.ThirdCallback;

public interface ThirdLoginCallback extends ThirdCallback{

    void onSuccess(final String openId);

}
