/*
 * Launches AppActivity through a full Robolectric lifecycle, then calls AppJNIHelper's static
 * methods as the Lua engine would. It prints the screen facts onCreate recorded and schedules a
 * notification alarm. It then stops the activity, marks the process as cached, fires the alarm by
 * hand and prints each notification posted.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dh.TestDevice;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppJNIHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The app's start: launches AppActivity as Android does, then plays the Lua engine's part.
 * Run with: mvn -q test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void launch() {
		// setup() runs create, start, post-create, resume and visible, so onCreate has filled the
		// static screen fields before they are read below.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity app = controller.get();
		System.out.println("screen " + AppJNIHelper.getVisibleViewW() + "x" + AppJNIHelper.getVisibleViewH()
				+ ", resolution " + AppJNIHelper.getResolution() + ", pictures in " + AppJNIHelper.getPicturePath());

		// idle() runs any message this call posts to the main looper, such as one routed through
		// messageHandler to the activity.
		AppJNIHelper.setNotificationWithTimeJNI("Energy is full", "", "mmMoba", "Your energy is full, come back!",
				System.currentTimeMillis() + "#0#0", 7, false);
		TestDevice.idle();

		// The player leaves the game: the activity stops and its process drops to the background.
		controller.pause().stop();
		// Robolectric reports the process in front until told otherwise.
		TestDevice.toBackground(app);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Robolectric never fires alarms by itself; this delivers the earliest scheduled one,
		// relying on the call above to have scheduled it.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		TestDevice.idle();

		// An empty loop means no notification was posted.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}
}
