/*
 * Process-wide singleton over SharedPreferences. getInstance creates it once and keeps the Context
 * from that first call, and every typed getter and setter uses the private "dh_sdk_setting" file.
 * Setters write with commit, so they block until the write finishes and return whether it
 * succeeded.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DHSPUtils {

	/**
	 * 默认SP名称。
	 */
	private static final String DEFAULT_SP_NAME = "dh_sdk_setting";

	private static DHSPUtils instance = null;

	private Context mContext;

	public static DHSPUtils getInstance(Context context) {
		// Later calls ignore their context argument and reuse the one from the first call.
		if (instance == null) {
			instance = new DHSPUtils();
			instance.mContext = context;
		}
		return instance;
	}

	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences(DEFAULT_SP_NAME);
	}

	/**
	 * Opens any named file through the stored context; the typed helpers use only the default
	 * file.
	 */
	public SharedPreferences getSharedPreferences(String configName) {
		return mContext.getSharedPreferences(configName, Context.MODE_PRIVATE);
	}

	public boolean setString(String name, String value) {
		return getSharedPreferences().edit().putString(name, value).commit();
	}

	public String getString(String name, String defVal) {
		return getSharedPreferences().getString(name, defVal);
	}

	public boolean setInt(String name, int value) {
		return getSharedPreferences().edit().putInt(name, value).commit();
	}

	public int getInt(String name, int defVal) {
		return getSharedPreferences().getInt(name, defVal);
	}

	public boolean setLong(String name, long value) {
		return getSharedPreferences().edit().putLong(name, value).commit();
	}

	public long getLong(String name, long defVal) {
		return getSharedPreferences().getLong(name, defVal);
	}

	public boolean setBool(String name, boolean value) {
		return getSharedPreferences().edit().putBoolean(name, value).commit();
	}

	public boolean getBool(String name, boolean defVal) {
		return getSharedPreferences().getBoolean(name, defVal);
	}
}
