/*
 * Robolectric checks of three helper classes against the test app itself: typed reads of its
 * manifest meta-data, lookups of classes and singletons by name, and whether a package is
 * installed.
 */
package com.dh.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dh.server.DHServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void metaDataIsReadByType() {
		assertEquals(1111, DHMetaDataUtils.getMetaData(ctx).getInt("dh_serverId"));
		assertFalse(DHMetaDataUtils.getBoolean(ctx, "dh_eng"));
		assertEquals("10001", DHMetaDataUtils.getString(ctx, "dh_appId"));
		// A key that is absent yields an empty string rather than null.
		assertEquals("", DHMetaDataUtils.getString(ctx, "dh_missing"));
	}

	@Test
	public void hookUtilsFindClassesInstancesAndSingletons() {
		// An unknown class name yields null rather than an exception.
		assertNull(DHHookUtils.getClassInstance("com.dh.NoSuchClass"));
		assertTrue(DHHookUtils.getClassInstance("java.lang.StringBuilder") instanceof StringBuilder);
		assertSame(DHServer.getInstance(), DHHookUtils.getClassSingleton("com.dh.server.DHServer"));
		// StringBuilder has no getInstance(), and the singleton lookup is expected to give null
		// for it.
		assertNull(DHHookUtils.getClassSingleton("java.lang.StringBuilder"));
	}

	@Test
	public void packageInstalledBothWays() {
		assertTrue(DHAndroidUtils.isPackegeInstalled(ctx, ctx.getPackageName()));
		assertFalse(DHAndroidUtils.isPackegeInstalled(ctx, "com.example.not.installed"));
	}
}
