package com.dh.framework;

import android.content.Context;
import android.os.Bundle;

import com.dh.framework.utils.DHMetaDataUtils;

public class DHFramework {

	private static DHFramework instance = new DHFramework();

	private DHConf conf;

	private DHFramework() {
	}

	public static DHFramework getInstance() {
		return instance;
	}

	/**
	 * The app's manifest meta-data, read on the first call and kept for the process.
	 */
	public DHConf getConf(Context ctx) {
		// No lock; the first call's context decides the data for the whole process.
		if (conf == null) {
			conf = new DHConf(DHMetaDataUtils.getMetaData(ctx));
		}
		return conf;
	}

	public static class DHConf {
		/**
		 * The same Bundle is returned to every caller, so a put into it is seen by all later
		 * getConf calls.
		 */
		public final Bundle DATA;

		DHConf(Bundle data) {
			DATA = data;
		}
	}
}
