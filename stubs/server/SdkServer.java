/*
 * Stand-in for the SDK's servers (port-address reload, app config and event log), which can't be
 * had here. JDK classes only, on a loopback port. Every address that it hands out points back at
 * itself. Run it alone with: java stubs/server/SdkServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkServer {

	public static final String RELOAD_PATH = "/loginreload.aspx";
	public static final String APP_CFG_PATH = "/public/dhapp.aspx";
	public static final String LOG_PATH = "/sdklog";
	private static final String[] EVENT_FIELDS = { "sdkAction", "actionType", "logContent", "gameId", "userId",
			"areaId", "roleId" };

	private final HttpServer http;
	private final String base;
	private final List<String> logIds = Collections.synchronizedList(new ArrayList<String>());
	private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private SdkServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext(RELOAD_PATH, exchange -> answer(exchange, portAddressJson()));
		http.createContext(APP_CFG_PATH, exchange -> answer(exchange, appCfgJson()));
		http.createContext(LOG_PATH, exchange -> answer(exchange, log(params(exchange))));
	}

	/** Starts on the given port, or on a free one for 0. */
	public static SdkServer start(int port) throws IOException {
		SdkServer server = new SdkServer(port);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public String baseUrl() {
		return base;
	}

	public String reloadUrl() {
		return base + RELOAD_PATH;
	}

	/** The log ids handed out by sdkinit, in order. */
	public List<String> logIds() {
		return new ArrayList<String>(logIds);
	}

	/** The recorded events, each with its log id under "id". */
	public List<Map<String, String>> events() {
		return new ArrayList<Map<String, String>>(events);
	}

	private String portAddressJson() {
		return "{\"initUrl\":\"" + reloadUrl() + "\",\"loginUrl\":\"" + base + "/DHSDK/Action_UserLogin.aspx\","
				+ "\"payUrl\":\"" + base + "/app_pay/Action_OrderId.aspx\",\"orderUrl\":\"" + base
				+ "/app_pay/payaction.aspx\",\"loginUrlV2\":\"" + base + "\",\"testLoginUrlV2\":\"" + base + "\"}";
	}

	private String appCfgJson() {
		return "{\"userCenterSite\":\"" + base + "/usercenter/index.html\",\"ForgePwdSite\":\"" + base
				+ "/usercenter/forgetpwd.html\",\"serviceAgreeSite\":\"" + base
				+ "/usercenter/serviceAgree.html\",\"logSite\":\"" + base + LOG_PATH + "\"}";
	}

	private String log(Map<String, String> params) {
		String action = params.get("action");
		if ("sdkinit".equals(action)) {
			String id = UUID.randomUUID().toString();
			logIds.add(id);
			return "{\"result\":1,\"resultInfo\":\"" + id + "\"}";
		}
		String id = params.get("id");
		if ("acevent".equals(action) && logIds.contains(id)) {
			Map<String, String> event = new LinkedHashMap<String, String>();
			event.put("id", id);
			for (String field : EVENT_FIELDS) {
				event.put(field, params.get(field));
			}
			events.add(event);
			System.out.println("SdkServer event: " + event);
			return "{\"result\":1}";
		}
		return "{\"result\":0}";
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		String form = body.toString(StandardCharsets.UTF_8);
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String part : ((query != null ? query : "") + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("SdkServer listening; reload URL: " + server.reloadUrl());
	}
}
