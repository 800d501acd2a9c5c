/*
 * Robolectric tests of local notifications scheduled through AppJNIHelper. Each call stores a
 * record in the "NotificationInfo" preferences and sets an alarm per id, and firing the alarms
 * decides whether a notification is shown. The tests expect a notification only while the activity
 * is in the background, notifications are switched on and the time is not long past. They also
 * expect one-shot records to be cleared once shown, repeating ones to show once a day, and a boot
 * broadcast to set stored records' alarms again. schedule, fireAll and records wrap the common
 * steps.
 */
package org.cocos2dx.lua;

import static com.dh.TestDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import com.dh.TestDevice;

import org.cocos2dx.lua.util.DateUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * One day in milliseconds, 86,400,000, used as the repeat interval.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private AppActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void schedule(int id, String content, long delay, boolean repeat) {
		AppJNIHelper.setNotificationWithTimeJNI("ticker", "", "Title", content,
				DateUtil.getTime() + "#" + delay + "#" + (repeat ? DAY : 0), id, repeat);
		idle();
	}

	private List<Notification> fireAll() {
		// Guards against passing vacuously: with no alarms nothing would fire, and an empty list
		// would look like a suppressed notification.
		assertFalse(alarms.getScheduledAlarms().isEmpty());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(alarm);
		}
		idle();
		// This lists every notification posted so far, so a test that fires twice must cancel the
		// earlier ones in between.
		return notifications.getAllNotifications();
	}

	private SharedPreferences records() {
		// Mode 0 is MODE_PRIVATE. Records sit under slot keys such as "1", with their count under
		// NOTIFICATION_MAX_KEY.
		return activity.getSharedPreferences("NotificationInfo", 0);
	}

	@Test
	public void scheduledNotificationShowsWhenItsAlarmFiresAndItsRecordGoes() {
		schedule(7, "Energy is full", 0, false);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertTrue(records().getString("1", "").contains("Energy is full"));
		TestDevice.toBackground(activity);
		List<Notification> shown = fireAll();
		assertEquals(1, shown.size());
		assertEquals("Title", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Energy is full", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Once the notification is shown, the one-shot record's slot is emptied.
		assertEquals("", records().getString("1", ""));
	}

	@Test
	public void reschedulingAnIdOverwritesItsSlotAndAlarm() {
		schedule(7, "first", 0, false);
		schedule(8, "other", 0, false);
		schedule(7, "second", 0, false);
		// Id 7 reuses its slot, so two ids give a count of 2 and one alarm each, and slot "1" now
		// holds the newer text.
		assertEquals(2, records().getInt(AppActivity.NOTIFICATION_MAX_KEY, 0));
		assertTrue(records().getString("1", "").contains("second"));
		assertEquals(2, alarms.getScheduledAlarms().size());
	}

	@Test
	public void cancelRemovesTheAlarm() {
		schedule(7, "soon", 60000, false);
		assertEquals(1, alarms.getScheduledAlarms().size());
		AppJNIHelper.cancelNotifiByIDJNI(7);
		// Cancelling takes the alarm away at once, without idle().
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void nothingShowsInFrontSwitchedOffOrOutsideTheWindow() {
		schedule(7, "in front", 0, false);
		// The activity is still in front here, so firing shows nothing.
		assertTrue(fireAll().isEmpty());
		TestDevice.toBackground(activity);
		AppJNIHelper.initNotificationJNI(false);
		schedule(7, "switched off", 0, false);
		assertTrue(fireAll().isEmpty());
		AppJNIHelper.initNotificationJNI(true);
		// Ten minutes in the past is expected to fall outside the window in which a notification
		// is still shown.
		schedule(7, "too late", -10 * 60 * 1000, false);
		assertTrue(fireAll().isEmpty());
	}

	@Test
	public void repeatingNotificationShowsOnceADay() {
		schedule(9, "Daily reward", 0, true);
		TestDevice.toBackground(activity);
		assertEquals(1, fireAll().size());
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Firing a second time on the same day shows nothing, because the first showing is
		// recorded under "9_" plus today's date. The repeating record stays in its slot.
		assertTrue(fireAll().isEmpty());
		assertTrue(activity.getSharedPreferences(AppActivity.NotificationStateFileName, 0)
				.getBoolean("9_" + DateUtil.getDateString(), false));
		assertTrue(records().getString("1", "").contains("Daily reward"));
	}

	@Test
	public void bootSetsEveryReadableStoredNotificationAgain() {
		schedule(6, "Top #1", 60000, false);
		schedule(7, "one", 60000, false);
		schedule(8, "two", 0, true);
		AppJNIHelper.cancelNotifiByIDJNI(6);
		AppJNIHelper.cancelNotifiByIDJNI(7);
		AppJNIHelper.cancelNotifiByIDJNI(8);
		// Cancelling removes alarms only, so the three records stay, and the boot broadcast is
		// expected to set alarms again for two of them.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		activity.sendBroadcast(new Intent(MsgReceiver.BOOT_ACTION));
		idle();
		assertEquals(2, alarms.getScheduledAlarms().size());
	}

	@Test
	public void recordsWhoseTextHoldsTheSeparatorAreStillMatchedAndDropped() {
		schedule(7, "Top #1", -20 * 60 * 1000, false);
		schedule(7, "Top #2", -20 * 60 * 1000, false);
		// Rescheduling id 7 keeps a single record even though its text holds '#', the separator of
		// the time string.
		assertEquals(1, records().getInt(AppActivity.NOTIFICATION_MAX_KEY, 0));
		schedule(8, "now", 0, false);
		TestDevice.toBackground(activity);
		assertEquals(1, fireAll().size());
		// Firing shows only the current notification, and the stale record in slot "1" is dropped
		// instead of being left behind.
		assertEquals("", records().getString("1", ""));
	}

	@Test
	public void cleanWipesRecordsAndSwitch() {
		schedule(7, "one", 0, false);
		AppJNIHelper.initNotificationJNI(false);
		AppJNIHelper.cleanNotificationInfoJNI();
		assertTrue(records().getAll().isEmpty());
		// Cleaning also resets the switch that was turned off above, so notifications count as
		// visible again.
		assertTrue(MsgReceiver.isNotificationVisible(activity));
	}
}
