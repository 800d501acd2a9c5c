/*
 * Fetches two server configurations asynchronously and stores what comes back. initPortAddress
 * POSTs to a URL restored from local storage by DHPortAddress and saves the port addresses parsed
 * from the reply. initAppCfg GETs the address from DHUrl.appCfgUrl and saves the parsed DHAppCfg.
 * In both methods the optional caller callback gets the raw reply text after saving, or the
 * failure details. DHUrl reads its addresses through these same two entity classes.
 */
package com.dh.server;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.entities.DHAppCfg;
import com.dh.server.entities.DHPortAddress;

public class DHServer {
	public static final float VERSION = 1.35f;
	private static DHServer instance = new DHServer();

	public static DHServer getInstance() {
		return instance;
	}

	private DHServer() {
	}

	public void initPortAddress(Context ctx) {
		initPortAddress(ctx, null);
	}

	/**
	 * 初始化SDK端口地址。
	 * 
	 * @param context
	 * @param callback
	 */
	public void initPortAddress(final Context context, final DHHttpCallBack<String> callback) {
		// This instance only restores the stored URL. The reply is parsed into a separate instance
		// before it is saved.
		DHPortAddress portAddress = new DHPortAddress();
		String url = portAddress.restorePortAddress(context);
		Log.d("restore port address: " + portAddress.toString());
		DHHttpUtils.post(context, url, null, new DHHttpCallBack() {
			@Override
			public void onSuccess(Object text) {
				handleResponse((String) text);
			}

			public void handleResponse(String text) {
				super.onSuccess(text);
				Log.d(text);
				DHPortAddress portAddress = DHJsonUtils.fromJson(text, DHPortAddress.class);
				// When the reply does not parse, nothing is saved, but the callback still receives
				// the text.
				if (portAddress != null) {
					portAddress.savePortAddress(context);
				}

				if (callback != null) {
					callback.onSuccess(text);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A null callback, as passed by the one-argument overload, means failures only
				// reach the base callback.
				if (callback != null) {
					callback.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}

	/**
	 * 初始化SDK公共配置。
	 * 
	 * @param ctx
	 */
	public void initCommonCfg(Context ctx) {
		// Only delegates to initAppCfg, with no callback.
		initAppCfg(ctx);
	}

	public void initAppCfg(Context ctx) {
		initAppCfg(ctx, null);
	}

	/**
	 * 初始化SDK配置接口。
	 * 
	 * @param context
	 * @param callback
	 */
	public void initAppCfg(final Context context, final DHHttpCallBack<String> callback) {
		String url = DHUrl.appCfgUrl(context);
		DHHttpUtils.get(context, url, null, new DHHttpCallBack() {
			@Override
			public void onSuccess(Object text) {
				handleResponse((String) text);
			}

			public void handleResponse(String text) {
				super.onSuccess(text);
				Log.d(text);
				DHAppCfg initInfo = DHJsonUtils.fromJson(text, DHAppCfg.class);
				// A reply that does not parse skips saving, and the callback still gets the text.
				if (initInfo != null) {
					initInfo.saveInitInfo(context);
				}
				if (callback != null) {
					callback.onSuccess(text);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (callback != null) {
					callback.onFailure(t, errorNo, strMsg);
				}
			}
		}, 3, 1);
	}
}
