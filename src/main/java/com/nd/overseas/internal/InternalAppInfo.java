/*
 * Plain data holder for app-level settings: public fields and no logic, so the code that fills
 * them decides every value.
 */
package com.nd.overseas.internal;

import com.nd.overseas.third.login.entity.PlatformInfo;

import java.util.List;

public class InternalAppInfo {
    public boolean initialized;
    public String appName;
    public String baseUrl;
    public String serverTime;
    public byte[] desKey;
    public String protocolUrl;
    public List<PlatformInfo> thirdList;
    public int screenHeight;
    public int screenWidth;
    public boolean isNeedAnalytics ;

}
