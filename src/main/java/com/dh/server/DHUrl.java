/*
 * Builds the HTTP addresses the SDK calls. Most methods pick a sandbox or a production address
 * from the dh_eng boolean in the framework config bundle. Login-family addresses add paths to
 * getLoginBaseUrl, which prefers a base saved in the dh_portAddress preferences and falls back to
 * a built-in default. The log, user center, forgotten-password and terms addresses first try a
 * value from DHAppCfg and fall back when it is empty. Nothing is cached: each call reads the
 * config and preferences again.
 */
package com.dh.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.server.config.DHServerCfg;
import com.dh.server.entities.DHAppCfg;
import com.dh.server.entities.DHPortAddress;

/**
 * 所有使用到的地址。
 * 
 */
public class DHUrl {

	public static String loginCheckUrl(Context ctx) {
		return DHPortAddress.getLoginUrlByServerId(ctx);
	}

	/**
	 * Reads the dh_portAddress preferences directly. getOrderUrl below resolves by server id
	 * instead, so the two similarly named methods take different paths.
	 */
	public static String getRequestOrderUrl(Context ctx) {
		SharedPreferences sf = DHSPUtils.getInstance(ctx).getSharedPreferences("dh_portAddress");
		return DHPortAddress.getOrderUrl(sf);
	}

	public static String getOrderUrl(Context ctx) {

		return DHPortAddress.getPayUrlByServerId(ctx);

	}

	// 优先使用保存的登录地址，为空时使用默认地址
	private static String getLoginBaseUrl(Context ctx) {

		// Bundle.getBoolean returns false for a missing key, so a config without dh_eng chooses
		// the production branch.
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");
		SharedPreferences sp = DHSPUtils.getInstance(ctx).getSharedPreferences("dh_portAddress");
		String baseUrl = null;
		if (isEng) {
			baseUrl = DHPortAddress.getTestLoginurlV2(sp);
		} else {
			baseUrl = DHPortAddress.getLoginurlV2(sp);
		}
		// A null or empty saved value falls back to the default. For example, dh_eng true with
		// nothing saved yields the sandbox default login base.
		if (DHTextUtils.isEmpty(baseUrl)) {
			if (isEng) {
				baseUrl = "https://sandbox-login.sdk-a.example";
			} else {
				baseUrl = "https://login.sdk-a.example";
			}
		}
		return baseUrl;
	}

	public static String logUrl(Context ctx) {
		String url = DHAppCfg.getLogUrl(ctx);
		// A DHAppCfg log URL, once one is saved, takes precedence over the fixed default.
		if (DHTextUtils.isEmpty(url)) {
			url = "http://log.sdk-a.example/sdklog";
		}

		return url;
	}

	public static String userCenterUrl(Context ctx) {
		String url = DHAppCfg.getCenterUrl(ctx);
		if (DHTextUtils.isEmpty(url)) {
			// The fallback appends a page path to the login base. The same pattern holds for
			// forgorPwdUrl and termsUrl.
			url = getLoginBaseUrl(ctx) + "/usercenter/index.html";
		}
		return url;
	}

	public static String forgorPwdUrl(Context ctx) {
		String url = DHAppCfg.getForgotPwdUrl(ctx);
		if (DHTextUtils.isEmpty(url)) {
			url = getLoginBaseUrl(ctx) + "/usercenter/forgetpwd.html";
		}
		return url;
	}

	public static String termsUrl(Context ctx) {
		String url = DHAppCfg.getTermsUrl(ctx);
		if (DHTextUtils.isEmpty(url)) {
			url = getLoginBaseUrl(ctx) + "/usercenter/serviceAgree.html";
		}
		return url;
	}

	/**
	 * Always derived from the login base rather than from DHAppCfg. DHServer.initAppCfg fetches
	 * DHAppCfg from this address.
	 */
	public static String appCfgUrl(Context ctx) {
		return getLoginBaseUrl(ctx) + "/public/dhapp.aspx";
	}

	/**
	 * A fixed choice by dh_eng that ignores any saved base.
	 */
	public static String appDomesticUrl(Context ctx) {
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");
		return isEng ? "http://sandbox.login.sdk-b.example/public/SdkOAuth.js"
				: "https://login.sdk-b.example/public/SdkOAuth.js";
	}

	public static String rsaUrl(Context ctx) {
		return getLoginBaseUrl(ctx) + "/Wbsrv/AjaxGetMsg.ashx";
	}

	public static String signinUrl(Context ctx) {
		return getLoginBaseUrl(ctx) + "/Wbsrv/AjaxLoginHandler_v2.ashx";
	}

	/**
	 * historySigninUrl and quickSigninUrl return the same address. signupUrl and securityHintUrl
	 * also share one.
	 */
	public static String historySigninUrl(Context ctx) {
		return getLoginBaseUrl(ctx) + "/Wbsrv/AjaxQuickLoginSDK.ashx";
	}

	public static String quickSigninUrl(Context ctx) {
		return getLoginBaseUrl(ctx) + "/Wbsrv/AjaxQuickLoginSDK.ashx";
	}

	public static String signupUrl(Context ctx) {
		return getLoginBaseUrl(ctx) + "/Wbsrv/AjaxAccount.ashx";
	}

