/*
 * Static helpers used across the SDK: input validators for accounts, emails and verification
 * codes, a random numeric password generator, and builders for ordered third-party login lists.
 * findPlatform is the core of the list builders: parsePlatformList and toPlatformList look up each
 * requested Platform in the supported LoginInfo set and collect the matches, while findPlatform
 * writes the app id and icon resource onto the matched object itself. Several getters read and
 * lazily fill fields of the shared SdkCore state, so the first call fixes the cached value for
 * later ones.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.nd.overseas.account2.AccountInfo;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.request.constant.Constant;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  SDK的常用工具类
 */
public class SdkUtil
{
    /**
     * 检查账号格式(字母数字或邮箱)<br/>
     * 4-70位
     *
     * @param account 账号
     * @return true: 格式合法
     */
    public static boolean checkAccount(String account)
    {
        // Validation order is blank, then length 4 to 70, then the email check, then the character
        // scan; the limits equal those of checkEmailFormat, so an email that passes there passes
        // here.
        if (account == null || account.trim().equals(""))
        {
            return false;
        }

        if (account.length() < 4 || account.length() > 70)
        {
            return false;
        }

        // 是否邮箱
        if (checkEmailFormat(account))
        {
            return true;
        }

        // 由小写字母和数字组成
        for (int i = 0; i < account.length(); i++)
        {
            char c = account.charAt(i);
            // Anything other than a digit or a through z rejects the account. Example: "abc1"
            // passes, "Abc1" fails on A, "ab_1" fails on the underscore. Character.isDigit also
            // accepts non-ASCII Unicode digits.
            if (!Character.isDigit(c) && (c < 'a' || c > 'z'))
            {
                return false;
            }
            else
            {
                if (Character.isDigit(c))
                {
                    if (Pattern.matches("[\u4e00-\u9fa5]", String.valueOf(c)))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 检查邮箱格式
     *
     * @param checkEmail 需检测的邮箱
     * @return true: 格式合法
     */
    public static boolean checkEmailFormat(String checkEmail)
    {
        if (checkEmail == null || checkEmail.trim().equals(""))
        {
            return false;
        }

        // The 4 to 70 limit counts UTF-16 chars of the untrimmed string, so surrounding spaces
        // count toward it even though a blank string was already rejected.
        if (checkEmail.length() < 4 || checkEmail.length() > 70)
        {
            return false;
        }

        // 取出"@"字符的下标
        int lastAt = checkEmail.indexOf('@');
        if (lastAt == -1)
        {
            return false;
        }

        // email不能以"@"字符开头或结尾
        if (checkEmail.charAt(0) == '@' || checkEmail.charAt(checkEmail.length() - 1) == '@')
        {
            return false;
        }

        // email格式只能有一个"@"字符
        int firstAt = checkEmail.lastIndexOf('@');
        if (lastAt != firstAt)
        {
            return false;
        }

        // email不能含有大写字母
        for (int i = 0; i < checkEmail.length(); i++)
        {
            char c = checkEmail.charAt(i);
            // Only ASCII capitals are rejected; no dot or domain part is required, so "ab@c"
            // passes at exactly 4 chars.
            if (c >= 'A' && c <= 'Z')
            {
                return false;
            }
        }

        return true;
    }

    /**
     * 校验邮箱验证码<br/>
     * 由字母数字组成，并且是6位
     *
     * @param verifyCode 验证码
     * @return true: 格式合法
     */
    public static boolean checkEmailVerifyCode(String verifyCode)
    {
        if (TextUtils.isEmpty(verifyCode))
        {
            return false;
        }

        final int codeLengh = 6;
        // The trimmed length must be 6 while the regex below runs on the untrimmed string, so any
        // whitespace fails it; only exactly six ASCII letters or digits pass, such as "aB3dE9".
        if (TextUtils.getTrimmedLength(verifyCode) != codeLengh)
        {
            return false;
        }

        String regex = "^[a-z0-9A-Z]+$";
        return verifyCode.matches(regex);
    }

    /**
     * 校验是否是合法的邮箱格式
     *
     * @param checkEmail 检测字符串
     * @return true: 合法的邮箱
     */
    public static boolean checkIsEmail(String checkEmail)
    {
        // Runs the same checks as checkEmailFormat step for step, with the same results.
        if (checkEmail == null || checkEmail.trim().equals(""))
        {
            return false;
        }

        if (checkEmail.length() < 4 || checkEmail.length() > 70)
        {
            return false;
        }

        // 取出"@"字符的下标
        int lastAt = checkEmail.indexOf('@');
        if (lastAt == -1)
        {
            return false;
        }

        // email不能以"@"字符开头或结尾
        if (checkEmail.charAt(0) == '@' || checkEmail.charAt(checkEmail.length() - 1) == '@')
        {
            return false;
        }

        // email格式只能有一个"@"字符
        int firstAt = checkEmail.lastIndexOf('@');
        if (lastAt != firstAt)
        {
            return false;
        }

        // email不能含有大写字母
        for (int i = 0; i < checkEmail.length(); i++)
        {
            char c = checkEmail.charAt(i);
            if (c >= 'A' && c <= 'Z')
            {
                return false;
            }
        }

        return true;
    }

    /**
     * 创建一个6位随机数密码
     *
     * @return 密码
     */
    public static String createRandomPassword()
    {
        String passwdCodes = "0123456789";
        StringBuilder sb = new StringBuilder();
        Random rd = new SecureRandom();

        for (int i = 0; i < 6; i++)
        {
            // nextInt(10) picks each of six digits uniformly from SecureRandom; leading zeros are
            // kept, giving 1,000,000 possible passwords such as "042917".
            sb.append(passwdCodes.charAt(rd.nextInt(passwdCodes.length())));
        }

        return sb.toString();
    }

    /**
     *  过滤掉VTC插件登陆<br/>
     *  1.如果sim卡前缀不是452，则过滤掉vtc登陆
     * @param context 当前上下文
     * @param platforms 登陆列表平台
     */
    public static void filterVtcLogin(Context context, List<Platform> platforms)
    {
        // When the SIM prefix check is true the list is left unchanged; otherwise VTC is removed.
        if (SimUtils.isSimPrefix452(context))
        {
            return;
        }
		if (platforms == null || platforms.isEmpty())
		{
			return;
		}
	 
		// Mutates the caller's list in place. Only the first VTC entry is removed, and the break
		// right after remove is required: continuing the for-each after a structural change would
		// make the usual list iterators throw ConcurrentModificationException.
		for (Platform pf : platforms)
		{
			if (Platform.VTC == pf)
			{
				platforms.remove(pf);
				break;
			}
		}
    }

    /**
     * 找到对应的平台<br/>
     * @param loginInfos 登陆列表平台
     * @param platformType 平台类型
     * @param clientId 平台appId，为空时不设置
     * @param useLine true 使用用户中心图标，false 使用登录图标
     * @return
     */
    public static LoginInfo findPlatform(Set<LoginInfo> loginInfos, Platform platformType, String clientId, boolean useLine)
    {
        // Returns the first entry whose platform equals platformType, or null for a null or empty
        // set or no match. The match is the set's own object, changed in place, so every holder of
        // that set sees the new app id and type.
        if (loginInfos == null || loginInfos.isEmpty())
        {
            return null;
        }

        for (LoginInfo loginInfo : loginInfos)
        {
            if (platformType == loginInfo.getPlatform())
            {
                // A null or empty clientId leaves the stored app id as it was; toPlatformList
                // passes "" and the default path of parsePlatformList passes null.
                if (!TextUtils.isEmpty(clientId))
                {
                    loginInfo.setAppId(clientId);
                }

                // useLine picks the user-center icon over the login icon; platforms without a case
                // hit default and keep their previous type.
                switch (platformType)
                {
                    case GOOGLE:
                    {
                        if (useLine)
                        {
                            loginInfo.setType(Res.drawable.nd_icon_uc_googleplay);
                        }
                        else
                        {
                            loginInfo.setType(Res.drawable.nd_icon_login_googleplay);
                        }
                        break;
                    }
                    case FACEBOOK:
                    {
                        if (useLine)
                        {
                            loginInfo.setType(Res.drawable.nd_icon_uc_facebook);
                        }
                        else
                        {
                            loginInfo.setType(Res.drawable.nd_icon_login_facebook);
                        }
                        break;
                    }
                    case WE_CHAT:
                    {
                        if (useLine)
                        {
                            loginInfo.setType(Res.drawable.nd_icon_uc_wechat);
                        }
                        else
                        {
                            loginInfo.setType(Res.drawable.nd_icon_login_wechat);
                        }
                        break;
                    }
                    case LINE:
                    {
                        if (useLine)
                        {
                            loginInfo.setType(Res.drawable.nd_icon_uc_line);
                        }
                        else
                        {
                            loginInfo.setType(Res.drawable.nd_icon_login_line);
                        }
                        break;
                    }
                    case INSTAGRAM:
                    {
                        if (useLine)
                        {
                            loginInfo.setType(Res.drawable.nd_icon_uc_instagram);
                        }
                        else
                        {
                            loginInfo.setType(Res.drawable.nd_icon_login_instagram);
                        }
                        break;
                    }
                    case VTC:
                    {
                        if (useLine)
                        {
                            loginInfo.setType(Res.drawable.nd_icon_uc_vtc);
                        }
                        else
                        {
                            loginInfo.setType(Res.drawable.nd_icon_login_vtc);
                        }
                        break;
                    }
                    case GOOGLE_GAME:
                    {
                        if (useLine)
                        {
                            loginInfo.setType(Res.drawable.nd_icon_uc_google_game);
                        }
                        else
                        {
                            loginInfo.setType(Res.drawable.nd_icon_login_google_game);
                        }
                        break;
                    }
                    case VK:
                    {
                        if (useLine)
                        {
                            loginInfo.setType(Res.drawable.nd_icon_uc_vk);
                        }
                        else
                        {
                            loginInfo.setType(Res.drawable.nd_icon_login_vk);
                        }
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }

                return loginInfo;
            }
        }
        return null;
    }

    /**
     * 获取应用名称
     *
     * @param context 上下文
     * @return
     */
    public static synchronized String getAppName(Context context)
    {
        try
        {
            PackageManager pkM = context.getPackageManager();
            PackageInfo pkI = pkM.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString then throws, and the catch returns null as it does for any other failure.
            int labelRes = pkI.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取服务器基础地址，未设置时使用默认地址
     */
    public static String getBaseUrl()
    {
        // The URL is cached in the shared state's phone field: null or empty means unset, so the
        // first call stores Constant.getBaseUrl() and later calls return that stored value.
        AccountInfo info = SdkCore.getInstance().getSdkState();
        if (TextUtils.isEmpty(info.phone))
        {
            info.phone = Constant.getBaseUrl();
        }
        return info.phone;
    }
    
    /**
     * 获取设备id
     * @param context
     * @return
     */
    public static String getDeviceId(Context context){
    	String deviceId = "";
    	String makeBrand = Build.BRAND;
    	String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	String serialNumber = Build.SERIAL;
    	// Brand, Android id and serial are joined with no separator, so brand "abc", id "123" and
    	// serial "x" give "abc123x".
    	deviceId = new StringBuilder(makeBrand).append(androidId).append(serialNumber).toString();
    	return deviceId;
    }

    /**
     * 获取元数据
     *
     * @param context 上下文
     * @param metaKey 键值
     * @return
     */
    public static String getMetaDataFromApp(Context context, String metaKey)
    {
        ApplicationInfo appInfo;
        try
        {
            // Outcomes differ: an exception, such as a missing metaData bundle, returns "", while
            // a bundle without metaKey, or with a non-string value under it, returns null from
            // getString.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(metaKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取屏幕的高度
     *
     * @param context
     * @return int
     */
    public static int getScreenHeight(Context context)
    {
        AccountInfo state = SdkCore.getInstance().getSdkState();
        // Height is cached in the shared state's loginCount field with 0 meaning not yet computed;
        // once set, later display changes do not refresh it.
        if(state.loginCount == 0)
        {
            state.loginCount = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        }
        
        return state.loginCount;
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context
     * @return int
     */
    public static int getScreenWidth(Context context)
    {
        AccountInfo state = SdkCore.getInstance().getSdkState();
        // Width is cached in loginType the same way, taken from the application context's display
        // metrics on the first call.
        if(state.loginType == 0)
        {
            state.loginType = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        }

        return state.loginType;

    }

    /**
     * 解析本地平台列表数据 <br/>
     * 按传入的平台列表排序，并把平台对应的icon放入<br/>
     * 
     * @param suportList 支持的第三方登陆列表数据
     * @param customList 自定义的列表数据，根据自定义的列表数据排序
     * @param useLine true 使用用户中心图标，false 使用登录图标
     * @return 返回解析后的本地平台列表数据
     */
    public static List<LoginInfo> parsePlatformList(Set<LoginInfo> suportList, List<LoginInfo> customList, boolean useLine)
    {
        List<LoginInfo> result = new Vector<LoginInfo>();
        // Without a supported set the result is empty. A non-null customList sets the order even
        // when empty, in which case the default list is not consulted; only a null customList
        // falls back to the app's default third-login list.
        if (suportList == null)
        {
            return result;
        }

        if (customList != null)
        {
            int customLength = customList.size();
            for (int i = 0; i < customLength; i++)
            {
                LoginInfo customData = customList.get(i);
                // Entries missing from the supported set are dropped; a platform listed twice is
                // added twice, as the same LoginInfo object.
                LoginInfo platform = findPlatform(suportList, customData.getPlatform(), customData.getAppId(), useLine);
                if (platform != null)
                {
                    result.add(platform);
                }
            }
        }
        else if(!SdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty())
        {
            // Default entries pass a null client id, so app ids already stored on the LoginInfo
            // objects stay as they are.
            List<Platform> defaultList = SdkCore.getInstance().getAppInfo().getDefaultThirdLoginList();
            int defaultLength = defaultList.size();
            for (int i = 0; i < defaultLength; i++)
            {
                Platform platformType = defaultList.get(i);
                LoginInfo platform = findPlatform(suportList, platformType, null, useLine);
                if (platform != null)
                {
                    result.add(platform);
                }
            }
        }

        return result;
    }

    /**
     * 把获取到的第三方平台数据转换成String
     *
     * @param bHaveBind 是否是已绑定
     * @return String
     */
    public static String thirdPlatformListToString(boolean bHaveBind)
    {
    	NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();
        if (userInfo == null)
        {
            return "";
        }
        List<PlatformBindInfo> bindList = null;
        // true serializes the bound platforms, false the unbound ones; missing user info gives ""
        // rather than "[]".
        if (bHaveBind)
        {
            bindList = userInfo.getHasBindPlatformList();
        }
        else
        {
            bindList = userInfo.getUnBinPlatformList();
        }
        

        final JSONArray array = new JSONArray();

        if (bindList != null && !bindList.isEmpty())
        {
            int position = 0;
           
            for (PlatformBindInfo bind : bindList)
            {
                try
                {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("thirdId", bind.getThirdId());
                    jsonData.put("thirdType", bind.getThirdType());
                    jsonData.put("thirdNick", bind.getThirdNick());
                    jsonData.put("addTime", bind.getAddTime());

                    // position advances even when building an entry throws, so if a later entry
                    // succeeds its put at the higher index pads the skipped slot with JSON null.
                    // Otherwise entries follow list order, each as an object with thirdId,
                    // thirdType, thirdNick and addTime.
                    array.put(position, jsonData);
                }
                catch (Exception e)
                {
                }
                position++;
            }
        }
        return array.toString();
    }

    /**
     * 转换BindList至PlatformList
     *
     * @param suportList 支持的列表平台
     * @param bindList 绑定列表
     * @return
     */
    public static List<LoginInfo> toPlatformList(Set<LoginInfo> suportList, List<PlatformBindInfo> bindList)
    {
        // Null inputs produce an empty Vector rather than null.
        List<LoginInfo> result = new Vector<LoginInfo>();
        if (suportList == null || bindList == null)
        {
            return result;
        }
        int bindLength = bindList.size();
        for (int i = 0; i < bindLength; i++)
        {
            PlatformBindInfo bindData = bindList.get(i);
            // Each bound thirdType is mapped to a Platform and looked up with an empty client id
            // and login icons; types absent from the supported set are skipped, and the result
            // follows bindList order.
            LoginInfo platform = findPlatform(suportList, Platform.getPlatform(bindData.getThirdType()), "", false);
            if (platform != null)
            {
                result.add(platform);
            }
        }
        return result;
    }
}
