/*
 * Turns integer message codes into actions on the bound AppActivity. As a Handler, it runs
 * handleMessage on the looper of the thread that created it. Senders place one of the nested
 * payload classes, or a plain String, in msg.obj, and each case casts obj to the type it expects.
 * A code and its payload type must therefore always be sent together.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

public class MessageHandler extends Handler {
	
    /**
     * Codes shared with AppJNIHelper; each value must stay distinct, because handleMessage chooses
     * its action by the code alone.
     */
    public static final int UPDATE = 1033;

    public static final int LOAD_WEB_MSG = 1026;
    public static final int REMOVE_WEB_MSG = 1025;
    public static final int RATE_APP = 1030;
    public static final int SAMPLE_SHARE = 1029;
    public static final int SHOW_TOAST = 1031;
    public static final int NOTIFY_DELAY = 1032;
    public static final int EXIT_GAME = 1034;
    public static final int RESTART_GAME = 1039;
    public static final int ACTIVITY_MSG_NOTIFY = 1027;
    public static final int OPEN_URL = 1028;
    public static final int PAYMENT_MSG = 1024;
    public static final int ON_HOME = 1023;
	public static final int OPEN_LOGIN = 1036;
	public static final int OPEN_LOGOUT = 1037;
    public static final int OPEN_ANTI_ADDICTION = 2014;
    public static final int MORE_API=9999;
    
    public static final int SUBMIT_EXTEND_DATA_MSG = 2048;
    public static final int SET_PUSH_INFO_MSG = 2088;
    public static final int SHARE_SDK_INFO_MSG = 2099;
    
    private AppActivity mActivity;

    /**
     * The no-argument super() binds to the current thread's Looper, so this must be built on a
     * thread that has one.
     */
    public MessageHandler(AppActivity activity) {
        super();
        this.mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes with no case here reach default and are dropped without effect.
        switch (msg.what) {
            case ON_HOME:{
            	mActivity.onHome();
            }
            break;
            case OPEN_URL://打开链接
                handleOpenUrl(msg);
            break;
            case SHOW_TOAST: {
                String info = "";
                ToastMessage toastMsg = (ToastMessage)msg.obj;
                // When isSavePicture is true, info stays "", so the toast still appears but shows
                // no text.
                if (!toastMsg.isSavePicture) { //如果不是代截屏的话 正常显示Toast
                    info = toastMsg.text;
                }
                Toast toast = Toast.makeText(mActivity, info, Toast.LENGTH_SHORT);
                // The toast is centred, then moved 100 pixels down from the centre.
                toast.setGravity(Gravity.CENTER, 0, 100);
                toast.show();
            }
            break;
			case EXIT_GAME:
				mActivity.exitGame();
				break;
            case RESTART_GAME:{
                mActivity.restartGame();
            }
            break;
            case NOTIFY_DELAY:
                // obj must be the NotificationMessage built by setNotificationWithTimeJNI; the
                // activity does the scheduling.
                AppActivity.setNotificationWithTime(msg, mActivity);
            break;
            default:
            break;
        }
    }

    private void handleOpenUrl(Message msg) {
        // obj must be a String. Uri.parse does no validation, so a URI that no app can open makes
        // startActivity throw ActivityNotFoundException.
        String strUrl = (String)msg.obj;
        Uri uri = Uri.parse(strUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(it);
    }

    /**
     * Payload holders with public mutable fields; each is filled once by its constructor and read
     * by the handler's receiver.
     */
    public static class UpdateMessage {
        public String url;
        public String apkName;
        public String md5;

        public UpdateMessage(String apkName, String url, String md5) {
            this.url = url;
            this.apkName = apkName;
            this.md5 = md5;
        }
    }

    public static class ToastMessage {
        public String text;
        public boolean isSavePicture;

        public ToastMessage(String text, boolean isSavePicture) {
            this.isSavePicture = isSavePicture;
            this.text = text;
        }
    }

    public static class ShareMessage {
        public String filePath;
        public String assetFileName;
        public String text;

        public ShareMessage(String filePath, String assetFileName, String text) {
            this.filePath = filePath;
            this.assetFileName = assetFileName;
            this.text = text;
        }
    }

    public static class RateMessage {
        public String marketPkgName;
        public String marketActivityName;
        public String appID;

        public RateMessage(String marketPkgName, String marketActivityName,
                String appID) {
            this.marketPkgName = marketPkgName;
            this.marketActivityName = marketActivityName;
            this.appID = appID;
        }
    }
    /**
     * Payload for LOAD_WEB_MSG. The w and h arguments are stored in width and height.
     */
    public static class WebViewMessage {
        /**
         * Keeps the float values exactly as passed, with no unit conversion.
         */
        public String url;
        public float x;
        public float y;
        public float width;
        public float height;

        public WebViewMessage(String url, float x, float y, float w, float h) {
            this.url = url;
            this.x = x;
            this.y = y;
            this.width = w;
            this.height = h;
        }
    }

    /**
     * Holds the same fields as one stored notification record; preferencesID is that record's
     * numeric slot key.
     */
    public static class NotificationMessage {
        public String tickerText;
        public int soundID;
        public String title;
        public String content;
        public long triggerTime;
        public long repeatTime;
        public int notifiID;
        /**
         * Holds the text "true" or "false", not a boolean, matching the stored record format.
         */
        public String isRepeatStr;
        public int preferencesID;

        public NotificationMessage(String tickerText, int soundID, String title, String content, long triggerTime,
                long repeatTime, int notifiID, String isRepeatStr, int preferencesID) {
            this.tickerText = tickerText;
            this.soundID = soundID;
            this.title = title;
            this.content = content;
            this.triggerTime = triggerTime;
            this.repeatTime = repeatTime;
            this.notifiID = notifiID;
            this.isRepeatStr = isRepeatStr;
            this.preferencesID = preferencesID;
        }
    }
}
