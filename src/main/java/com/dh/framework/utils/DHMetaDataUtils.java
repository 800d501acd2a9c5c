/*
 * Reads values from the meta-data entries in the calling app's manifest. getMetaData fetches the
 * application info with GET_META_DATA and always returns a Bundle, an empty one when the lookup
 * fails or no metadata exists, so the getters never receive null.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dh.framework.exception.DHException;

public class DHMetaDataUtils {

	/**
	 * 获取ApplicationInfo meta data 信息。
	 */
	public static Bundle getMetaData(Context ctx) {
		ApplicationInfo appInfo = null;
		Bundle data = null;
		try {
			appInfo = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			data = appInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			new DHException(e).log();
		}

		if (data == null) {
			data = new Bundle();
		}

		return data;
	}

	/**
	 * 获取meta data中的Boolean类型数据。
	 */
	public static boolean getBoolean(Context ctx, String key) {
		return getBoolean(getMetaData(ctx), key);
	}

	public static boolean getBoolean(Bundle bundle, String key) {
		// A missing key or a non-boolean value gives false.
		return bundle.getBoolean(key);
	}

	public static String getString(Context ctx, String key) {
		Bundle data = getMetaData(ctx);
		return getString(data, key);
	}

	public static String getString(Bundle bundle, String key) {
		String result = "";
		Object value = bundle.get(key);
		if (value != null) {
			// Any stored type is turned into text, e.g. integer meta-data 123 becomes "123"; a
			// missing key gives "".
			result = value.toString();
		}
		return result;
	}
}
