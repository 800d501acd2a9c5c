/*
 * Tests the SDK's server calls against a local SdkServer on a free port, checking what is sent and
 * which addresses DHUrl returns afterwards. Before each test the device gets phone-state
 * permission, a SIM name and Wi-Fi, and the SDK's preferences are wiped. Only the local reload URL
 * is then stored in dh_portAddress. DHFramework keeps one configuration bundle for the process, so
 * a test that changes dh_serverId, dh_eng or dh_nologo changes it for every later test. @After
 * puts those values back.
 */
import static com.dh.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.dh.TestDevice;
import com.dh.TestDevice.Answer;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogAgent;
import com.dh.server.DHServer;
import com.dh.server.DHUrl;
import com.dh.server.config.DHServerCfg;
import com.dh.server.entities.DHPortAddress;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's server calls against the server stand-in, stubs/server/SdkServer. */
@RunWith(RobolectricTestRunner.class)
public class DHServerTest {

	private final Application ctx = RuntimeEnvironment.getApplication();
	/**
	 * The bundle DHFramework caches and hands to the SDK, so a put here changes what the SDK
	 * reads.
	 */
	private final Bundle conf = DHFramework.getInstance().getConf(ctx).DATA;
	private SdkServer server;
	private String base;
	private SharedPreferences portAddress;

	@Before
	public void start() throws Exception {
		server = SdkServer.start(0);
		base = server.baseUrl();
		shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Example");
		TestDevice.network(ctx, ConnectivityManager.TYPE_WIFI, "WIFI", "");
		// Wipes values an earlier test saved, such as logSite, so they cannot steer this one.
		DHSPUtils.getInstance(ctx).getSharedPreferences().edit().clear().commit();
		// As a previous reload answer left it: the reload address points at the stand-in.
		portAddress = DHSPUtils.getInstance(ctx).getSharedPreferences("dh_portAddress");
		// An editor applies clear() before its puts, so initUrl is the only key left, which the
		// failure test counts on.
		portAddress.edit().clear().putString("initUrl", server.reloadUrl()).commit();
	}

	@After
	public void stop() {
		server.stop();
		// Without this reset, a server id or flag set by one test would steer the URLs of the
		// next.
		conf.putInt("dh_serverId", DHServerCfg.SERVER_DH);
		conf.putBoolean("dh_eng", false);
		conf.putBoolean("dh_nologo", false);
	}

	@Test
	public void reloadSavesTheAddressesAndCallsBack() throws Exception {
		Answer answer = new Answer();
		DHServer.getInstance().initPortAddress(ctx, answer);
		// await gives up silently after ten seconds, so the asserts below are what fail if no
		// answer came.
		await(answer::done);
		assertNotNull(answer.body);
		// Each address starting with base shows the reload answer was saved and read back by
		// DHUrl.
		assertEquals(base + "/DHSDK/Action_UserLogin.aspx", DHUrl.loginCheckUrl(ctx));
		assertEquals(base + "/app_pay/Action_OrderId.aspx", DHUrl.getOrderUrl(ctx));
		assertEquals(base + "/app_pay/payaction.aspx", DHUrl.getRequestOrderUrl(ctx));
		assertEquals(base + "/public/dhapp.aspx", DHUrl.appCfgUrl(ctx));
	}

	@Test
	public void failingReloadReachesTheCallerAndSavesNothing() throws Exception {
		// A path the server does not serve, so the reload gets a 404.
		portAddress.edit().putString("initUrl", base + "/missing").commit();
		Answer answer = new Answer();
		DHServer.getInstance().initPortAddress(ctx, answer);
		await(answer::done);
		assertEquals(Integer.valueOf(404), answer.errorNo);
		// Still only initUrl: nothing from the failed answer was saved.
		assertEquals(1, portAddress.getAll().size());
		// With no saved loginUrl, DHUrl falls back to the live domestic login address the
		// configuration selects.
		assertEquals(DHServerCfg.DOMESTIC_LOGINURL, DHUrl.loginCheckUrl(ctx));
	}

	@Test
	public void appConfigSavesTheSitesThatDHUrlReturns() throws Exception {
		// Saves base as loginUrlV2 before asking for the app config; the sites checked below all
		// begin with base.
		portAddress.edit().putString("loginUrlV2", base).commit();
		Answer answer = new Answer();
		DHServer.getInstance().initAppCfg(ctx, answer);
		await(answer::done);
		assertEquals(base + "/usercenter/index.html", DHUrl.userCenterUrl(ctx));
		assertEquals(base + "/usercenter/forgetpwd.html", DHUrl.forgorPwdUrl(ctx));
		assertEquals(base + "/usercenter/serviceAgree.html", DHUrl.termsUrl(ctx));
		assertEquals(base + "/sdklog", DHUrl.logUrl(ctx));
	}

