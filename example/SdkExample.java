/*
 * Runs the SDK's start-up sequence against a local SdkServer. It gives the device a SIM name,
 * phone-state permission and Wi-Fi, seeds the saved reload address, then fetches the server
 * addresses and the app config. Finally it sends two log events. Each step waits on its callback
 * or on the server's event count before the next, because later calls read what earlier answers
 * saved. It ends by printing the saved addresses, the URLs DHUrl builds from them and what the
 * server recorded.
 */
import static com.dh.TestDevice.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.dh.TestDevice;
import com.dh.TestDevice.Answer;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogAgent;
import com.dh.server.DHServer;
import com.dh.server.DHUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's example, against the server stand-in (stubs/server/SdkServer).
 * Run with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

	@Test
	public void run() throws Exception {
		// Port 0 lets the system pick a free port; the server's URLs carry the port it got.
		SdkServer server = SdkServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Example Mobile");
		// DHHttpUtils fails a request at once when no network is active, so a connected network is
		// needed before any call.
		TestDevice.network(app, ConnectivityManager.TYPE_WIFI, "WIFI", "");
		// A previous reload answer left the reload address; no host name from the code is called.
		SharedPreferences portAddress = DHSPUtils.getInstance(app).getSharedPreferences("dh_portAddress");
		// commit() writes synchronously, so the address is stored before initPortAddress reads it.
		portAddress.edit().putString("initUrl", server.reloadUrl()).commit();

		Answer reload = new Answer();
		DHServer.getInstance().initPortAddress(app, reload);
		// await polls for up to ten seconds, running the main looper each time, and does not fail
		// on timeout; a lost answer shows only in the printed results.
		await(reload::done);
		Answer appCfg = new Answer();
		DHServer.getInstance().initAppCfg(app, appCfg);
		await(appCfg::done);

		DHLogAgent.getInstance().initLog(app, "1.0", "1.0");
		DHLogAgent.getInstance().onEvent(app, "start", "launch", "first start");
		// The count is taken on the server side, so each wait confirms one more event arrived
		// before the next is sent.
		await(() -> server.events().size() == 1);
		DHLogAgent.getInstance().onEvent(app, "login", "account", "", "u1", "a1", "r1");
		await(() -> server.events().size() == 2);

		System.out.println("saved addresses: " + portAddress.getAll());
		System.out.println("login check: " + DHUrl.loginCheckUrl(app) + "\napp config: " + DHUrl.appCfgUrl(app)
				+ "\nuser center: " + DHUrl.userCenterUrl(app) + "\nlog: " + DHUrl.logUrl(app));
		// DHServerTest checks that both events carry the single log id listed here.
		System.out.println("log id: " + server.logIds());
		System.out.println("recorded events: " + server.events());
		server.stop();
	}
}
