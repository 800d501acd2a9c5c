import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogAgent;
import com.dh.server.DHServer;
import com.dh.server.DHUrl;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK's example, against the server stand-in (stubs/server/SdkServer).
 * Run with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

	@Test
	public void run() throws Exception {
		SdkServer server = SdkServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Example Mobile");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		// A previous reload answer left the reload address; no host name from the code is called.
		SharedPreferences portAddress = DHSPUtils.getInstance(app).getSharedPreferences("dh_portAddress");
		portAddress.edit().putString("initUrl", server.reloadUrl()).commit();

		AtomicBoolean reloaded = new AtomicBoolean();
		DHServer.getInstance().initPortAddress(app, new DHHttpCallBack<String>() {
			@Override
			public void onSuccess(String text) {
				reloaded.set(true);
			}
		});
		await(reloaded::get);
		AtomicBoolean configured = new AtomicBoolean();
		DHServer.getInstance().initAppCfg(app, new DHHttpCallBack<String>() {
			@Override
			public void onSuccess(String text) {
				configured.set(true);
			}
		});
		await(configured::get);

		DHLogAgent.getInstance().initLog(app, "1.0", "1.0");
		DHLogAgent.getInstance().onEvent(app, "start", "launch", "first start");
		await(() -> server.events().size() == 1);
		DHLogAgent.getInstance().onEvent(app, "login", "account", "", "u1", "a1", "r1");
		await(() -> server.events().size() == 2);

		System.out.println("saved addresses: " + portAddress.getAll());
		System.out.println("login check: " + DHUrl.loginCheckUrl(app) + "\napp config: " + DHUrl.appCfgUrl(app)
				+ "\nuser center: " + DHUrl.userCenterUrl(app) + "\nlog: " + DHUrl.logUrl(app));
		System.out.println("log id: " + server.logIds());
		System.out.println("recorded events: " + server.events());
		server.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