	@Test
	public void urlsFallBackToTheDefaultsOfTheConfiguredServer() {
		// Empty storage: every URL below comes from the built-in defaults chosen by the
		// configuration.
		portAddress.edit().clear().commit();
		assertEquals("https://login.sdk-a.example/usercenter/index.html", DHUrl.userCenterUrl(ctx));
		assertEquals("http://log.sdk-a.example/sdklog", DHUrl.logUrl(ctx));
		assertEquals(DHServerCfg.DOMESTIC_INIT, new DHPortAddress().restorePortAddress(ctx));
		assertEquals("https://login.sdk-b.example/Wbsrv/AjaxQuickLoginSDK.ashx", DHUrl.linkedInfoUrl(ctx));
		assertEquals("https://login.sdk-b.example/sdk2/guestbind.html", DHUrl.domesticGustLinkUrl(ctx));
		assertEquals("https://pay.sdk-d.example/app_pay/GetPayType.aspx", DHUrl.payTypeUrl(ctx));
		// dh_eng switches to test addresses and dh_nologo to the no-logo page, as the next asserts
		// show.
		conf.putBoolean("dh_eng", true);
		conf.putBoolean("dh_nologo", true);
		assertEquals("https://sandbox-login.sdk-a.example/public/dhapp.aspx", DHUrl.appCfgUrl(ctx));
		assertEquals("http://sandbox.login.sdk-b.example/sdk2/guestbindnologo.html", DHUrl.domesticGustLinkUrl(ctx));
		assertEquals(DHServerCfg.DOMESTIC_TEST_PAYURL, DHUrl.getOrderUrl(ctx));
		// dh_eng is still true, so the COCO test login address is expected.
		conf.putInt("dh_serverId", DHServerCfg.SERVER_COCO);
		assertEquals(DHServerCfg.COCO_INIT, new DHPortAddress().restorePortAddress(ctx));
		assertEquals(DHServerCfg.COCO_TEST_LOGINURL, DHUrl.loginCheckUrl(ctx));
		assertEquals("https://sandbox-login.sdk-a.example/Wbsrv/AjaxQuickLoginSDK.ashx", DHUrl.linkedInfoUrl(ctx));
		// A saved testLoginUrlV2 overrides the built-in address for linkedInfoUrl while dh_eng is
		// true.
		portAddress.edit().putString("testLoginUrlV2", base).commit();
		assertEquals(base + "/Wbsrv/AjaxQuickLoginSDK.ashx", DHUrl.linkedInfoUrl(ctx));
		conf.putInt("dh_serverId", DHServerCfg.SERVER_KFF);
		assertEquals(DHServerCfg.KFF_INIT, new DHPortAddress().restorePortAddress(ctx));
	}

	@Test
	public void eventsAreSentOnlyAfterInitLogAndUnderOneLogId() throws Exception {
		// Sets the log endpoint directly instead of through initAppCfg.
		DHSPUtils.getInstance(ctx).setString("logSite", base + "/sdklog");
		DHLogAgent log = DHLogAgent.getInstance();
		// After initLog with empty versions, the next event never reaches the server.
		log.initLog(ctx, "", "");
		log.onEvent(ctx, "early");
		// Gives a stray request time to arrive before the empty check; await cannot serve here
		// because nothing should come.
		Thread.sleep(200);
		TestDevice.idle();
		assertTrue(server.logIds().isEmpty());

		log.initLog(ctx, "1.0", "1.0");
		log.onEvent(ctx, "start", "launch", "first start");
		await(() -> server.events().size() == 1);
		log.onEvent(ctx, "login", "account", "", "u1", "a1", "r1");
		await(() -> server.events().size() == 2);
		// Two events but one log id: the id is obtained once and reused.
		assertEquals(1, server.logIds().size());
		Map<String, String> second = server.events().get(1);
		assertEquals(server.logIds().get(0), second.get("id"));
		assertEquals("login", second.get("sdkAction"));
		assertEquals("u1", second.get("userId"));
		// gameId is not passed to onEvent, so the SDK adds it itself.
		assertEquals("10001", second.get("gameId"));
		assertEquals("start", server.events().get(0).get("sdkAction"));
	}
}
