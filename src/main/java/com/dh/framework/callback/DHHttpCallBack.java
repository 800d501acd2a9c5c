package com.dh.framework.callback;

import com.dh.logsdk.log.Log;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The SDK's HTTP callback; subclasses call these through super so that every answer is logged.
 */
public class DHHttpCallBack<T> extends AjaxCallBack<T> {

	@Override
	public void onSuccess(T t) {
		Log.d("http success: " + t);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// In the tests, errorNo is the HTTP status, or -1 when offline.
		Log.d("http failure: " + errorNo + ", " + strMsg);
	}
}
