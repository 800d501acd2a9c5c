/*
 * Runs DHHttpUtils against a JDK HttpServer on a loopback port. The server records each request's
 * method, raw query and body, sets a session cookie and answers "ok". The tests check GET and POST
 * parameter encoding with the added version parameter, and cookie capture. They also check how an
 * HTTP error and an offline device reach the callback, and how query strings are built. Answers
 * arrive asynchronously, so each test waits with TestDevice.await before reading what was
 * received.
 */
package com.dh.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dh.TestDevice;
import com.dh.TestDevice.Answer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.impl.client.BasicCookieStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DHHttpUtilsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String url;
	/**
	 * Written on the server's thread and read by the test's, hence volatile; null means no request
	 * arrived.
	 */
	private volatile String received;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path under /echo reaches this handler, including /echo/fail.
		server.createContext("/echo", exchange -> {
			received = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
			// Paths ending in fail answer 503; the length 2 matches the two bytes of "ok".
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("fail") ? 503 : 200, 2);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("ok".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		// Built from the port the system chose when binding.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static ConcurrentHashMap<String, String> params() {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("name", "a b");
		return params;
	}

	@Test
	public void getSendsParamsWithTheVersionAndKeepsTheCookie() throws Exception {
		BasicCookieStore cookies = new BasicCookieStore();
		Answer answer = new Answer();
		// A non-null handle means the request was started; the offline test shows null when it was
		// not.
		assertNotNull(DHHttpUtils.get(ctx, url, params(), answer, cookies));
		TestDevice.await(answer::done);
		assertEquals("ok", answer.body);
		assertTrue(received, received.startsWith("GET "));
		// The space in "a b" travels as "+", and the version parameter is added to both GET and
		// POST.
		assertTrue(received, received.contains("name=a+b") && received.contains("dhunion_version=2.64"));
		// The cookie the server set lands in the store passed in.
		assertEquals("abc", cookies.getCookies().get(0).getValue());
	}

	@Test
	public void postSendsParamsAsAForm() throws Exception {
		Answer answer = new Answer();
		DHHttpUtils.post(ctx, url, params(), answer);
		TestDevice.await(answer::done);
		assertEquals("ok", answer.body);
		// POST sends no query, so getRawQuery gives null and the parameters arrive in the body.
		assertTrue(received, received.startsWith("POST null "));
		assertTrue(received, received.contains("name=a+b") && received.contains("dhunion_version=2.64"));
	}

	@Test
	public void httpErrorReachesOnFailureWithItsStatus() throws Exception {
		Answer answer = new Answer();
		DHHttpUtils.get(ctx, url + "/fail", null, answer);
		TestDevice.await(answer::done);
		// The HTTP status becomes errorNo, and an exception is passed as well.
		assertEquals(Integer.valueOf(503), answer.errorNo);
		assertNotNull(answer.error);
	}

	@Test
	public void offlineFailsAtOnceAndSendsNothing() {
		// Leaves no active network.
		TestDevice.network(ctx, 0, null, null);
		Answer answer = new Answer();
		assertNull(DHHttpUtils.post(ctx, url, params(), answer));
		// -1 with no throwable marks the offline case; the callback runs before post returns, so
		// no await is needed.
		assertEquals(Integer.valueOf(-1), answer.errorNo);
		assertNull(answer.error);
		assertNull(received);
	}

	@Test
	public void urlWithQueryStringEncodesTheParams() {
		// No request is made; the encoded parameters are only appended after "?".
		assertEquals("http://h/p?name=a+b", DHHttpUtils.getUrlWithQueryString("http://h/p", params()));
	}
}
