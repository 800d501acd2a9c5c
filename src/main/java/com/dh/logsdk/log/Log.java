package com.dh.logsdk.log;

/**
 * The SDK's log: every line goes to android.util.Log under the SDK's tag unless a tag is given.
 */
public class Log {

	private static final String TAG = "dh_sdk";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// android.util.Log rejects a null message, so it is logged as "null".
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		android.util.Log.v(TAG, String.valueOf(msg));
	}
}
