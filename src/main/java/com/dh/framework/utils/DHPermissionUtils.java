/*
 * Checks and requests Android runtime permissions. isMNC gates the checks on API 23 or later;
 * below that, every permission counts as granted. hasBasicPermission uses getBasicPermissions to
 * find which of three basic permissions are missing (phone state, read and write external
 * storage). If any are missing, it shows a DHPermissionDialog with the caller's listener and
 * returns false. The other methods check grant results or forward permission requests to an
 * Activity or Fragment.
 */
package com.dh.framework.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dh.framework.widget.DHPermissionDialog;

import java.util.ArrayList;

@TargetApi(23)
public abstract class DHPermissionUtils {

	public static boolean hasBasicPermission(final Activity context,DHPermissionDialog.IPermissionListener permissionListener) {
		boolean hasBasic = true;
		if (isMNC()) {
			ArrayList<String> reqPermissions = getBasicPermissions(context);
			// False only means something is missing; the dialog is shown without waiting for the
			// user.
			if (reqPermissions.size() > 0) {
				hasBasic = false;
				DHPermissionDialog dialog=DHPermissionDialog.newInstance(reqPermissions);
				dialog.setPermissionListener(permissionListener);
				dialog.showDialog(context.getFragmentManager(), "permission_dialog");
			}
		}
		return hasBasic;
	}

	/**
	 * Returns an empty list below API 23 or when all are granted; otherwise missing entries keep
	 * the fixed order of phone state, read storage, write storage.
	 */
	static ArrayList<String> getBasicPermissions(Context context) {
		ArrayList<String> reqPermissions = new ArrayList<String>();
		if (isMNC()) {
			if (!hasSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				reqPermissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (!hasSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				reqPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (!hasSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				reqPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		return reqPermissions;
	}

	/**
	 * An empty array returns true, since no entry is denied.
	 */
	public static boolean verifyPermissions(int[] grantResults) {
		// Check that every result is granted.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean verifyPermission(int grantResult) {
		return grantResult == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasSelfPermission(Context context, String[] permissions) {
		if (isMNC()) {
			for (String permission : permissions) {
				// Stops at the first denied permission; an empty array returns true.
				if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean hasSelfPermission(Context context, String permission) {
		if (isMNC()) {
			return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		}
		return true;

	}

	public static boolean shouldShowPermissionRational(Activity activity, String permission) {
		// These wrappers call API 23 methods directly, with no version gate, so callers check
		// isMNC first.
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
		fragment.requestPermissions(permissions, requestCode);
	}

	/**
	 * Checks if current Android version is M+.
	 *
	 * @return true if current Android version is M+, otherwise false.
	 */
	public static boolean isMNC() {
		return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
	}

}
