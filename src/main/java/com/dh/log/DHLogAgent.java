/*
 * Sends analytics events to a log server with HTTP GET requests. The singleton keeps the SDK and
 * channel versions set by initLog, plus a log id that the server hands out. Every onEvent overload
 * ends in the one that takes an extras map. That method drops the event while either version is
 * empty. If no log id is known yet, it first sends an sdkinit request with device details, stores
 * the id from the reply and then uploads. Otherwise it uploads at once. Replies to uploads are
 * only logged.
 */
package com.dh.log;

import android.content.Context;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DHLogAgent {

	/**
	 * Created eagerly; the private constructor makes getInstance the only way in, so all callers
	 * share logId and the version fields.
	 */
	private static DHLogAgent instance = new DHLogAgent();

	/**
	 * Stays empty until an sdkinit reply with result 1 carries a non-empty resultInfo; while
	 * empty, every event goes through initAndUpload.
	 */
	private String logId = "";
	private String sdkVersion = "";
	private String channelVersion = "";
	/**
	 * Holds -1 until initLog reads dh_serverId from the framework config bundle.
	 */
	private int serverId = -1;

	private DHLogAgent() {
	}

	public static DHLogAgent getInstance() {
		return instance;
	}

	/**
	 * Builds the twelve sdkinit parameters, which matches the initial capacity. ConcurrentHashMap
	 * rejects null values, so a device getter that returns null makes put throw.
	 */
	private ConcurrentHashMap<String, String> buildSdkInitParams(Context ctx) {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>(12);
		params.put("action", "sdkinit");
		params.put("imei", DHDeviceUtils.getDeviceMD5(ctx));
		params.put("deviceName", DHDeviceUtils.GetBrand() + " " + DHDeviceUtils.GetPhoneModelName());
		// Appending "" turns a null result into the text "null", which the map accepts.
		params.put("networkType", DHDeviceUtils.GetNetTypeName(ctx) + "");
		params.put("networkOperators", DHDeviceUtils.GetSimOperatorName(ctx));
		params.put("ratio", DHDeviceUtils.GetRatio(ctx));
		params.put("serial", DHDeviceUtils.GetSerial());
		params.put("systemVersion", DHDeviceUtils.GetSystemVersionRelsase());
		params.put("sdkVersion", sdkVersion + "");
		params.put("sdkChannelVersion", channelVersion);
		params.put("packName", ctx.getPackageName());
		params.put("memo", "");
		return params;
	}

	/**
	 * Must run before onEvent; until both version strings are non-empty, events are silently
	 * dropped.
	 */
	public void initLog(Context ctx, String sdkVersion, String channelVersion) {
		Log.d("initLog");
		this.sdkVersion = sdkVersion;
		this.channelVersion = channelVersion;
		serverId = DHFramework.getInstance().getConf(ctx).DATA.getInt("dh_serverId");
	}

	/**
	 * The short overloads fill the missing arguments with empty strings. For example, onEvent(ctx,
	 * "login") becomes eventType "", value "", and userId, areaId and roleId all "".
	 */
	public void onEvent(Context ctx, String eventName) {
		onEvent(ctx, eventName, "");
	}

	public void onEvent(Context ctx, String eventName, String eventType) {
		onEvent(ctx, eventName, eventType, "");
	}

	public void onEvent(Context ctx, String eventName, String eventType, String value) {
		onEvent(ctx, eventName, eventType, value, "", "", "");
	}

	/**
	 * 发送事件
	 * 
	 * @param ctx
	 * @param eventName
	 *            事件名称
	 * @param eventType
	 *            事件类型
	 * @param value
	 * @param userId
	 * @param areaId
	 * @param roleId
	 */
	public void onEvent(Context ctx, String eventName, String eventType, String value, String userId, String areaId,
			String roleId) {
		// The three ids become extras; none may be null, because ConcurrentHashMap.put throws on
		// null values.
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>(3);
		map.put("userId", userId);
		map.put("areaId", areaId);
		map.put("roleId", roleId);
		onEvent(ctx, eventName, eventType, value, map);
	}

	/**
	 * 上传事件。没有日志id时先初始化再上传。
	 * 
	 * @param context
	 * @param eventName
	 * @param eventType
	 * @param value
	 * @param extras
	 */
	public void onEvent(final Context context, String eventName, String eventType, String value,
			ConcurrentHashMap<String, String> extras) {
		Log.d("logId:" + logId, ", eventName:" + eventName);
		if (DHTextUtils.isEmpty(sdkVersion) || DHTextUtils.isEmpty(channelVersion)) {
			Log.d("log is not initial");
			return;
		}

		// An empty logId sends an sdkinit first. Events that arrive before the first reply each
		// send their own sdkinit.
		if (DHTextUtils.isEmpty(logId)) {
			initAndUpload(context, eventName, eventType, value, extras);
		} else {
			uploadEvent(context, eventName, eventType, value, extras);
		}
	}

	private void initAndUpload(final Context context, final String eventName, final String eventType,
			final String value, final ConcurrentHashMap<String, String> extras) {
		ConcurrentHashMap<String, String> params = buildSdkInitParams(context);
		String url = DHUrl.logUrl(context);
		Log.d("reInitAndUpload");
		DHHttpUtils.get(context, url, params, new DHHttpCallBack() {
			@Override
			public void onSuccess(Object text) {
				handleResponse((String) text);
			}

			public void handleResponse(String text) {
				super.onSuccess(text);
				Log.d(text);
				JSONObject jObj = DHJsonUtils.fromJson(text);
				String resultInfo = "";
				if (jObj != null) {
					// Only result 1 is accepted. For example, {"result":1,"resultInfo":"abc"} sets
					// logId to "abc", while result 0 or text that does not parse leaves logId
					// unchanged.
					int result = jObj.optInt("result");
					if (result == 1) {
						resultInfo = jObj.optString("resultInfo");
					}
				}
				if (!DHTextUtils.isEmpty(resultInfo)) {
					logId = resultInfo;
				}
				// The event is uploaded even when no id was obtained, so it carries whatever logId
				// holds, possibly empty.
				uploadEvent(context, eventName, eventType, value, extras);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void uploadEvent(Context ctx, String eventName, String eventType, String value,
			ConcurrentHashMap<String, String> extras) {
		Bundle bundle = DHFramework.getInstance().getConf(ctx).DATA;
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("action", "acevent");
		// The id sent is the logId current at the moment of upload.
		params.put("id", logId);
		params.put("gameId", bundle.getInt("dh_appId") + "");
		params.put("networkType", DHDeviceUtils.GetNetTypeName(ctx));
		params.put("sdkAction", eventName);
		params.put("actionType", eventType);
		// 利用utf-8对value进行编码
		String data = value;
		try {
			// Encodes the value as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c". If the
			// encoding is rejected, the raw value is kept.
			data = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			new DHException(e).log();
		}
		params.put("logContent", data);

		// Extras are added last, so an extras key such as "action" or "id" replaces the built-in
		// value.
		if (extras != null) {
			params.putAll(extras);
		}
		String url = DHUrl.logUrl(ctx);
		postLog(ctx, url, params);
	}

	/**
	 * Sends the finished parameters with a GET request; the reply is written to the log, and
	 * failures go only to the base callback.
	 */
	private void postLog(Context ctx, String url, ConcurrentHashMap<String, String> params) {
		DHHttpUtils.get(ctx, url, params, new DHHttpCallBack() {
			@Override
			public void onSuccess(Object text) {
				handleResponse((String) text);
			}

			public void handleResponse(String text) {
				super.onSuccess(text);
				Log.d(text);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
