package com.dh;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dh.framework.callback.DHHttpCallBack;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device facts that Robolectric leaves out, and a wait for HTTP answers posted to the main
 * thread.
 */
public final class TestDevice {

	/** A connected active network named as a device names it; null type name means offline. */
	public static void network(Context ctx, int type, String typeName, String subtypeName) {
		NetworkInfo info = null;
		if (typeName != null) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			// NetworkInfo has no setters for its names, so the private fields are set as a device
			// would fill them.
			ReflectionHelpers.setField(info, "mTypeName", typeName);
			ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
		}
		// A null active network reads as offline.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** The app's process drops to the background; Robolectric reports it in front until told so. */
	public static void toBackground(Context ctx) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				ctx.getPackageName(), android.os.Process.myPid(), null);
		// Cached importance is what a process in the background reports.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		// Gives up after 10000 ms without failing; the caller's assertions then report the missing
		// answer.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// Answers are posted to the main looper, which runs only when idled.
			idle();
			Thread.sleep(10);
		}
	}

	/** Keeps what an HTTP request answered. */
	public static class Answer extends DHHttpCallBack<String> {
		/**
		 * Written on the thread that delivers the answer and read by the polling test thread.
		 */
		public volatile String body;
		public volatile Throwable error;
		public volatile Integer errorNo;

		@Override
		public void onSuccess(String text) {
			body = text;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			error = t;
			this.errorNo = errorNo;
		}

		public boolean done() {
			// Either answer counts as done, since a failure always sets errorNo.
			return body != null || errorNo != null;
		}
	}
}