	public static String passportUrl(Context ctx) {
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");
		return isEng ? "https://sandbox-passport.sdk-c.example/LoginByToken.aspx"
				: "https://passport.sdk-c.example/LoginByToken.aspx";
	}

	/**
	 * Ignores the context and returns the same text on every call, ending in an open data= query
	 * parameter.
	 */
	public static String voiceLogUrl(Context context) {
		return "https://voicelog.sdk-c.example/sdk_voice?data=";
	}

	public static String securityHintUrl(Context ctx) {
		return getLoginBaseUrl(ctx) + "/Wbsrv/AjaxAccount.ashx";
	}

	/**
	 * queryAddictUrl and accountTypeUrl build identical addresses, and antiAddictUrl returns the
	 * same address as passportUrl.
	 */
	public static String queryAddictUrl(Context ctx) {
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");
		String baseUrl = isEng ? "http://sandbox.login.sdk-b.example" : "https://login.sdk-b.example";
		return baseUrl + "/Wbsrv/Check_Login_RealNameAuth.aspx";
	}

	public static String antiAddictUrl(Context ctx) {
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");

		return isEng ? "http://sandbox-passport.sdk-c.example/LoginByToken.aspx"
				: "https://passport.sdk-c.example/LoginByToken.aspx";
	}

	public static String payTypeUrl(Context ctx) {
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");
		// The sandbox address uses plain http on port 8080; production uses https.
		return isEng ? "http://pay.sdk-d.example:8080/app_pay/GetPayType.aspx"
				: "https://pay.sdk-d.example/app_pay/GetPayType.aspx";
	}

	/**
	 * 获取帐号类型
	 * 
	 * @param ctx
	 * @return
	 */
	public static String accountTypeUrl(Context ctx) {
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");
		String baseUrl = isEng ? "http://sandbox.login.sdk-b.example" : "https://login.sdk-b.example";
		return baseUrl + "/Wbsrv/Check_Login_RealNameAuth.aspx";
	}

	public static String domesticGuestLoginUrl(Context ctx) {
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");
		String baseUrl = isEng ? "http://sandbox.login.sdk-b.example" : "https://login.sdk-b.example";
		return baseUrl + "/wbsrv/AjaxQuickLoginSDK.ashx";
	}

	public static String domesticGuestlinkThirdPartyUrl(Context ctx) {
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");
		String baseUrl = isEng ? "http://sandbox.login.sdk-b.example" : "https://login.sdk-b.example";
		return baseUrl + "/DHSDK/Action_UserLogin.ASPX";
	}

	public static String domesticRegistrationUrl(Context ctx) {
		boolean isEng = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_eng");

		return isEng ? "http://sandbox.login.sdk-b.example/wbsrv/AjaxActivateAccount.ashx"
				: "https://login.sdk-b.example/wbsrv/AjaxActivateAccount.ashx";
	}

	public static String domesticGustLinkUrl(Context ctx) {
		Bundle bundle = DHFramework.getInstance().getConf(ctx).DATA;
		boolean isEng = bundle.getBoolean("dh_eng");
		// The two flags give four results: a no-logo or standard guest-bind page, each in its
		// sandbox or production form.
		boolean isNoLogo = bundle.getBoolean("dh_nologo");
		String url = null;
		if (isNoLogo) {
			url = isEng ? "http://sandbox.login.sdk-b.example/sdk2/guestbindnologo.html"
					: "https://login.sdk-b.example/sdk2/guestbindnologo.html";
		} else {
			url = isEng ? "http://sandbox.login.sdk-b.example/sdk2/guestbind.html"
					: "https://login.sdk-b.example/sdk2/guestbind.html";
		}
		return url;
	}

	/**
	 * 海外版游客绑定第三方登陆帐号
	 * 
	 * @param ctx
	 * @return
	 */
	public static String overseaGuestlinkThirdPartyUrl(Context ctx) {
		return getLoginBaseUrl(ctx) + "/DHSDK/Action_UserLogin.ASPX";
	}

	public static String linkedInfoUrl(Context ctx) {
		Bundle bundle = DHFramework.getInstance().getConf(ctx).DATA;
		// getInt returns 0 for a missing key. Only the two DHServerCfg server ids in the case list
		// use the saved login base; every other id, including 0, uses the fixed base chosen by
		// dh_eng.
		int serverId = bundle.getInt("dh_serverId");
		boolean isEng = bundle.getBoolean("dh_eng");
		String baseUrl = null;

		switch (serverId) {
		case DHServerCfg.SERVER_COCO:
		case DHServerCfg.SERVER_COCO_COMPACT:
			baseUrl = getLoginBaseUrl(ctx);
			break;
		default:
			baseUrl = isEng ? "http://sandbox.login.sdk-b.example" : "https://login.sdk-b.example";
			break;
		}
		return baseUrl + "/Wbsrv/AjaxQuickLoginSDK.ashx";
	}

	public static String gameInviteUrl(Context ctx) {
		// Shares its address with quickSigninUrl and historySigninUrl.
		return getLoginBaseUrl(ctx) + "/Wbsrv/AjaxQuickLoginSDK.ashx";
	}
}
