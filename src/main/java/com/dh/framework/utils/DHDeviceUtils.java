/*
 * Reads network, device and telephony facts from Android system services and Build fields, and
 * derives two stored device identifiers from them. getDeviceMD5 and getDeivceUID each build a raw
 * string from the Wi‑Fi MAC, build-based fallback text and telephony data. They MD5-hash it
 * through DHSecurityUtils and cache the result in DHSPUtils preferences, so only the first call
 * touches hardware. getWifiMac may switch Wi‑Fi on briefly and poll for the MAC, and it
 * substitutes getFallbackDeviceId text when no MAC appears.
 */
package com.dh.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class DHDeviceUtils {

	public static boolean isNetConnected(Context context) {
		int type = DHDeviceUtils.getActiveNetType(context);
		Log.d("connected network type: " + type);
		// -1 is the value getActiveNetType returns for no connected network; any other value is a
		// ConnectivityManager type constant.
		return (type != -1);
	}

	private static int getActiveNetType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A network that is active but not yet connected counts as no network, so
			// isNetConnected reports false while it is still connecting.
			if (null != networkInfo && networkInfo.isConnected()) {
				Log.d("Device has active network");
				return networkInfo.getType();
			}
		}
		return -1;
	}

	/**
	 * 获取网络类型名称 。
	 */
	public static String GetNetTypeName(Context context) {
		String netType = "no service";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Any active network info is named, even one that is not connected; only a missing one
		// leaves "no service".
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				netType = networkInfo.getSubtypeName();
			} else {
				netType = networkInfo.getTypeName();
			}

		}
		return netType;
	}

	/**
	 * 获取设备局域网IP地址 。
	 */
	public static String getLocalHostIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// The label lets the first match leave both loops at once. The result is the first
			// non-loopback IPv4 address in interface order, or "" if there is none or enumeration
			// throws.
			search:
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
						ipaddress = ip.getHostAddress();
						Log.d("got device local ipv4");
						break search;
					}
				}
			}
		} catch (SocketException e) {
			new DHException(e).log();
		}
		Log.d("local ipv4: " + ipaddress);
		return ipaddress;
	}

	@Deprecated
	public static String getDeviceMD5(Context context) {
		// A non-empty stored value is returned as is, so the hash is computed once and then
		// reused.
		DHSPUtils config = DHSPUtils.getInstance(context);
		String md5Device = config.getString("dh_mobileunique", "");
		if (DHTextUtils.isEmpty(md5Device)) {
			String mac = getWifiMac(context, 10);
			// These two MAC values mean no real address was readable, so the ID uses build-based
			// text instead; otherwise the IMEI is appended to the MAC before hashing.
			if ("02:00:00:00:00:00".equals(mac) || "00:00:00:00:00:00".equals(mac)) {
				mac = getFallbackDeviceId(context);
			} else {
				mac += GetPhoneIEMI(context);
			}
			md5Device = DHSecurityUtils.getMd5(mac);
			config.setString("dh_mobileunique", md5Device);
		}
		Log.d("Device MD5: " + md5Device);
		return md5Device;
	}

	public static String getDeivceUID(Context context) {
		DHSPUtils config = DHSPUtils.getInstance(context);
		String uid = config.getString("dh_device_uid", "");
		if (DHTextUtils.isEmpty(uid)) {
			String mac = getWifiMac(context, 10);
			String idAndSerial = (getFallbackDeviceId(context) + GetSerial()).trim();
			// A placeholder MAC is dropped and only build text plus serial is hashed. Because
			// getWifiMac itself may return the fallback text, that text can appear twice in the
			// raw string.
			if ("02:00:00:00:00:00".equals(mac) || "00:00:00:00:00:00".equals(mac)) {
				uid = idAndSerial;
			} else {
				uid = mac + idAndSerial;
			}
			// Hashed and stored once; later calls read it from preferences.
			uid = DHSecurityUtils.getMd5(uid);
			config.setString("dh_device_uid", uid);
		}
		Log.d("Device uid:" + uid);
		return uid;
	}

	/**
	 * Description: 尝试获取WiFi MAC地址，获取不到时使用设备信息代替。
	 */
	@SuppressWarnings("deprecation")
	public static String getWifiMac(Context context, int interval) {
		WifiManager wifi = null;
		String mac = null;
		try {
			wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			new DHException("dh_get_mac", e).log();
		}
		if (wifi != null) {
			mac = getWifiMacAddress(wifi);
			if (!DHTextUtils.isEmpty(mac)) {
				Log.d("dh_get_mac", "mac - 1 -->> " + mac);
				return mac;
			} else {
				// openWifiSoftly returns true only if this call turned Wi‑Fi on, which decides
				// whether it is switched off again below.
				boolean switchedOn = openWifiSoftly(wifi);
				// Polls up to interval times and sleeps 200 ms before every attempt but the first.
				// With interval 10 it waits at most 9 × 200 = 1800 ms; with interval 0 or less it
				// does not poll.
				for (int j = 0; j < interval; j++) {
					if (j != 0) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mac = getWifiMacAddress(wifi);
					if (!TextUtils.isEmpty(mac)) {
						break;
					}
				}
				// Only a radio this method switched on is switched off, so a Wi‑Fi that was
				// already on stays on.
				if (switchedOn) {
					closeWifi(wifi);
				}
			}
		}

		if (!DHTextUtils.isEmpty(mac)) {
			mac = mac.trim();
		}

		// An empty result, including the case where no WifiManager was obtained, is replaced by
		// the build-based fallback, which always contains "Android ".
		if (DHTextUtils.isEmpty(mac)) {
			mac = getFallbackDeviceId(context);
		}
		Log.d("dh_get_mac", "mac - 2 -->> " + mac);
		return mac;
	}

	/**
	 * 系统版本号。
	 */
	public static String GetSystemVersionRelsase() {
		return "Android " + android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备序列号。
	 */
	public static String GetSerial() {
		String serial = android.os.Build.SERIAL.trim();
		Log.d("serial:" + serial);
		return DHTextUtils.isEmpty(serial) ? "" : serial;
	}

	public static String GetRatio(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Height comes first, e.g. "1920*1080" for a display 1920 pixels tall and 1080 wide.
		return dm.heightPixels + "*" + dm.widthPixels;
	}

	public static String GetBrand() {
		return android.os.Build.BRAND;
	}

	/**
	 * 获取手机型号。
	 */
	public static String GetPhoneModelName() {
		return android.os.Build.MODEL;
	}

	public static int GetOperatorsNetType(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getNetworkType();
	}

	/**
	 * 获取IMEI号。
	 */
	public static String GetPhoneIEMI(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getDeviceId();
	}

	public static String GetPhoneIESI(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getSimOperator();
	}

	/**
	 * 获取SIM卡运营商名称。
	 */
	public static String GetSimOperatorName(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getSimOperatorName();
	}

	private static String getBuildDisplay() {
		return Build.DISPLAY;
	}

	private static String getBuildFingerprint() {
		return Build.FINGERPRINT;
	}

	private static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	private static String getFallbackDeviceId(Context context) {
		// Concatenation turns null build fields into "null", so the joined text is never empty in
		// practice; the timestamp step is a last resort only.
		String sysValue = getBuildDisplay() + getBuildFingerprint() + GetSystemVersionRelsase()
				+ GetPhoneModelName() + getSdkVersion() + GetPhoneIEMI(context);
		if (!DHTextUtils.isEmpty(sysValue)) {
			sysValue = sysValue.trim();
		}
		if (DHTextUtils.isEmpty(sysValue)) {
			sysValue += System.currentTimeMillis();
		}
		Log.d("sysValue: " + sysValue);
		return sysValue;
	}

	private static boolean openWifiSoftly(WifiManager manager) {
		boolean softOpenWifi = false;
		int wifiApState = manager.getWifiState();
		// Wi‑Fi that is still enabling counts as on, so it is not switched again and is not
		// switched off afterwards.
		if ((wifiApState != WifiManager.WIFI_STATE_ENABLED)
				&& (wifiApState != WifiManager.WIFI_STATE_ENABLING)) {
			manager.setWifiEnabled(true);
			softOpenWifi = true;
		}
		return softOpenWifi;
	}

	private static void closeWifi(WifiManager manager) {
		manager.setWifiEnabled(false);
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	private static String getWifiMacAddress(WifiManager manager) {
		WifiInfo wifiInfo = manager.getConnectionInfo();
		// Returns null rather than "" for a missing MAC, which callers treat as a miss.
		if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getMacAddress())) {
			return null;
		}

		// Trimmed and uppercased with an English locale, so "aa:bb:cc:dd:ee:ff" becomes
		// "AA:BB:CC:DD:EE:FF" whatever the device locale.
		return wifiInfo.getMacAddress().trim().toUpperCase(Locale.ENGLISH);
	}
}
