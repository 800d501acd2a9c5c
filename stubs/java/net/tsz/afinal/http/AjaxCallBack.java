/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal), which no registry here serves: the two
 * answers that FinalHttp gives, on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
