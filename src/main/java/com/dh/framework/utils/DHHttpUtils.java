/*
 * Sends GET and POST requests through afinal's FinalHttp and passes results to a DHHttpCallBack.
 * Each shorter overload fills in defaults (20 s timeout, 3 retries, null charset, no cookie store)
 * and forwards to the eight-argument get or post. Those methods first call isNetValid, which fails
 * the callback at once when there is no connection. Otherwise they configure a fresh FinalHttp in
 * createFinalHttp, add a dhunion_version entry to the parameters and issue the request. The
 * returned HttpClient belongs to that request, or is null when nothing was sent.
 */
package com.dh.framework.utils;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.logsdk.log.Log;

import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;

public class DHHttpUtils {

	private static final int DEFAULT_RETRY_COUNT = 3;
	/**
	 * In seconds: createFinalHttp multiplies it by 1000, so 20 is passed to configTimeout as
	 * 20000.
	 */
	private static final int DEFAULT_TIMEOUT = 20;
	/**
	 * Passed unchanged to configCharset by every overload that takes no charset.
	 */
	private static final String DEFAULT_CHARSET = null;

	public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback) {
		return get(context, url, params, callback, DEFAULT_TIMEOUT, DEFAULT_RETRY_COUNT, DEFAULT_CHARSET);
	}

	public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout) {
		return get(context, url, params, callback, timeout, DEFAULT_RETRY_COUNT, DEFAULT_CHARSET);
	}

	public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout, int retryCount) {
		return get(context, url, params, callback, timeout, retryCount, DEFAULT_CHARSET);
	}

	public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, CookieStore cookieStore) {
		return get(context, url, params, callback, DEFAULT_TIMEOUT, DEFAULT_RETRY_COUNT, DEFAULT_CHARSET, cookieStore);
	}

	public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout, CookieStore cookieStore) {
		return get(context, url, params, callback, timeout, DEFAULT_RETRY_COUNT, DEFAULT_CHARSET, cookieStore);
	}

	public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout, int retryCount, String charset) {
		return get(context, url, params, callback, timeout, retryCount, charset, null);
	}

	public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout, int retryCount, String charset, CookieStore cookieStore) {
		HttpClient httpClient = null;
		AjaxParams ajax = null;
		// With no connection the callback has already received onFailure, nothing is sent and null
		// is returned.
		if (isNetValid(context, callback)) {
			FinalHttp fh = createFinalHttp(timeout, retryCount, charset, cookieStore);
			// A null map becomes empty parameters, so the version entry can still be added.
			if (params != null) {
				ajax = new AjaxParams(params);
			} else {
				ajax = new AjaxParams();
			}
			// Every request carries this version entry, added after the caller's parameters.
			ajax.put("dhunion_version", "2.64");
			fh.get(url, ajax, callback);
			// Returned so the caller can reach the client that carries this request.
			httpClient = fh.getHttpClient();
		}
		// Also runs when nothing was sent; the params then print as null.
		Log.d("get url: "+url+", params: "+(ajax!=null?ajax.toString():null));
		return httpClient;
	}

	public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback) {
		return post(context, url, params, callback, DEFAULT_TIMEOUT, DEFAULT_RETRY_COUNT, DEFAULT_CHARSET);
	}

	public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout) {
		return post(context, url, params, callback, timeout, DEFAULT_RETRY_COUNT, DEFAULT_CHARSET);
	}

	public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout, int retryCount) {
		return post(context, url, params, callback, timeout, retryCount, DEFAULT_CHARSET);
	}

	public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, CookieStore cookieStore) {
		return post(context, url, params, callback, DEFAULT_TIMEOUT, DEFAULT_RETRY_COUNT, DEFAULT_CHARSET, cookieStore);
	}

	public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout, CookieStore cookieStore) {
		return post(context, url, params, callback, timeout, DEFAULT_RETRY_COUNT, DEFAULT_CHARSET, cookieStore);
	}

	public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout, int retryCount, String charset) {
		return post(context, url, params, callback, timeout, retryCount, charset, null);
	}

	public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params,
			DHHttpCallBack<?> callback, int timeout, int retryCount, String charset, CookieStore cookieStore) {
		HttpClient httpClient = null;
		AjaxParams ajax = null;
		// Same steps as get: network check, new client, parameters plus the version entry, then
		// send.
		if (isNetValid(context, callback)) {
			FinalHttp fh = createFinalHttp(timeout, retryCount, charset, cookieStore);
			if (params != null) {
				ajax = new AjaxParams(params);
			} else {
				ajax = new AjaxParams();
			}
			ajax.put("dhunion_version", "2.64");
			fh.post(url, ajax, callback);
			httpClient = fh.getHttpClient();
		}
		Log.d("post url: "+url+", params: "+(ajax!=null?ajax.toString():null));
		return httpClient;
	}

	public static String getUrlWithQueryString(String url, ConcurrentHashMap<String, String> params) {
		// No dhunion_version entry is added here, so the built URL carries only the caller's
		// parameters.
		return FinalHttp.getUrlWithQueryString(url, new AjaxParams(params));
	}

	/**
	 * A new client is built for each request, so one call's timeout, retry count or cookie store
	 * does not carry over to the next.
	 */
	private static FinalHttp createFinalHttp(int timeout, int retryCount, String charset, CookieStore cookieStore) {
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(timeout * 1000);
		fh.configRequestExecutionRetryCount(retryCount);
		fh.configCharset(charset);
		if (cookieStore != null) {
			fh.configCookieStore(cookieStore);
		}
		return fh;
	}

	public static boolean isNetValid(Context context, DHHttpCallBack<?> callback) {
		boolean valid = true;
		// A null context skips the check and counts as valid, so the request goes ahead without
		// knowing the network state.
		if (context != null) {
			if (!DHDeviceUtils.isNetConnected(context)) {
				if (callback != null) {
					// Reported synchronously, before any client exists, with a null first argument
					// and code -1.
					callback.onFailure(null, -1, "device has no active network");
				}
				valid = false;
			}
		}

		return valid;
	}
}
