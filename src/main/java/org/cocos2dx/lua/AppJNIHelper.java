/*
 * Gives the game's native side a set of static entry points into Android. Most of them wrap their
 * arguments in a Message and post it to AppActivity.messageHandler, so the real work runs later on
 * that handler's thread. The others read cached AppActivity fields or query system services
 * directly on the caller's thread. Local notifications are also saved in the "NotificationInfo"
 * preferences as '#'-joined records in numbered slots, with the highest slot kept under
 * NOTIFICATION_MAX_KEY. AppActivity.instance and AppActivity.messageHandler must be set before any
 * method here is called.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;

import org.cocos2dx.lua.util.SoundUtil;

public class AppJNIHelper {

    /**
     * Posts an UpdateMessage carrying the name, URL and checksum under the UPDATE code, rather
     * than acting on the caller's thread.
     */
    public static void downloadAppJNI(String apkName, String url, String md5) {
        Message message = new Message();
        message.what = MessageHandler.UPDATE;
        message.obj = new MessageHandler.UpdateMessage(apkName, url, md5);
        AppActivity.messageHandler.sendMessage(message);
    }

    public static String getPicturePath() {
        return AppActivity.shotPicturePath;
    }

    public static void exitGameJNI() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
                .obtainMessage(MessageHandler.EXIT_GAME));
    }
    
	public static void restartGameJNI() {
		AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
				.obtainMessage(MessageHandler.RESTART_GAME));
		System.err.println("restartGameJNI");
	}
    
    public static void initNotificationJNI(boolean bVisible) {
		// Stores the flag in the state file, which is separate from the record store that
		// setNotificationWithTimeJNI uses; commit writes it synchronously.
		SharedPreferences sp = AppActivity.instance.getSharedPreferences(
				AppActivity.NotificationStateFileName, Context.MODE_PRIVATE);
		sp.edit().putBoolean(AppActivity.NOTIFICATION_VISIBLE_KEY, bVisible)
				.commit();
	}

    /**
     * 清理掉所有SharedPreferences里面保存的通知信息
     */
    public static void cleanNotificationInfoJNI() {
        // Clearing "NotificationInfo" also removes NOTIFICATION_MAX_KEY, so slot numbering
        // restarts at 1 on the next scheduled notification.
        SharedPreferences sp = AppActivity.instance.getSharedPreferences(
                "NotificationInfo", Context.MODE_PRIVATE);
        sp.edit().clear().commit();

        SharedPreferences sp1 = AppActivity.instance.getSharedPreferences(
                AppActivity.NotificationStateFileName, Context.MODE_PRIVATE);
        sp1.edit().clear().commit();
    }

    /**
     * timeArrayStr must be "saved#delay#repeat" with three whole numbers; a missing part or a
     * non-number throws before anything is stored or posted. A notifiID that is already stored
     * reuses its slot, so scheduling the same id again replaces the old record.
     */
    public static void setNotificationWithTimeJNI(String tickerText,
			String soundIDStr, String title, String content, String timeArrayStr,
			int notifiID, boolean isRepeat) {
    	//保存在 preferences 好处是所有推送信息都能保存起来
		SharedPreferences sp = AppActivity.instance.getSharedPreferences(
				"NotificationInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// With no stored records this is 0, so the first record goes to slot "1".
		int nMaxId = sp.getInt(AppActivity.NOTIFICATION_MAX_KEY, 0);
		//获取存储通知信息的时间    获取 延迟时间  获取 重复间隔时间
		String sArray[] = timeArrayStr.split("#");
		long savedTime = Long.parseLong(sArray[0]);
		long delayTime = Long.parseLong(sArray[1]);	
		long repeatTime = Long.parseLong(sArray[2]);	
		//触发时间 = 延迟时间 + 存储通知信息的时间
		long triggerTime = savedTime + delayTime;
		String isRepeatStr = "false";
		if (isRepeat) {
			isRepeatStr = "true";
		}

    	//先看看是否曾经存在同一个id的通知消息
		boolean bNeedIncreaseMaxID = true; //是否需要新增记录最大id
		// The default slot is the next unused one; the scan below replaces it when the id already
		// has a slot.
		String preferenceID = String.valueOf(nMaxId + 1);
		// Slots left empty and records with fewer than 9 fields are skipped; the first record
		// whose notifiID matches wins.
		for (int i = 1; i <= nMaxId; i++) {
			String k = String.valueOf(i);
			String v = sp.getString(k, "");
			if (!v.equals("")) {
				String vArray[] = v.split("#");
				if (vArray.length >= 9) {
					// Stored records are '#'-joined in this order: 0 ticker, 1 sound id, 2 title,
					// 3 content, 4 trigger time, 5 repeat time, 6 notifiID, 7 repeat flag, 8 slot
					// key. Only the ticker, title or content may hold a '#', so the id and the slot
					// key are counted from the end.
					int tempNotifiID = Integer.parseInt(vArray[vArray.length - 3]);	
					String strPreferenceID = vArray[vArray.length - 1];	
					if (tempNotifiID == notifiID) {
						preferenceID = strPreferenceID; //重复保存  覆盖掉原通知信息
						bNeedIncreaseMaxID = false; //不需要新增记录最大id
						break;
					}
				}
			}
		}

    	//存放本地推送所有信息
		if (bNeedIncreaseMaxID) {
			// Only a new id raises the counter. For example, with max 3 and an unknown id, the
			// record goes to slot "4" and the max becomes 4.
			nMaxId = nMaxId + 1;
			editor.putInt(AppActivity.NOTIFICATION_MAX_KEY, nMaxId); 
			//更新最大id值
			preferenceID = String.valueOf(nMaxId); //存放位置
		} 

        int soundID = SoundUtil.getSoundIDbyStr(soundIDStr);
        // Example: ticker "Hi", sound 2, title "T", content "C", trigger 1500, repeat 0, id 7, not
        // repeating, slot 4 gives "Hi#2#T#C#1500#0#7#false#4".
        String v = tickerText + "#" + soundID + "#"
				+ title + "#" + content + "#" + triggerTime + "#"
                + repeatTime + "#" + notifiID + "#" + isRepeatStr
                + "#" + preferenceID;
        //保存推送信息
		editor.putString(preferenceID, v); 
		
		//send msg to handler
		Message message = new Message();
		message.what = MessageHandler.NOTIFY_DELAY;
		// The slot key is always numeric, because it comes from the counter or from a stored
		// record's final field, so this parse does not fail.
		message.obj = new MessageHandler.NotificationMessage(tickerText, soundID, title, content,
				triggerTime, repeatTime, notifiID, isRepeatStr, Integer.parseInt(preferenceID));
		AppActivity.messageHandler.sendMessage(message);
		// The editor collects the counter change and the record, and both are written in this one
		// synchronous commit.
		editor.commit();
	}

    public static void cancelNotifiByIDJNI(int notifiID) {
        // For cancel to match the scheduled alarm, the class, action and request code (notifiID)
        // must equal those used when scheduling; PendingIntent matching ignores extras.
        Intent alarmIntent = new Intent(AppActivity.instance, MsgReceiver.class);
        alarmIntent.setAction("org.cocos2dx.lua.MsgReceiver");

        PendingIntent sender = PendingIntent.getBroadcast(AppActivity.instance,
                notifiID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) AppActivity.instance.getSystemService(Context.ALARM_SERVICE);
        // Only the alarm is cancelled; the record stored in "NotificationInfo" is left in place.
        am.cancel(sender);
    }

    public static void notfiyJNI(String msg) {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
                .obtainMessage(MessageHandler.ACTIVITY_MSG_NOTIFY, msg));
    }

    public static void openUrlJNI(String msg) {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
                .obtainMessage(MessageHandler.OPEN_URL, msg));
    }

    public static void sampleShareJNI(String filePath, String assetFileName,
            String text) {
        Message message = new Message();
        message.what = MessageHandler.SAMPLE_SHARE;
        message.obj = new MessageHandler.ShareMessage(filePath, assetFileName, text);
        AppActivity.messageHandler.sendMessage(message);
    }

    public static void rateAppJNI(String marketPkgName,
            String marketActivityName, String appID) {
        Message message = new Message();
        message.what = MessageHandler.RATE_APP;
        message.obj = new MessageHandler.RateMessage(marketPkgName, marketActivityName, appID);
        AppActivity.messageHandler.sendMessage(message);
    }

    public static void showToastJNI(String text, boolean isSavePicture) {
        Message message = new Message();
        message.what = MessageHandler.SHOW_TOAST;
        message.obj = new MessageHandler.ToastMessage(text, isSavePicture);
        AppActivity.messageHandler.sendMessage(message);
    }

    public static void loadWebViewJNI(String url, float x, float y, float w,
            float h) {
        Message message = new Message();
        message.what = MessageHandler.LOAD_WEB_MSG;
        message.obj = new MessageHandler.WebViewMessage(url, x, y, w, h);
        AppActivity.messageHandler.sendMessage(message);
    }

    public static void removeWebViewJNI() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
                .obtainMessage(MessageHandler.REMOVE_WEB_MSG));
    }
    
    /**
     * Returns a value cached on AppActivity; it reflects whatever the activity last stored there.
     */
    public static int getVisibleViewW(){
		return AppActivity.visibleViewW;
	}
	
	public static int getVisibleViewH(){
		return AppActivity.visibleViewH;
	}

	public static String getResolution() {
		return AppActivity.screenResolution;
	}

        //返回运营商名称，sim卡未就绪时返回 UNKNOWN
	public static String getISPID() {

		// A SIM that is not ready, or any exception, gives "UNKNOWN"; otherwise the result is the
		// SIM operator's display name.
		TelephonyManager tManager = (TelephonyManager) AppActivity.instance
				.getSystemService(Context.TELEPHONY_SERVICE);

		String res = "UNKNOWN";

		try {
			if (tManager.getSimState() != TelephonyManager.SIM_STATE_READY)
				res = "UNKNOWN";
			else
				res = tManager.getSimOperatorName(); // 返回运营商
		} catch (Exception e) {

		}
		return res;

	}

    /**
     * Returns 0 for unknown, 1 for Wi-Fi, 2 for GPRS, EDGE, CDMA, 1xRTT and iDEN, 3 for UMTS,
     * EVDO, the HSPA family and eHRPD, and 4 for LTE. Any other type reaches default and gives 0.
     */
    public static int getNetWokType() {
        
        // Wi-Fi is checked first, so a device on both Wi-Fi and mobile data reports 1.
        if(AppJNIHelper.isWifi(AppActivity.instance)){
            return 1;
        }
    
        TelephonyManager tManager = (TelephonyManager) AppActivity.instance
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Stays unknown if reading the network type throws.
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try {
            networkType = tManager.getNetworkType(); /// 获取网络接入类型
        } catch (Exception e) {

        }

        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            return 0;
        case TelephonyManager.NETWORK_TYPE_GPRS:
            return 2;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            return 2;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            return 3;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return 2;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            return 3;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            return 3;
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return 2;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            return 3;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            return 3;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            return 3;
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return 2;
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return 3;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return 4;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            return 3;
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            return 3;
        default:
            return 0;
        }
    }

    public static String getUUID2() {

        TelephonyManager tManager = (TelephonyManager) AppActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);

        // The current millisecond clock is appended in both branches, so two calls never return
        // the same string.
        String result = tManager.getDeviceId();
        if (result == null || result.equals("")) {
            // String concatenation turns a null subscriber ID or line number into the text "null"
            // rather than failing.
            result = tManager.getSubscriberId() + "_" + tManager.getLine1Number() + "_" + String.valueOf(System.currentTimeMillis());
        } else {
            result += String.valueOf(System.currentTimeMillis());
        }
        return result;
    }

    public static String getDeviceName() {
        // Joined with '~', for example "Maker~dev~Model", so a receiver can split it into three
        // fields.
        return Build.MANUFACTURER + "~" + Build.DEVICE + "~" + Build.MODEL;
    }

    public static String getVersion() {

        return Build.VERSION.RELEASE;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo=null;
        boolean res = false;
        try{
            // Exceptions are swallowed, leaving activeNetInfo null, so the method reports false.
            activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            
        }catch(Exception e){
            
        }
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            res = true;
        }

        return res;
    }

    // 支付
    public static void paymentJNI(String jsonString) {
        Message message = new Message();
        message.what = MessageHandler.PAYMENT_MSG;
        // The JSON text is passed on as obj unparsed; the receiver of PAYMENT_MSG must cast it to
        // String.
        message.obj = jsonString;
        AppActivity.messageHandler.sendMessage(message);
    }
    
	public static void pauseVideoJNI() {
	}

	public static void resumeVideoJNI() {
	}

	public static void stopVideoJNI() {
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	    
	public static void playVideoJNI(String videoPath) {
		System.err.println("playVideoplayVideoplayVideoplayVideo===" + videoPath);
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void openLogin() {
		AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
				.obtainMessage(MessageHandler.OPEN_LOGIN));
	}
	
	public static void openLogOut() {
		AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
				.obtainMessage(MessageHandler.OPEN_LOGOUT));
	}
       
    //扩展接口
    public static String moreApi(String info)
    {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
                .obtainMessage(MessageHandler.MORE_API));
        return "";
    }
    
    public static void onHomeJNI() {
    	AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
                .obtainMessage(MessageHandler.ON_HOME));
    }
    
    public static void cleanPreferencesXMLJNI(String preferenceName)
    {
        // Clears whatever file is named; passing "NotificationInfo" would drop every saved record
        // and the slot counter.
        SharedPreferences settings = AppActivity.instance.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }
    
    ///获得手机号码，（可能会获得不到的）
    public static String getPhoneNum()
    {
    	try
    	{
	        TelephonyManager mTelephonyMgr = (TelephonyManager) AppActivity.instance.getSystemService(
	            Context.TELEPHONY_SERVICE);
	        String phoneNumber = mTelephonyMgr.getLine1Number();
	        // A null or whitespace-only number, or any exception below, returns the marker
	        // "UNKNOW".
	        if (phoneNumber == null || phoneNumber.trim().equals("")) 
	        {
	            return "UNKNOW";
	        }
	        return phoneNumber;
	    }catch(Exception e)
	    {
	    	return "UNKNOW";
	    }
    }
    
    public static void submitExtendDataJNI(String jsonString)
    {
		// Same pattern as paymentJNI: a raw JSON string is handed to the handler under its own
		// code.
		Message message = new Message();
		message.what = MessageHandler.SUBMIT_EXTEND_DATA_MSG;
		message.obj = jsonString;
		AppActivity.messageHandler.sendMessage(message);
    }

	public static void setPushInfo(String jsonStr) {
		// The push settings travel as unparsed text in obj.
		Message message = new Message();
		message.what = MessageHandler.SET_PUSH_INFO_MSG;
		message.obj = jsonStr;
		AppActivity.messageHandler.sendMessage(message);
	}
	
	public static void shareSDKJNI(String jsonString) {
		// The share data travels as unparsed JSON text under SHARE_SDK_INFO_MSG.
		Message message = new Message();
		message.what = MessageHandler.SHARE_SDK_INFO_MSG;
		message.obj = jsonString;
		AppActivity.messageHandler.sendMessage(message);
	}
}
