/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal), which no registry here serves. It keeps only
 * the members that the SDK calls and does real HTTP through Apache HttpClient's DefaultHttpClient:
 * each request runs on its own thread, and its answer reaches the callback on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

	private static final String DEFAULT_CHARSET = "UTF-8";

	private final DefaultHttpClient httpClient = new DefaultHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String charset = DEFAULT_CHARSET;

	public void configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
	}

	public void configRequestExecutionRetryCount(int count) {
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, true));
	}

	public void configCharset(String charset) {
		this.charset = charset != null ? charset : DEFAULT_CHARSET;
	}

	public void configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public static String getUrlWithQueryString(String url, AjaxParams params) {
		String query = params != null ? params.toString() : "";
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(new HttpGet(getUrlWithQueryString(url, params)), callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			try {
				StringEntity form = new StringEntity(params.toString(), charset);
				form.setContentType("application/x-www-form-urlencoded; charset=" + charset);
				post.setEntity(form);
			} catch (IOException e) {
				deliverFailure(callBack, e, 0);
				return;
			}
		}
		send(post, callBack);
	}

	private <T> void send(final HttpUriRequest request, final AjaxCallBack<T> callBack) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = httpClient.execute(request);
					int status = response.getStatusLine().getStatusCode();
					final String body = response.getEntity() != null
							? EntityUtils.toString(response.getEntity(), charset) : "";
					if (status >= 200 && status < 300) {
						mainHandler.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								callBack.onSuccess((T) body);
							}
						});
					} else {
						deliverFailure(callBack, new HttpResponseException(status,
								response.getStatusLine().getReasonPhrase()), status);
					}
				} catch (IOException e) {
					deliverFailure(callBack, e, 0);
				}
			}
		}, "FinalHttp");
		worker.setDaemon(true);
		worker.start();
	}

	private <T> void deliverFailure(final AjaxCallBack<T> callBack, final Throwable t, final int errorNo) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, t.getMessage());
			}
		});
	}
}
