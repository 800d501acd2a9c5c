/*
 * Checks whether a package is installed by asking the package manager for its info. A successful
 * lookup means installed and a NameNotFoundException means not; both outcomes are logged.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dh.logsdk.log.Log;

public class DHAndroidUtils {

	/**
	 * 判断是否安装指定包名应用程序.
	 * 
	 * @param packageName
	 *            应用程序包名
	 */
	public static boolean isPackegeInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
			context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			installed = true;
			Log.d("installed:"+packageName);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
			Log.d("not installed:"+packageName);
		}
		return installed;
	}
}
