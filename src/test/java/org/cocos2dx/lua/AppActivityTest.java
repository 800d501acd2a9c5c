/*
 * Robolectric tests that call the static AppJNIHelper entry points against a running AppActivity
 * and check their Android effects: finishing, started intents, a restart alarm, toasts, and the
 * screen, network, SIM and device facts they report. Before each test, launch starts a fresh
 * activity and grants READ_PHONE_STATE. It also keeps the shadow TelephonyManager so that tests
 * can set the network type, SIM state and numbers before each read. Calls that post work are
 * followed by idle() before their effect is asserted.
 */
package org.cocos2dx.lua;

import static com.dh.TestDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dh.TestDevice;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHSecurityUtils;

import java.io.File;

import org.cocos2dx.lua.util.WifiUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private AppActivity activity;
	private ShadowTelephonyManager telephony;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Granted up front because the SIM, line number and device id tests read through the
		// telephony service.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void startKeepsTheScreenFactsThatLuaReads() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		assertSame(activity, AppActivity.instance);
		assertEquals(dm.widthPixels, AppJNIHelper.getVisibleViewW());
		assertEquals(dm.heightPixels, AppJNIHelper.getVisibleViewH());
		// Height comes first: a screen 480 wide and 800 high gives "800*480".
		assertEquals(dm.heightPixels + "*" + dm.widthPixels, AppJNIHelper.getResolution());
		// The picture directory is expected to exist as soon as the activity has started.
		assertTrue(new File(AppJNIHelper.getPicturePath()).isDirectory());
	}

	@Test
	public void exitFinishesTheGame() {
		AppJNIHelper.exitGameJNI();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restartAlarmBroadcastStartsTheAppAgain() {
		AppJNIHelper.restartGameJNI();
		idle();
		// Restarting finishes the current activity first; the new start comes only from the alarm
		// it leaves scheduled.
		assertTrue(activity.isFinishing());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		// The restart intent is started from the application, so it is read from the application's
		// shadow, not the activity's.
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void homeAndUrlStartTheirActivities() {
		AppJNIHelper.onHomeJNI();
		idle();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		AppJNIHelper.openUrlJNI("https://example.com/news");
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());
	}

	@Test
	public void toastShowsItsTextUnlessAPictureWasSaved() {
		AppJNIHelper.showToastJNI("Saved!", false);
		idle();
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
		AppJNIHelper.showToastJNI("Saved!", true);
		idle();
		// ShadowToast keeps the latest toast's text, so an empty string here means a new toast
		// with empty text was shown, not that no toast was shown.
		assertEquals("", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkTypeReportsWifiFirstThenTheMobileGeneration() {
		telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// Wifi gives 1 even while the telephony type is LTE, so wifi is checked before the mobile
		// generation.
		TestDevice.network(activity, ConnectivityManager.TYPE_WIFI, "WIFI", "");
		assertEquals(1, AppJNIHelper.getNetWokType());
		TestDevice.network(activity, ConnectivityManager.TYPE_MOBILE, "MOBILE", "LTE");
		assertEquals(4, AppJNIHelper.getNetWokType());
		telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		// From here on only the telephony type changes, so the generation is read fresh on each
		// call: EDGE gives 2, HSPAP gives 3, and NR, which matches none of them, gives 0.
		assertEquals(2, AppJNIHelper.getNetWokType());
		telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_HSPAP);
		assertEquals(3, AppJNIHelper.getNetWokType());
		telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
		assertEquals(0, AppJNIHelper.getNetWokType());
	}

	@Test
	public void simFactsFallBackWhenMissing() {
		telephony.setSimOperatorName("Example Mobile");
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// An absent SIM gives "UNKNOWN" even though an operator name is set.
		assertEquals("UNKNOWN", AppJNIHelper.getISPID());
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals("Example Mobile", AppJNIHelper.getISPID());
		telephony.setLine1Number(" ");
		// A number made only of whitespace counts as missing.
		assertEquals("UNKNOW", AppJNIHelper.getPhoneNum());
		telephony.setLine1Number("+15550100");
		assertEquals("+15550100", AppJNIHelper.getPhoneNum());
	}

	@Test
	public void uuidFallsBackToTheDeviceMd5ForAPlaceholderSerial() {
		// Build.SERIAL is static, so it is overwritten through reflection. With this value,
		// getUUID(false) falls back to the device MD5 while getUUID(true) still returns the
		// serial.
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "0123456789ABCDEF");
		assertEquals(DHDeviceUtils.getDeviceMD5(activity), UUIDHelper.getUUID(false));
		assertEquals("0123456789ABCDEF", UUIDHelper.getUUID(true));
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER42");
		assertEquals("SER42", UUIDHelper.getUUID(false));
	}

	@Test
	public void md5MacHashesTheMacWithTheDeviceId() {
		telephony.setDeviceId("356938035643809");
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("a4:5e:60:e1:02:b3");
		// The expected hash is the MAC in upper case joined directly to the device id with no
		// separator, here "A4:5E:60:E1:02:B3" + "356938035643809", then hashed by
		// DHSecurityUtils.getMd5.
		assertEquals(DHSecurityUtils.getMd5("A4:5E:60:E1:02:B3356938035643809"), WifiUtils.getMD5Mac(activity, 1));
	}
}
