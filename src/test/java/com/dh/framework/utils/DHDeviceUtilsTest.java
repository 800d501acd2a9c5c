/*
 * Checks DHDeviceUtils on a Robolectric device with a fixed device id and phone-state permission.
 * The SDK's preferences are cleared before each test, so cached ids start fresh. The tests cover
 * the device hash and UID being computed once and saved, the MAC fallback to build facts, network
 * type names and the local IP.
 */
package com.dh.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dh.TestDevice;

import org.apache.http.conn.util.InetAddressUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DHDeviceUtilsTest {

	private final Application ctx = RuntimeEnvironment.getApplication();
	private WifiManager wifi;

	@Before
	public void device() {
		shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// Without this, the hash and UID saved by one test would be returned in the next.
		DHSPUtils.getInstance(ctx).getSharedPreferences().edit().clear().commit();
	}

	private void mac(String mac) {
		shadowOf(wifi.getConnectionInfo()).setMacAddress(mac);
	}

	@Test
	public void deviceMd5AndUidAreComputedOnceAndKept() {
		mac("a4:5e:60:e1:02:b3");
		String md5 = DHDeviceUtils.getDeviceMD5(ctx);
		String uid = DHDeviceUtils.getDeivceUID(ctx);
		// The hash input is the MAC in upper case followed directly by the device id.
		assertEquals(DHSecurityUtils.getMd5("A4:5E:60:E1:02:B3356938035643809"), md5);
		mac("10:20:30:40:50:60");
		// The old values still come back after the MAC changes, because they are read from the
		// preferences checked below.
		assertEquals(md5, DHDeviceUtils.getDeviceMD5(ctx));
		assertEquals(uid, DHDeviceUtils.getDeivceUID(ctx));
		assertEquals(md5, DHSPUtils.getInstance(ctx).getString("dh_mobileunique", ""));
		assertEquals(uid, DHSPUtils.getInstance(ctx).getString("dh_device_uid", ""));
	}

	@Test
	public void macFallsBackToTheBuildIdAndLeavesWifiAsFound() {
		mac(null);
		// Wi-Fi off with no MAC; the assert after the call shows the lookup leaves Wi-Fi off.
		wifi.setWifiEnabled(false);
		String fallback = Build.DISPLAY + Build.FINGERPRINT + "Android " + Build.VERSION.RELEASE + Build.MODEL
				+ Build.VERSION.SDK_INT + "356938035643809";
		// With no MAC the result joins the build's display, fingerprint, release, model and SDK
		// level with the device id.
		assertEquals(fallback, DHDeviceUtils.getWifiMac(ctx, 2));
		assertFalse(wifi.isWifiEnabled());
		// This MAC is treated like no MAC: the device hash comes from the build-fact fallback.
		mac("02:00:00:00:00:00");
		assertEquals(DHSecurityUtils.getMd5(fallback), DHDeviceUtils.getDeviceMD5(ctx));
	}

	@Test
	public void networkTypeNameNamesTheMobileSubtype() {
		TestDevice.network(ctx, ConnectivityManager.TYPE_MOBILE, "MOBILE", "LTE");
		assertEquals("LTE", DHDeviceUtils.GetNetTypeName(ctx));
		TestDevice.network(ctx, ConnectivityManager.TYPE_WIFI, "WIFI", "");
		assertEquals("WIFI", DHDeviceUtils.GetNetTypeName(ctx));
		assertTrue(DHDeviceUtils.isNetConnected(ctx));
		// A null type name leaves no active network, which DHDeviceUtils names "no service".
		TestDevice.network(ctx, 0, null, null);
		assertEquals("no service", DHDeviceUtils.GetNetTypeName(ctx));
		assertFalse(DHDeviceUtils.isNetConnected(ctx));
	}

	@Test
	public void localIpIsANonLoopbackIpv4OrEmpty() {
		String ip = DHDeviceUtils.getLocalHostIp();
		// The result depends on the machine's interfaces, so only its form is checked: empty, or
		// IPv4 outside 127.x.
		assertTrue(ip, ip.isEmpty() || (InetAddressUtils.isIPv4Address(ip) && !ip.startsWith("127.")));
	}
}
