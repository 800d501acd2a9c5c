/*
 * Receives broadcasts for local game notifications. On boot it reloads every stored notification
 * record and hands each to AppActivity for scheduling. On the restart action it relaunches
 * AppActivity. For any other action it reads the notification extras and decides whether to post.
 * Posting passes a chain of gates: the global switch, the app not being on top, a nonzero ID, a
 * once-per-day mark for repeating notifications, and a five-minute window around the due time.
 * After posting it updates the per-day marks in AppActivity's state file or the record list in
 * NotificationInfo. The fields set in onReceive feed most other methods, so it must run first.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.dh.mmMoba.R;

import java.util.List;

import org.cocos2dx.lua.util.DateUtil;

public class MsgReceiver extends BroadcastReceiver {
	
	private NotificationManager manager;
	private Context myContext;
	private PendingIntent pending;
	
	/**
	 * Overwritten with the receiving context's package name on every broadcast; appIsTopRunning
	 * compares process and task package names against it.
	 */
	private static String APP_PKG_NAME = "com.es.mengmobile";
	public static final String RESTART_ACTION = "android.intent.action.NEED_RESTART_APP";
	public static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//根据Action来判断操作类型
		this.myContext = context;
		APP_PKG_NAME = myContext.getPackageName();
		manager = (NotificationManager)myContext.getSystemService(Context.NOTIFICATION_SERVICE);  
		Intent curIntent = new Intent(myContext, AppActivity.class);
		pending = PendingIntent.getActivity(myContext, 0, curIntent, 0);
		//开机时重新注册所有推送,需要重启时启动应用
		if(intent.getAction().equals(MsgReceiver.BOOT_ACTION)){
			initAllNotification();
		}else if(intent.getAction().equals(MsgReceiver.RESTART_ACTION)){
			// NEW_TASK is required because a receiver's context is not an activity, and Android
			// will not start an activity from one without this flag.
			curIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myContext.startActivity(curIntent);
		}else{
			//得到推送信息
			int notifiID = intent.getIntExtra("notifiID", 0);
			String tickerText = intent.getStringExtra("tickerText");
			int soundID = intent.getIntExtra("soundID", 0);//声音 
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			long triggerTime = intent.getLongExtra("triggerTime", 0);
			long repeatTime = intent.getLongExtra("repeatTime", 0);
			String isRepeatStr = intent.getStringExtra("isRepeatStr");
			int preferencesID = intent.getIntExtra("preferencesID", 0);
			
			showNotification(notifiID, tickerText, soundID, title, content, triggerTime, repeatTime, isRepeatStr, preferencesID);
		}
	}
	
	/**
	 * Every early return happens before any preference edit, so a skipped broadcast neither marks
	 * the day nor removes the stored record.
	 */
	public void showNotification(int notifiID , String tickerTextStr, int soundID, String titleStr, String contentStr, long triggerTime, long repeatTime, String isRepeatStr, int preferencesID){
		if(!isNotificationVisible(myContext)){
			return;
		}
		if(appIsTopRunning()){//APP在前台时不推送
			return;
		}
		if(notifiID == 0){//没有传递NOTIFI ID时 不推送
			return;
		}
		
		//判断这个Notification的类型 如果是重复的需要判断是否本日已经推送过一次
		boolean isStaticNotifiRepeat = isRepeatStr.equals("true");
		SharedPreferences preferences = myContext.getSharedPreferences(AppActivity.NotificationStateFileName, Context.MODE_PRIVATE);
		// Today's mark for this ID; repeating notifications use it to post at most once per day,
		// and removeOverdueRepeatNotifi splits it back apart on '_'.
		String key = notifiID + "_" + DateUtil.getDateString();
		if(isStaticNotifiRepeat){
			boolean isNotified = preferences.getBoolean(key, false);
			if(isNotified){//重复信息 并且在今天已经推送过,不推送
				return;
			}
		}
		
		boolean isVisible = checkNotificationVisible(triggerTime, repeatTime, isStaticNotifiRepeat);
		if(!isVisible){
			return;
		}
		
	    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(myContext);  

	    mBuilder.setSmallIcon(R.drawable.icon_n) ;  

	    if(tickerTextStr != null && !tickerTextStr.equals("")){
	    	mBuilder.setTicker(tickerTextStr);  
	    }else{
	    	mBuilder.setTicker(myContext.getResources().getString(R.string.nitifi_default_ticker));
	    }
	    if(soundID != 0){
    	    // Builds a raw-resource URI from the package name and the numeric ID, so soundID must
    	    // be a resource ID of this package.
    	    String sound = "android.resource://" + myContext.getPackageName() + "/" + soundID;  
    	    mBuilder.setSound(Uri.parse(sound));
	    }else{
	    	mBuilder.setDefaults(Notification.DEFAULT_SOUND); 
	    }
	    mBuilder.setAutoCancel(true);  
	    
	    // Start from the resource defaults so a blank title or content falls back to them; the
	    // default content is the default ticker string.
	    String title = myContext.getResources().getString(R.string.nitifi_default_title);
	    String content = myContext.getResources().getString(R.string.nitifi_default_ticker);
	    if(titleStr != null && !titleStr.equals("")){
	    	title = titleStr;
	    }
	    if(contentStr != null && !contentStr.equals("")){
	    	content = contentStr;
	    }
	    
	    //如果发布的时候标题都跟内容都没有填,不推送
	    if(title.length() + content.length() > 0){
    	    mBuilder.setContentTitle(title);  
    	    mBuilder.setContentText(content);  
    	    mBuilder.setContentIntent(pending);
    	    manager.notify(notifiID, mBuilder.build());
	    }
	    
	    // Runs even when the length check above skipped posting.
	    if(isStaticNotifiRepeat){
	    	preferences.edit().putBoolean(key, true).commit();
	    	//静态重复的文件中保存是以天为单位,这时候就要删除掉比今天小的所有Key
	    	removeOverdueRepeatNotifi(key);
     	}else{
     		//把这个非重复的已经触发的notifi 会数据中删除掉
     		removeOverdueSingleNotifi(String.valueOf(preferencesID));
     	}
	}
	
	//当需要删除列表中的非重复推送时 所传递的是本条推送的ID
	private void removeOverdueSingleNotifi(String currentPreferencesID){
		// Scans keys 1 through the stored maximum and drops every non-repeating record whose
		// trigger time is more than 600,000 ms (ten minutes) past, plus the current record. The
		// last field is the record's ID, second-to-last the repeat flag, fifth-from-last the
		// trigger time. All removals go through one editor and are committed together.
		SharedPreferences preferences = myContext.getSharedPreferences("NotificationInfo", Context.MODE_PRIVATE);
		int maxID = preferences.getInt(AppActivity.NOTIFICATION_MAX_KEY, 0);
		SharedPreferences.Editor editor = preferences.edit();
		String key;
		String value;
		String preferencesIDStr;
		boolean isRepeat;
		long triggerTime;
		
		String[] sArray;
		for(int i = 1 ; i<=maxID ; i++){
			key = String.valueOf(i);
			value = preferences.getString(key, "");
			if(value.equals("")){
				continue;
			}
			sArray = value.split("#");
			// A '#' in the ticker, title or content adds fields before the trigger time, so the
			// fields from there on are counted from the end.
			if(sArray.length < 9){//非法数据,跳过
				continue;
			}
			isRepeat = sArray[sArray.length - 2].equals("true");
			if(isRepeat){ //消息为重复消息时
				continue;
			}
			triggerTime = Long.parseLong(sArray[sArray.length - 5]);
			preferencesIDStr = sArray[sArray.length - 1];
			if(DateUtil.getTime() - triggerTime > 10 * 60 * 1000 ){ //已经发送的notification会数据都会被删除掉
				// The removal key is the ID stored inside the record, not the loop key i.
				editor.remove(preferencesIDStr);
			}
		}
		editor.remove(currentPreferencesID);
		editor.commit();
	}
	
	/**
	 * Expects a key of the form ID_year_month_day. For a day part of 12 it checks days 1 through
	 * 11 of the same year and month, building each key with the day number unpadded, and removes
	 * those marked true; earlier months are left alone.
	 */
	private void removeOverdueRepeatNotifi(String key){
		SharedPreferences preferences = myContext.getSharedPreferences(AppActivity.NotificationStateFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		String[] keyArray = key.split("_");
		String notifiID = keyArray[0];
		String year = keyArray[1];
		String month = keyArray[2];
		String day = keyArray[3];
		int dayValue = Integer.parseInt(day);

		String tempKey;
		boolean isNotified;
		for(int j = 1 ; j < dayValue ; j++){
			tempKey = notifiID + "_" + year + "_" + month + "_" + j;
			isNotified = preferences.getBoolean(tempKey, false);
			if(isNotified){
				editor.remove(tempKey);
			}
		}
		editor.commit();
	}
	
	/**
	 * Non-repeating: posts when now is within five minutes of the trigger time either way.
	 * Repeating: posts when an occurrence triggerTime + k·repeatTime falls in the window around
	 * now, seen as the occurrence count changing across it. Example: trigger 0, period 60 min, now
	 * 62 min gives 57/60 = 0.95 and 67/60 ≈ 1.12, floors 0 and 1, so it posts.
	 */
	public boolean checkNotificationVisible(long triggerTime,long repeatTime,boolean isRepeat){
		long currentTime = DateUtil.getTime();
		long fiveMinutes = 5 * 60 * 1000;
		if(isRepeat){
			float minT = currentTime - fiveMinutes - triggerTime;
			float maxT = currentTime + fiveMinutes - triggerTime;
			float minK = minT / repeatTime;
			float maxK = maxT / repeatTime;
			if(Math.floor(minK) != Math.floor(maxK)){
				return true;
			}
		}else{
			if(Math.abs(currentTime - triggerTime) < fiveMinutes){//相差五分钟都会执行
				return true;
			}
		}
		return false; 
	}
	
	public boolean appIsTopRunning(){
		ActivityManager am = (ActivityManager)myContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Above KitKat it checks the process named after the package for foreground or visible
		// importance; older versions compare the package of the top task's activity.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
			List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		    if (appProcesses == null){
		      return false;
		    }
		    for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
		      // The first matching process decides; if none matches, the app counts as not on top.
		      if(APP_PKG_NAME.equals(appProcess.processName)) {	    	  
		    	  if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
		    			  || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE){
		    		  return true;
		    	  }else{
		    		  return false;    	
		    	  }
		      }
		    }
		    return false;
		}else{
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if(!tasks.isEmpty()){
				ComponentName topActivity = tasks.get(0).topActivity;
				return topActivity != null ? APP_PKG_NAME.equals(topActivity.getPackageName()) : false;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Records sit under keys 1 through the stored maximum, with fields in the order ticker, sound
	 * ID, title, content, trigger time, repeat time, notification ID, repeat flag, record ID.
	 */
	public void initAllNotification(){
		SharedPreferences preferences = myContext.getSharedPreferences("NotificationInfo", Context.MODE_PRIVATE);
		int maxID = preferences.getInt(AppActivity.NOTIFICATION_MAX_KEY, 0);
		String key;
		String value;
		String[] sArray;
		
		String tickerText;
		int soundID;//声音
		String title;
		String content;
		long triggerTime;
		long repeatTime;
		int notifiID;
		String isRepeat;
		String preferencesIDStr;
		int preferencesID;
		for(int i = 1 ; i<=maxID ; i++){
			key = String.valueOf(i);
			value = preferences.getString(key, "");
			if(value.equals("")){
				continue;
			}
			sArray = value.split("#");
			
			// A '#' in the ticker, title or content leaves its fields unknown, so such a record is
			// skipped like one with too few fields.
			if(sArray.length != 9){//非法数据,跳过
				continue;
			}
			
		    {
		    	tickerText = sArray[0];
		    	// A non-numeric value in a numeric field throws NumberFormatException, which ends
		    	// the loop for all later records.
		    	soundID = Integer.parseInt(sArray[1]);
		    	title = sArray[2];
		    	content = sArray[3];
		    	triggerTime = Long.parseLong(sArray[4]);
		    	repeatTime = Long.parseLong(sArray[5]);
		    	notifiID = Integer.parseInt(sArray[6]);
		    	isRepeat = sArray[7];
		    	preferencesIDStr = sArray[8];
		    	preferencesID = Integer.parseInt(preferencesIDStr);
		    	Message message = new Message();
		    	// Tagged as a delayed notification and carrying every field, so AppActivity can
		    	// schedule it from the message alone.
		    	message.what = MessageHandler.NOTIFY_DELAY;
		    	message.obj = new MessageHandler.NotificationMessage(tickerText, soundID, title, content, triggerTime, repeatTime, notifiID, isRepeat, preferencesID);
		    	AppActivity.setNotificationWithTime(message, myContext);
		    }			
		}
	}
	
	/**
	 * Global switch in AppActivity's state file; an unset value counts as enabled.
	 */
	public static boolean isNotificationVisible(Context myContext){
		SharedPreferences preferences = myContext.getSharedPreferences(AppActivity.NotificationStateFileName, Context.MODE_PRIVATE);
		return preferences.getBoolean(AppActivity.NOTIFICATION_VISIBLE_KEY,true);
	}
}
