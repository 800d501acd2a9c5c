/*
 * Launcher activity that, in onCreate, publishes itself, a MessageHandler bound to it, the screen
 * size in pixels, a resolution string and a screenshot directory through static fields. Static
 * helper code reaches them there without a reference. Its public methods carry out requests: going
 * to the home screen, finishing, restarting through a one-second alarm and scheduling a
 * notification alarm from a message. The static fields are set only once onCreate has run, and
 * each new instance overwrites them.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;

import com.dh.framework.utils.DHDeviceUtils;

import java.io.File;

import org.cocos2dx.lua.util.DateUtil;

/**
 * The launcher activity. The Lua engine reads the screen facts kept here and drives the app through
 * AppJNIHelper, whose messages messageHandler hands back to this activity.
 */
public class AppActivity extends Activity {

	public static final String NotificationStateFileName = "NotificationState";
	public static final String NOTIFICATION_VISIBLE_KEY = "notification_visible";
	public static final String NOTIFICATION_MAX_KEY = "notification_max_id";

	private static final long RESTART_DELAY = 1000;

	/**
	 * Overwritten by each onCreate, so it names the most recently created activity.
	 */
	public static AppActivity instance;
	public static MessageHandler messageHandler;
	public static int visibleViewW;
	public static int visibleViewH;
	public static String screenResolution;
	public static String shotPicturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// A new handler per onCreate, bound to this activity, replaces any earlier one.
		messageHandler = new MessageHandler(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		visibleViewW = dm.widthPixels;
		visibleViewH = dm.heightPixels;
		screenResolution = DHDeviceUtils.GetRatio(this);

		File shotDir = new File(getFilesDir(), "screenshot");
		// mkdirs returns false when the directory already exists, which is ignored; the path is
		// recorded either way.
		shotDir.mkdirs();
		shotPicturePath = shotDir.getAbsolutePath();
	}

	public void onHome() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK lets the home screen start from this activity; the game is left in the
		// background, not finished.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
	}

	public void exitGame() {
		finish();
	}

	/**
	 * MsgReceiver answers the alarm's broadcast by starting this activity again.
	 */
	public void restartGame() {
		Intent intent = new Intent(this, MsgReceiver.class);
		intent.setAction(MsgReceiver.RESTART_ACTION);
		// Request code 0 with an equal intent means a later restart gets the same PendingIntent
		// back, not a second one.
		PendingIntent restart = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, so the restart fires at the first wake after the delay;
		// for example, called at time T it is due at T + 1000 ms.
		am.set(AlarmManager.RTC, DateUtil.getTime() + RESTART_DELAY, restart);
		finish();
	}

	/**
	 * Sets the alarm for the MessageHandler.NotificationMessage in msg.obj. Only context is used,
	 * so it also serves after a boot, when no activity exists.
	 */
	public static void setNotificationWithTime(Message msg, Context context) {
		// msg.obj must hold a NotificationMessage; any other object makes this cast throw.
		MessageHandler.NotificationMessage notification = (MessageHandler.NotificationMessage) msg.obj;
		Intent intent = new Intent(context, MsgReceiver.class);
		intent.setAction("org.cocos2dx.lua.MsgReceiver");
		intent.putExtra("notifiID", notification.notifiID);
		intent.putExtra("tickerText", notification.tickerText);
		intent.putExtra("soundID", notification.soundID);
		intent.putExtra("title", notification.title);
		intent.putExtra("content", notification.content);
		intent.putExtra("triggerTime", notification.triggerTime);
		intent.putExtra("repeatTime", notification.repeatTime);
		intent.putExtra("isRepeatStr", notification.isRepeatStr);
		// With FLAG_UPDATE_CURRENT below, scheduling the same notifiID again replaces these extras
		// on the existing PendingIntent, so the newest text is shown.
		intent.putExtra("preferencesID", notification.preferencesID);

		// Request code, target and action are what AppJNIHelper.cancelNotifiByIDJNI matches.
		PendingIntent sender = PendingIntent.getBroadcast(context, notification.notifiID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// AlarmManager replaces any earlier alarm for an equal PendingIntent, so each notifiID has
		// at most one pending alarm.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Only the exact string "true" repeats, with repeatTime as the interval in milliseconds;
		// null or "TRUE" schedule once.
		if ("true".equals(notification.isRepeatStr)) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, notification.triggerTime, notification.repeatTime, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, notification.triggerTime, sender);
		}
	}
}
