/*
 * View contract for the user center: refresh the display and list the third-party platforms.
 */
package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.third.login.entity.PlatformInfo;

import java.util.List;

public interface IUserCenterView extends IBaseView {
    void refreshDisplay();

    void showThirdPlatformInfo(List<PlatformInfo> platformInfos);
}
