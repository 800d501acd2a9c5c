/*
 * Derives an MD5 device fingerprint from the Wi-Fi MAC address plus the phone IMEI, or from build
 * properties plus the IMEI when no MAC is available. getMacFromDevice reads the MAC through
 * WifiManager, switching Wi-Fi on briefly and retrying if needed. If that still fails, it returns
 * the build-property string instead.
 */
package org.cocos2dx.lua.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dh.framework.utils.DHSecurityUtils;

import java.util.Locale;

public class WifiUtils {
	public static String getMD5Mac(Context context, int times) {
		String macStr = getMacFromDevice(context, times);
		// getMacFromDevice returns the build-property string rather than DEFAULT_MAC when it finds
		// nothing, so this branch runs only when the adapter itself reports DEFAULT_MAC.
		if (WifiUtils.DEFAULT_MAC.equals(macStr)) {
			macStr = GetSystemValue(context);
		}else{
			macStr += GetPhoneIMEI(context);
		}
		return DHSecurityUtils.getMd5(macStr);
	}
	
	private static final String DEFAULT_MAC = "00:00:00:00:00:00";
	
	/**
	 * Returns true only when this call switched Wi-Fi on, so the caller turns it back off only in
	 * that case.
	 */
	private static boolean tryOpenWifi(WifiManager wm) {
		boolean switchedOn = false;
		int wifiState = wm.getWifiState();
		if ((wifiState == WifiManager.WIFI_STATE_ENABLED)
				|| (wifiState == WifiManager.WIFI_STATE_ENABLING)) {
			switchedOn = false;
		} else {
			wm.setWifiEnabled(true);
			switchedOn = true;
		}
		return switchedOn;
	}

	private static void closeWifi(WifiManager wm) {
		wm.setWifiEnabled(false);
	}

	private static String tryGetMAC(WifiManager wm) {
		String macStr = null;
		WifiInfo info = wm.getConnectionInfo();
		if ((info != null) && (!TextUtils.isEmpty(info.getMacAddress()))) {
			// The English locale keeps upper-casing independent of the device language.
			macStr = info.getMacAddress().trim().toUpperCase(Locale.ENGLISH);
		} else {
			macStr = null;
		}

		return macStr;
	}

	private static String GetSystemDisplay() {
		return Build.DISPLAY;
	}

	private static String GetSystemVersionRelease() {
		return "Android " + Build.VERSION.RELEASE;
	}

	private static String GetSystemFingerprint() {
		return Build.FINGERPRINT;
	}

	private static String GetPhoneModelName() {
		return Build.MODEL;
	}

	private static String GetAndroidSDKCode() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	private static String GetPhoneIMEI(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getDeviceId();
	}

	private static String GetSystemValue(Context context) {
		// The values are joined with no separators, and the IMEI comes last.
		String sysValue = GetSystemDisplay() + GetSystemFingerprint()
				+ GetSystemVersionRelease() + GetPhoneModelName()
				+ GetAndroidSDKCode() + GetPhoneIMEI(context);

		if (sysValue != null) {
			sysValue = sysValue.trim();
		}
		
		if (TextUtils.isEmpty(sysValue)) {
			sysValue = sysValue + System.currentTimeMillis();
		}
		return sysValue;
	}

	/**
	 * 得取硬件上的mac地址,取不到时用机器系统值代替
	 *
	 * @param context
	 * @param times
	 *            扫描次数
	 */
	private static String getMacFromDevice(Context context, int times) {
		String macStr = null;
		boolean switchedOn = false;
		WifiManager wm = null;
		try {
			wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {

		}
		if (wm != null) {
			macStr = tryGetMAC(wm);
			if (TextUtils.isEmpty(macStr)) {
				switchedOn = tryOpenWifi(wm);
				for (int i = 0; i < times; i++) {
					if (i != 0) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					macStr = tryGetMAC(wm);
					if (!TextUtils.isEmpty(macStr)) {
						break;
					}
				}
				if (switchedOn) {
					closeWifi(wm);
				}
			}
		}

		if (macStr != null) {
			macStr = macStr.trim();
		}

		if (TextUtils.isEmpty(macStr)) {
			macStr = GetSystemValue(context);
		}
		return macStr;
	}

}
