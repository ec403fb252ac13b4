/*
 * Reads device identifiers, network state and build details through Android system services. The
 * constructor stores its Context in a static field shared by every instance, so the latest
 * non-null Context is used and a null argument keeps the previous one. Most getters return an
 * empty string, "0" or 0 when no Context is set or a service call throws, instead of passing the
 * error on. getDeviceID chains fallbacks from telephony ID to Android ID to Wi-Fi MAC, and
 * getDeviceNetMode combines connection type, IMSI prefix and mobile speed into a short code
 * string.
 */
package com.Tq.CQPokerClub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfo {
	protected static Context mInstance = null;
	public DeviceInfo(Context context){
		super();
		if(null == context){
			return;
		}
		mInstance = context;
	}
	
	/**
	 * Any exception, including one caused by a missing Context, yields an empty string; a null MAC
	 * from WifiInfo is returned as null.
	 */
	public String getMac(){
		String macSerial = "";
		
		try {
			WifiManager wifiMan = (WifiManager)mInstance.getSystemService(Context.WIFI_SERVICE);  
			WifiInfo wifiInf = wifiMan.getConnectionInfo();  
			macSerial = wifiInf.getMacAddress();
		}catch(Exception ex){
			return "";
		}
		
		return macSerial;
	}
	
	public String getAndroidId(){
		// Reads ANDROID_ID through Settings.System; the result can be null, and this getter throws
		// if no Context was ever set.
		String idSerial = Settings.System.getString(mInstance.getContentResolver(), 
				Settings.System.ANDROID_ID);
		return idSerial;
	}
	
	/**
	 * Takes the first non-empty value from telephony device ID, Android ID and Wi-Fi MAC, in that
	 * order; telephony exceptions such as a missing permission are swallowed so the fallbacks
	 * still run.
	 */
	public String getDeviceID(){
		if(null == mInstance){
			return "";
		}
		
		String devId = "";
		try
		{
			TelephonyManager tmManager = (TelephonyManager)mInstance.getSystemService(Context.TELEPHONY_SERVICE);
			if(null != tmManager){
				devId = tmManager.getDeviceId();
			}
		}
		catch (Exception ex){
			
		}
		
		if(TextUtils.isEmpty(devId)){
			devId = getAndroidId();
		}
		
		if(TextUtils.isEmpty(devId)){
			devId = getMac();
		}
		
		return devId;
	}
	
	public String getDeviceImei(){
		if(null == mInstance){
			return "";
		}
		
		// Retries telephony and then Build.SERIAL on API 9 and above only when getDeviceID gave
		// nothing.
		String devId = getDeviceID();
		if ( devId == null || TextUtils.isEmpty(devId) ) {
			try
			{
				TelephonyManager tmManager = (TelephonyManager)mInstance.getSystemService(Context.TELEPHONY_SERVICE);
				if(null != tmManager && !TextUtils.isEmpty(tmManager.getDeviceId())){
					devId = tmManager.getDeviceId();
				}
				else if(Build.VERSION.SDK_INT >= 9){
					devId = Build.SERIAL;
				}else{
					devId = "";
				}
			}
			catch (Exception ex){
				
			}
		}
		
		return devId;
	}
	
	
	/**
	 * Returns the subscriber ID, or an empty string with no Context or on an exception; the system
	 * itself may still return null.
	 */
	public String getDeviceImsi(){
		if(null == mInstance){
			return "";
		}
		
		String devId = "";
		try
		{
			TelephonyManager tmManager = (TelephonyManager)mInstance.getSystemService(Context.TELEPHONY_SERVICE);
			if(null != tmManager){
				devId = tmManager.getSubscriberId();
			}
		}
		catch (Exception ex){
			
		}
		
		return devId;
	}
	
	/**
	 * Gives the carrier name, or an empty string when it cannot be read.
	 */
	public String getNetworkName(){
		if(null == mInstance){
			return "";
		}
		
		try
		{
			TelephonyManager tManger = (TelephonyManager)mInstance.getSystemService(Context.TELEPHONY_SERVICE);
			if(null == tManger){
				return "";
			}
			else{
				return tManger.getNetworkOperatorName();
			}
		}
		catch (Exception ex){
			
		}
		
		return "";
	}
	
	
	/**
	 * Returns the raw TelephonyManager network type, or 0 when it cannot be read.
	 */
	public int getNetworkType(){
		if(null == mInstance){
			return 0;
		}
		
		try
		{
			TelephonyManager tManger = (TelephonyManager)mInstance.getSystemService(Context.TELEPHONY_SERVICE);
			if(null == tManger){
				return 0;
			}
			else{
				return tManger.getNetworkType();
			}
		}
		catch (Exception ex){
			
		}
		
		return 0;
	}
	
	public int getPhoneType(){
		if(null == mInstance){
			return 0;
		}
		
		try{
			TelephonyManager tManger = (TelephonyManager)mInstance.getSystemService(Context.TELEPHONY_SERVICE);
			if(null == tManger){
				return 0;
			}
			else{
				return tManger.getPhoneType();
			}
		}
		catch (Exception ex){
			
		}
		
		return 0;
	}
	
	/**
	 * Returns "0" for no Context, no active connection, an unhandled type or any error, and "10"
	 * for Wi-Fi. For mobile, the first digit is 6 on a fast network and 5 on a slow one, and the
	 * second is 3, 1 or 2 by IMSI prefix, or 0 if the IMSI is unmatched or missing; for example,
	 * prefix 46001 on LTE gives "61".
	 */
	public String getDeviceNetMode(){
		if(null == mInstance){
			return "0";
		}
		
		try{
			ConnectivityManager cm = (ConnectivityManager)mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(null == cm){
				return "0";
			}

			NetworkInfo net = cm.getActiveNetworkInfo();
			if(null == net){
				return "0";
			}
			int type = net.getType();
			if(ConnectivityManager.TYPE_WIFI == type){
				return "10";
			}
			else if(ConnectivityManager.TYPE_MOBILE == type){
				
				TelephonyManager tManger = (TelephonyManager)mInstance.getSystemService(Context.TELEPHONY_SERVICE);
				if(null == tManger){
					return "0";
				}
				String imsi = tManger.getSubscriberId();
				boolean isFastMobiNetGprs = this.isFastMobileNetwork(mInstance);
				
				if( null != imsi ){
					if ( imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") ) {
						// 46000、46002、46007 号段属于中国移动
						return isFastMobiNetGprs ? "63" : "53";
					} else if ( imsi.startsWith("46001") ) {
						return isFastMobiNetGprs ? "61" : "51";
					} else if ( imsi.startsWith("46003") ) {
						return isFastMobiNetGprs ? "62" : "52";
					}
				}
				
				return isFastMobiNetGprs ? "60" : "50"; // 获取不到imsi的情况归类到未知网络
				
			}
			
		}
		catch (Exception ex){
			
		}
		return "0";
		
	}
	
	/**
	 * The listed 3G and 4G radio types count as fast; the 2G-class types, unknown types and any
	 * type not listed count as slow.
	 */
	private boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(null == telephonyManager){
        	return false;
        }
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false; // ~25 kbps 
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true; // ~ 10+ Mbps
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }
	
	
	public String getDeviceIP(){
		if(null == mInstance){
			return "";
		}
		
		try{
			WifiManager wifiManager = (WifiManager)mInstance.getSystemService(Context.WIFI_SERVICE);
			if(null == wifiManager){
				return "";
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(null == wifiInfo){
				return "";
			}
			
			// WifiInfo gives 0 when there is no Wi-Fi address, so in that case the interfaces are
			// scanned instead.
			int ipAddress = wifiInfo.getIpAddress();
			if(0 == ipAddress){

				return getLocalIpAddressV4();
			}
			
			return intToIp(ipAddress);
		}
		catch (Exception ex){
			
		}
		
		return "";
	}
	
	private String getLocalIpAddressV4(){
		try{
			for( Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
					en.hasMoreElements();
					){
				NetworkInterface intf = en.nextElement();
				for( Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
						enumIpAddr.hasMoreElements();
						){
					InetAddress inetAddress = enumIpAddr.nextElement();
					if(!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)){
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		catch (SocketException ex){
			
		}
		return "127.0.0.1";
	}
	
	/**
	 * The first octet sits in the low byte, so bytes are read from lowest to highest; for example,
	 * 0x0101A8C0 gives 192.168.1.1.
	 */
	private String intToIp( int i ) {
        return ( i & 0xFF ) + "." +
                       ( ( i >> 8 ) & 0xFF) + "." +
                       ( ( i >> 16 ) & 0xFF) + "." +
                       ( i >> 24 & 0xFF) ;
    }
	
	/**
	 * Unlike getMac, this replaces a null MAC with a fixed message string instead of returning
	 * null.
	 */
	public String getLocalMacAddress(){
		if(null == mInstance){
			return "";
		}
		
		try
		{
			WifiManager wifiManager = (WifiManager)mInstance.getSystemService(Context.WIFI_SERVICE);
			if(null == wifiManager){
				return "";
			}
			
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(null == wifiInfo){
				return "";
			}
			
			String macAddress = wifiInfo.getMacAddress();
			if ( macAddress == null ) {
				macAddress = "Device dont have mac address";
			}
			return macAddress;
		}
		catch ( Exception e ) {
			
		}
		
		return "";
	}
	

	/**
	 * Build.SERIAL exists from API 9; older releases, and any exception, yield the fixed text
	 * SDK8_No_Serial.
	 */
	public String getDeviceSerial(){
		try
		{
			if(Build.VERSION.SDK_INT >= 9){
				return Build.SERIAL;
			}
			else{
				String serial = "SDK8_No_Serial";
				return serial;
			}
		}
		catch ( Exception e ) {
			String serial = "SDK8_No_Serial";
			return serial;
		}
	}
	
	/**
	 * Returns the build serial from getDeviceSerial, not a SIM card value.
	 */
	public String getDeviceIccid(){
		return getDeviceSerial();
	}
	
	public String getOsBuildModel(){
		BaseCode.LogMsg("MODEL"+Build.MODEL);
		return Build.MODEL;
	}
	
	
	public String getOsBuildVersionRelease(){
		return Build.VERSION.RELEASE;
	}
	
	public String getOsBuildVersionSDK(){
		// Build.VERSION.SDK is the API level as a string.
		return Build.VERSION.SDK;
	}
	
	/**
	 * Returns this app's own versionName, or an empty string when there is no Context; lookup
	 * errors are printed and also leave it empty.
	 */
	public String getVersionName(){
		if(null == mInstance)
			return "";
		
		String versionName = "";
		try
		{
			PackageInfo pi = mInstance.getPackageManager().getPackageInfo(mInstance.getPackageName(), 0);
			versionName = pi.versionName;
		}
		catch(Exception ex){
			System.out.println("getBinVersionName error:" + ex.getMessage());
		}
		
		return versionName;
	}
}
