/*
 * Connects the game's native layer (RelayNative) to UnionGameSDK. Native code calls these static
 * methods to initialize, log in, pay, switch accounts and bind third-party accounts, and most SDK
 * callbacks report their outcome back through a matching RelayNative.nativeChannelCommonSdk* call.
 * Purchase details are staged in static fields by InitProductInfo and read later by
 * ChannelPayment, so InitProductInfo has to run first. ChannelInit sets bInitSDK, which
 * ChannelLogin checks, and most calls pass CQ2ClientActivity.mInstance, which must already be set.
 * Bind, verify and bind-list requests go through UnionGameSDK.extraAction with action-named
 * intents.
 */
package com.Tq.CQPokerClub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Tq.C3Engine.RelayNative;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAdapter {
	/**
	 * Set by ChannelInit as soon as its SDK calls are issued, not when the init callback reports
	 * success; ChannelLogin uses it to decide whether to initialize instead of logging in.
	 */
	public static boolean bInitSDK = false;
	/**
	 * The purchase fields below hold the values from the latest InitProductInfo call; a payment
	 * made before any such call sends empty strings and a zero price and count.
	 */
	public static String  m_strProductID = "";
	public static String  m_strProductName = "";
	public static String  m_strRoleID = "";
	public static int        m_nPrice = 0;
	public static int        m_nAmount = 0;
	public static int        m_nGameServerId = 0;
	/**
	 * Sent to native code by InitPlatformType.
	 */
	public static int            m_nPlatformType = 1090; ///相当于m_nChannelID
	/**
	 * currency and region are copied into every charge request built by ChannelPayment.
	 */
	public static String        currency = "USD";

	public static String region = "";


	/**
	 * Each call overwrites the whole staged purchase, so ChannelPayment charges only the most
	 * recently staged product.
	 */
	public static void InitProductInfo(String strProductID, String strProductName, String strRoleID,
										int nPrice, int nAmount, int nGameServerId)
	{
		m_strProductID = strProductID;
		m_strProductName = strProductName;
		m_strRoleID = strRoleID;
		m_nPrice = nPrice;
		m_nAmount = nAmount;
		m_nGameServerId = nGameServerId;

	}

	public static void InitPlatformType()
	{
		// Tells the native layer which channel is active, using m_nPlatformType.
		RelayNative.nativeChannelCommonSdkInit(m_nPlatformType);
	}

	/**
	 * Each Channelon* method forwards one Activity lifecycle event to the SDK and should be called
	 * from the matching Activity callback.
	 */
	public static void ChannelonStart(){
		UnionGameSDK.onStart(CQ2ClientActivity.mInstance);
	}

	public static void ChannelonRestart(){
		UnionGameSDK.onRestart(CQ2ClientActivity.mInstance);
	}

	public static void ChannelonResume(){
		UnionGameSDK.onResume(CQ2ClientActivity.mInstance);
	}


	public static void ChannelonPause(){
		UnionGameSDK.onPause(CQ2ClientActivity.mInstance);
	}


	public static void ChannelonStop(){
		UnionGameSDK.onStop(CQ2ClientActivity.mInstance);
	}

	public static void ChannelonDestroy(){
		UnionGameSDK.onDestroy(CQ2ClientActivity.mInstance);
	}

	public static void ChannelonActivityResult(int requestCode, int resultCode, Intent data){
		UnionGameSDK.onActivityResult(CQ2ClientActivity.mInstance, requestCode, resultCode, data);
	}

	public static void ChannelonNewIntent(Intent intent){
		UnionGameSDK.onNewIntent(CQ2ClientActivity.mInstance, intent);
	}

	/**
	 * Starts SDK initialization and returns true at once; the real result arrives in the callback,
	 * which reports 1 to native code for code 0 and 0 for anything else, and then, in either case,
	 * fetches the union device ID and sets it as the analytics customer user ID.
	 */
	public static boolean ChannelInit(final Context ctx)
	{
		BaseCode.LogMsg("==ChannelInit=");
		UnionGameSDK.setDebug(false);
		UnionGameSDK.init(ctx, new UnionCallback<Void>() {
			@Override
			public void callback(int code, Void v) {
				BaseCode.LogMsg("==ChannelInit callback code=" + code);
				if (code == 0) {

					RelayNative.nativeChannelCommonSdkOnInit(1);
				} else {
					RelayNative.nativeChannelCommonSdkOnInit(0);
				}

				NdDeviceUtils.getUnionDeviceId(ctx, new DeviceCallback() {
					@Override
					public void onResult(String deviceId) {
						MyAppsFlyer.MyAFEventSetCustomerUserId(deviceId);
					}
				});
			}

		});

		Intent intent = new Intent();
		intent.setAction("SET_PAY_SUCCESS_LISTENER");

		// Registers the pay-success listener here so that every later successful charge is logged
		// and sent as a purchase event; only code 1001 with non-null JSON counts as success, every
		// other callback is logged as a failure.
		UnionGameSDK.extraAction(ctx, intent, new UnionCallback<String>() {
			@Override
			public void callback(int code, String json) {
					if(json != null && 1001 == code) {
						BaseCode.LogMsg(String.format("UnionGameSDK charge success:%s", json));
						try {

							// A JSON parse failure is caught and only printed, so a malformed
							// payload skips the purchase event without touching the charge itself.
							Gson g = new Gson();
							UnionPayInfo info = g.fromJson(json, new TypeToken<UnionPayInfo>() {
							}.getType());

							if (info != null) {
								MyAppsFlyer.MyAFEventPurchase(info.productId, info.price);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					else{
						BaseCode.LogMsg(String.format("UnionGameSDK charge fail code:%d", code));
					}
			}
		});

		bInitSDK = true;

		return true;

	}

	/**
	 * If the SDK is not yet initialized, this call only initializes and returns, so native code
	 * must call it again to actually log in. On success, null user fields are replaced by a single
	 * space and the SDK app ID goes in the account-name slot; on failure, status 0 is reported
	 * with space-filled strings.
	 */
	public static void ChannelLogin(final Context ctx)
	{
		BaseCode.LogMsg("==ChannelLogin=");
		if (!bInitSDK) {
			ChannelInit(ctx);
			return;
		}

		UnionGameSDK.login(ctx, new UnionCallback<UnionUserInfo>() {
			@Override
			public void callback(int code, UnionUserInfo u) {
				if (code == 0 && u != null) {
					String accountId = u.accountId != null ? u.accountId : " ";
					String accessToken = u.token != null ? u.token : " ";
					String accessTokenSecret = u.extra != null ? u.extra : " ";;
					String accountName = UnionGameSDK.getAppId();

					BaseCode.LogMsg("==accountId=" + accountId);
					BaseCode.LogMsg("==accountName=" + accountName);

					try {
						// Exceptions from the native call are logged so the callback still reaches
						// the game action below.
						RelayNative.nativeChannelCommonSdkOnLogin(1, accountId, accountName,accessToken, accessTokenSecret);
					} catch (Exception ex){
						BaseCode.LogMsg("OnLogin: error" + ex.getMessage());
					}


					// Game action 21 runs only on the success path, after native code has been
					// told about the login.
					CQ2ClientActivity.mInstance.GameAction(21);

				} else {
					try {
						RelayNative.nativeChannelCommonSdkOnLogin(0, " ", " ",  " ", " ");
					} catch (Exception ex){
						BaseCode.LogMsg("OnLogin: error" + ex.getMessage());
					}

				}
			}
		});
	}

	public static void ChannelLoginOther(Context context) {

	}

	public static void ChannelLogout(Context context)
	{
		UnionGameSDK.logout(context);
	}

	/**
	 * When the SDK confirms exit, the process is killed at once; otherwise the activity shows hint
	 * box 1.
	 */
	public static void ChannelExit(Context context)
	{
		UnionGameSDK.exitGame(context, new UnionCallback<Boolean>() {
			@Override
			public void callback(int code, Boolean isExit) {
				if (isExit)
					android.os.Process.killProcess(android.os.Process.myPid());
				else
					CQ2ClientActivity.mInstance.onHintBox(1);
			}
		});
	}

	public static String getRandOrderCode() {
		/**生成唯一订单号*/
		UUID uuid = UUID.randomUUID();
		String random = uuid.toString();
		return random;
	}


	/**
	 * Builds a charge request from the staged fields, with amount = count × price; for example,
	 * price 499 and count 2 give 998. Only code 0 is reported to native code (as 1); any other
	 * result produces no native callback.
	 */
	public static void ChannelPayment(Context context)
	{
		final UnionPayInfo info = new UnionPayInfo();


		try {
			//所需参数，请自行查阅 UnionPayInfo类注释内容
			info.productName = m_strProductName;
			info.description = m_strProductName;
			info.extra  =m_strRoleID;
			info.region = region;
			info.currency = currency;
			info.productId = m_strProductID;
			info.price =  m_nPrice;
			info.count = m_nAmount;
			info.amount = info.count * info.price;
			info.roleId = m_strRoleID;
			info.serverId = String.valueOf(m_nGameServerId);
		} catch (Exception ex){
			ex.printStackTrace();
			return;
		}
		// The millisecond time and a random 0 to 999 are joined as text, with no padding; for
		// example, time 1234 and 42 give "123442".
		info.orderId = ""+System.currentTimeMillis() + new Random().nextInt(1000);
		BaseCode.LogMsg("===ChannelPayment orderId="+info.orderId);
		UnionGameSDK.charge(context,info, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {

				if (code == 0) {

					RelayNative.nativeChannelCommonSdkOnPay(1);
				}
			}

		});


	}

	public static void SetChannelServerID(String strServerID)
	{
		BaseCode.LogMsg("strServerID:" + strServerID);
	}


	/**
	 * Reports that the player entered the game as an enter_game event, with the server ID and name
	 * written under both the server and the zone keys.
	 */
	public static void ChannelSendUserInfo(String roleId, String roleName, String roleLevel, String zoneId, String zoneName,
										   String balance, String vipLevel)
	{
		BaseCode.LogMsg("==ChannelSendUserInfo===");
		Bundle param = new Bundle();

		// 玩家当前登录的角色Id。若没角色Id，则填入角色名
		param.putString("roleId", roleId);
		// 玩家当前登录的角色名称
		param.putString("roleName", roleName);
		// 玩家当前的等级
		param.putString("roleLevel", roleLevel);
		// 玩家当前所在的服务器Id
		param.putString("serverId", zoneId);
		// 玩家当前所在的服务器名称
		param.putString("serverName", zoneName);

		// 防止有些接口使用zone，故添加两个额外参数。两个参数和serverId、serverName一致
		param.putString("zoneId", zoneId);
		param.putString("zoneName",zoneName);

		UnionGameSDK.trackEvent(CQ2ClientActivity.mInstance, "enter_game",param);
	}



	/**
	 * Maps the result the same way as ChannelLogin but reports through the switch-account native
	 * call, and it runs no game action afterwards.
	 */
	public static void ChannelSwitchAccount(Context context)
	{
		UnionGameSDK.switchAccount(context, new UnionCallback<UnionUserInfo>() {
			@Override
			public void callback(int code, UnionUserInfo u) {
				if (code == 0 && u != null) {
					String accountId = u.accountId != null ? u.accountId : " ";
					String accessToken = u.token != null ? u.token : " ";
					String accessTokenSecret = u.extra != null ? u.extra : " ";;
					String accountName = UnionGameSDK.getAppId();

					BaseCode.LogMsg("==accountId=" + accountId);
					BaseCode.LogMsg("==accountName=" + accountName);

					try {
						RelayNative.nativeChannelCommonSdkOnSwitchAccount(1, accountId, accountName, accessToken, accessTokenSecret);
					} catch (Exception ex) {
						BaseCode.LogMsg("OnSwitchAccount: error" + ex.getMessage());
					}
				} else {
					try {
						RelayNative.nativeChannelCommonSdkOnSwitchAccount(0, " ", " ", " ", " ");
					} catch (Exception ex) {
						BaseCode.LogMsg("OnSwitchAccount: error" + ex.getMessage());
					}
				}
			}
		});
	}

	public static void ChannelSendMessage(String message) {

	}

	public static String getCustomerUrl(boolean test) {
		// Picks the test or the production base URL for the bind service.
		String url = "";
		if (test) {

 			url = "https://account.testreg.example/v3/handlerclient/";  //德州测试
 		} else {

			url = "https://account.example/v3/handlerclient/";//德州正式

		}
		return url;
	}

	/**
	 * Builds the gameParam JSON: nZoneID is written as GameArea and nZoneType as ServerId, and the
	 * other keys hold fixed values. A JSON error makes it return the empty object "{}".
	 */
	public static String getGameParam(String strOrderID, String strRoleID, int nZoneID, int nZoneType) {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ClientGuid", strOrderID); // 生成的订单号
			jsonObject.put("Cooperation", 1084); // 固定：1084
			jsonObject.put("GameType", 742); // 固定：742
			jsonObject.put("Language", "en_us"); //固定：en_us
			jsonObject.put("GameArea", nZoneID);
			jsonObject.put("ServerId", nZoneType);
			jsonObject.put("RoleId", strRoleID);
			jsonObject.put("ClientType", 2);     // 固定：2

			return jsonObject.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "{}";
	}

	public static String getActivityExtra(String strRoleID, int nGameServer, int nItemId, int nAmount) {
		// Every number is written as a JSON string; for example, nGameServer 3 becomes
		// "ServerId":"3". The package name comes from CQ2ClientActivity.mInstance.
		String strActivity = "{\"ActCode\":\"MONTH_THIRD_ACCOUNT_BIND\",\"ServerId\":\""+nGameServer+
				"\", \"RoleId\": \""+strRoleID+"\", \"ItemId\": \""+nItemId+"\", \"Amount\": \""+nAmount+"\", \"PackageName\" :\""+
				CQ2ClientActivity.mInstance.getPackageName()+"\"}";

		return strActivity;
	}


	/**
	 * Opens the SDK bind dialog, passing nFbid and nGuestId as the activity extra's ItemId and
	 * Amount, with the millisecond time as order ID. Code 4 means bound and triggers
	 * doThirdGetBinds so native code learns the new bind list; codes 7 and -5 are only logged, and
	 * other codes are ignored.
	 */
	public static void doThirdBind(String strRoleID, int nGameArea, int nGameServer, boolean isTest, int nFbid, int nGuestId) {
		Intent intent = new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG");
		String strOrderID = String.valueOf(System.currentTimeMillis());
		// 第三方绑定专用
		intent.putExtra("url", getCustomerUrl(isTest));  //客户端请求的url地址
		String gameParam = getGameParam(strOrderID, strRoleID, nGameArea, nGameServer);
		String activityData = getActivityExtra(strRoleID, nGameServer, nFbid, nGuestId);
		intent.putExtra("gameParam", gameParam);
		intent.putExtra("activityExtra", activityData);

		BaseCode.LogMsg("doThirdBind gameParam:"+gameParam);
		BaseCode.LogMsg("doThirdBind activityData:"+activityData);

		UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, intent, new UnionCallback<String>() {
			@Override
			public void callback(int code, String s) {
				if (code == 4) {
					BaseCode.LogMsg("doThirdBind BIND Success");
					doThirdGetBinds();
				} else if (code == 7) {
					BaseCode.LogMsg("doThirdBind BIND Success award success");

				}else if (code == -5) {
					BaseCode.LogMsg("doThirdBind BIND failed");


				}
			}
		});
	}


	/**
	 * On code 0, parses the JSON array and sends native code a comma-terminated list of thirdType
	 * values, or an empty string for an empty array; for example,
	 * [{"thirdType":1},{"thirdType":3}] gives "1,3,". On a parse error, the types appended so far
	 * are still sent.
	 */
	public static void doThirdGetBinds() {
		Intent intent = new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST");

		UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, intent, new UnionCallback<String>() {
			@Override
			public void callback(int code, String json) {
				if (code == 0) {
					BaseCode.LogMsg(String.format("doThirdGetBinds success:%s", json));

					String strBinds = "";
					try {
						JSONArray array = new JSONArray(json);
						if (array.length() == 0) {
							RelayNative.nativeChannelCommonSdkBinds("");
							return;
						}

						if (array.length() == 0) {
							RelayNative.nativeChannelCommonSdkBinds("");
							return;
						}

						String[] bindStrings = new String[array.length()];
						int[] thirdTypes = new int[array.length()];
						for (int index = 0; index < array.length(); index++) {
							//赋值所绑定的第三方平台类型
							JSONObject obj = array.getJSONObject(index);
							// optInt yields 0 when thirdType is missing or not numeric.
							thirdTypes[index] = obj.optInt("thirdType");
							String bindString = String.format("doThirdGetBinds substring:%d", thirdTypes[index]);
							BaseCode.LogMsg(bindString);

							strBinds += thirdTypes[index]+",";

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					BaseCode.LogMsg(String.format("doThirdGetBinds strBinds:%s", strBinds));

					RelayNative.nativeChannelCommonSdkBinds(strBinds);

				} else {
					BaseCode.LogMsg(String.format("doThirdGetBinds faild:%d", code));

				}
			}
		});
	}

	/**
	 * Works like doThirdBind but opens the platform-info screen for platform nFbid, and passes
	 * nGuestId and nMobile as ItemId and Amount. Every result is only logged.
	 */
	public static void doThirdVerify(String strRoleID, int nGameArea, int nGameServer, boolean isTest, int nFbid, int nGuestId, int nMobile) {
		Intent intent = new Intent("OPEN_THIRD_PLATFORM_INFO");
		String strOrderID = String.valueOf(System.currentTimeMillis());

		intent.putExtra("thirdPlatformType", nFbid);
		intent.putExtra("url", getCustomerUrl(isTest));  //客户端请求的url地址
		String gameParam = getGameParam(strOrderID, strRoleID, nGameArea, nGameServer);
		String activityData = getActivityExtra(strRoleID, nGameServer, nGuestId, nMobile);
		intent.putExtra("gameParam", gameParam);
		intent.putExtra("activityExtra", activityData);

		BaseCode.LogMsg("doThirdVerify gameParam:"+gameParam);
		BaseCode.LogMsg("doThirdVerify activityData:"+activityData);

		UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, intent, new UnionCallback<String>() {
			@Override
			public void callback(int code, String s) {
				if (code == 5) {
					BaseCode.LogMsg("doThirdVerify Verity Success");
				} else if (code == 8) {
					BaseCode.LogMsg("doThirdVerify Verity award");
				} else if (code == 6) {
					BaseCode.LogMsg("doThirdVerify unbind faild");
				}else if (code == -5) {
					BaseCode.LogMsg("doThirdVerify failde");
				}
			}
		});
	}

	/**
	 * On code 0, the payload is parsed with Integer.parseInt, so it must be a plain decimal
	 * integer before native code receives the login platform type.
	 */
	public static void doGetLoginTpy() {
		Intent intent = new Intent();
		intent.setAction("GET_THIRD_PLATFORM_TYPE");
		UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, intent, new UnionCallback<String>() {
			@Override
			public void callback(int code, String json) {
				if (code == 0) {
					BaseCode.LogMsg("doGetLoginTpy Success data = "+json);
					RelayNative.nativeChannelCommonSdkLoginTpy(Integer.parseInt(json));

				} else {
					BaseCode.LogMsg("doGetLoginTpy faild");
				}
			}
		});
	}
}
