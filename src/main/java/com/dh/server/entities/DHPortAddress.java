/*
 * Holds the SDK's server addresses and moves them between these fields and stored preferences.
 * restorePortAddress fills every field from storage and picks the reload URL. savePortAddress
 * writes back only non-empty fields, so a blank answer never erases a saved address. The static
 * getters read storage directly. When nothing is saved they fall back to DHServerCfg addresses
 * chosen by the manifest's dh_serverId and dh_eng, read through DHFramework.
 */
package com.dh.server.entities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.server.config.DHServerCfg;

/**
 * The SDK's server addresses, as the reload server hands them out; kept in the dh_portAddress
 * preferences under the field names.
 */
public class DHPortAddress {

	/**
	 * One preferences file shared by the instance methods and the static getters.
	 */
	private static final String SP_NAME = "dh_portAddress";

	public String initUrl = "";
	public String loginUrl = "";
	public String payUrl = "";
	public String orderUrl = "";
	public String loginUrlV2 = "";
	public String testLoginUrlV2 = "";

	private static SharedPreferences getSharedPreferences(Context ctx) {
		return DHSPUtils.getInstance(ctx).getSharedPreferences(SP_NAME);
	}

	/**
	 * Loads the saved addresses and returns the reload URL: the saved one, else the configured
	 * server's.
	 */
	public String restorePortAddress(Context ctx) {
		SharedPreferences sp = getSharedPreferences(ctx);
		initUrl = sp.getString("initUrl", "");
		loginUrl = sp.getString("loginUrl", "");
		payUrl = sp.getString("payUrl", "");
		orderUrl = sp.getString("orderUrl", "");
		loginUrlV2 = sp.getString("loginUrlV2", "");
		testLoginUrlV2 = sp.getString("testLoginUrlV2", "");
		// A saved reload URL wins without the configuration being consulted; the tests store a
		// local server's URL here this way.
		if (!DHTextUtils.isEmpty(initUrl)) {
			return initUrl;
		}
		// Bundle.getInt gives 0 for a missing dh_serverId, so a manifest without it is handled as
		// server id 0.
		switch (DHFramework.getInstance().getConf(ctx).DATA.getInt("dh_serverId")) {
		case DHServerCfg.SERVER_COCO:
		case DHServerCfg.SERVER_COCO_COMPACT:
			return DHServerCfg.COCO_INIT;
		case DHServerCfg.SERVER_KFF:
			return DHServerCfg.KFF_INIT;
		default:
			return DHServerCfg.DOMESTIC_INIT;
		}
	}

	public void savePortAddress(Context ctx) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		// Blanks are skipped, not removed, so a field can be set through this method but never
		// cleared.
		putIfNotEmpty(editor, "initUrl", initUrl);
		putIfNotEmpty(editor, "loginUrl", loginUrl);
		putIfNotEmpty(editor, "payUrl", payUrl);
		putIfNotEmpty(editor, "orderUrl", orderUrl);
		putIfNotEmpty(editor, "loginUrlV2", loginUrlV2);
		putIfNotEmpty(editor, "testLoginUrlV2", testLoginUrlV2);
		// commit() writes synchronously, so a read right after sees the new addresses.
		editor.commit();
	}

	private static void putIfNotEmpty(SharedPreferences.Editor editor, String key, String value) {
		if (!DHTextUtils.isEmpty(value)) {
			editor.putString(key, value);
		}
	}

	@Override
	public String toString() {
		return "DHPortAddress{initUrl=" + initUrl + ", loginUrl=" + loginUrl + ", payUrl=" + payUrl
				+ ", orderUrl=" + orderUrl + ", loginUrlV2=" + loginUrlV2 + ", testLoginUrlV2=" + testLoginUrlV2 + "}";
	}

	public static String getLoginUrlByServerId(Context ctx) {
		return savedOrConfigured(ctx, "loginUrl", DHServerCfg.COCO_TEST_LOGINURL, DHServerCfg.COCO_LOGINURL,
				DHServerCfg.KFF_TEST_LOGINURL, DHServerCfg.KFF_LOGINURL, DHServerCfg.DOMESTIC_TEST_LOGINURL,
				DHServerCfg.DOMESTIC_LOGINURL);
	}

	public static String getPayUrlByServerId(Context ctx) {
		return savedOrConfigured(ctx, "payUrl", DHServerCfg.COCO_TEST_PAYURL, DHServerCfg.COCO_PAYURL,
				DHServerCfg.KFF_TEST_PAYURL, DHServerCfg.KFF_PAYURL, DHServerCfg.DOMESTIC_TEST_PAYURL,
				DHServerCfg.DOMESTIC_PAYURL);
	}

	/**
	 * The address saved under key, else the configured server's, test or live by dh_eng.
	 */
	private static String savedOrConfigured(Context ctx, String key, String cocoTest, String coco, String kffTest,
			String kff, String domesticTest, String domestic) {
		// Reads storage directly, so it sees addresses saved by any instance without a restore.
		String url = getSharedPreferences(ctx).getString(key, "");
		if (!DHTextUtils.isEmpty(url)) {
			return url;
		}
		Bundle data = DHFramework.getInstance().getConf(ctx).DATA;
		// getBoolean gives false for a missing dh_eng, so live addresses are the default; for
		// example SERVER_KFF with dh_eng true returns kffTest.
		boolean isEng = data.getBoolean("dh_eng");
		switch (data.getInt("dh_serverId")) {
		case DHServerCfg.SERVER_COCO:
		case DHServerCfg.SERVER_COCO_COMPACT:
			return isEng ? cocoTest : coco;
		case DHServerCfg.SERVER_KFF:
			return isEng ? kffTest : kff;
		default:
			return isEng ? domesticTest : domestic;
		}
	}

	public static String getOrderUrl(SharedPreferences sp) {
		String url = sp.getString("orderUrl", "");
		// The fallback is the COCO order address whatever server is configured.
		return DHTextUtils.isEmpty(url) ? DHServerCfg.COCO_GET_ORDER_URL : url;
	}

	public static String getLoginurlV2(SharedPreferences sp) {
		// No fallback: an address never saved comes back as the empty string, which callers must
		// handle.
		return sp.getString("loginUrlV2", "");
	}

	public static String getTestLoginurlV2(SharedPreferences sp) {
		return sp.getString("testLoginUrlV2", "");
	}
}
