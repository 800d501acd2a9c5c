/*
 * Robolectric tests for DHPermissionUtils. When the three BASIC permissions are not held,
 * hasBasicPermission returns false and shows a dialog fragment tagged "permission_dialog". The
 * dialog's positive button starts a permission request for exactly BASIC, and the request's answer
 * reaches the listener, which stores it in granted. askAndAnswer drives that whole path and
 * chooses the result for the middle permission only. When all three permissions are already held,
 * the call returns true and no dialog appears.
 */
package com.dh.framework.utils;

import static com.dh.TestDevice.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DHPermissionUtilsTest {

	/**
	 * Order matters: the request's names are compared element by element with this array, and the
	 * answer's results array lines up with it by index.
	 */
	private static final String[] BASIC = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private Activity activity;
	/**
	 * Boxed so that null can mean the listener has not been called yet; askAndAnswer resets it
	 * before each round.
	 */
	private Boolean granted;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Shows the dialog for the missing permissions, presses its button and answers the request. */
	private AlertDialog askAndAnswer(int result) {
		granted = null;
		assertFalse(DHPermissionUtils.hasBasicPermission(activity, answer -> granted = answer));
		idle();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
				.findFragmentByTag("permission_dialog")).getDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Robolectric records the request intent instead of showing the system prompt, so the test
		// answers it itself below.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		assertArrayEquals(BASIC, names);
		assertNull(granted);
		// PERMISSION_GRANTED is 0, so only READ_EXTERNAL_STORAGE's answer varies. Passing
		// PERMISSION_DENIED (-1) gives {0, -1, 0}, and the test expects that single denial to make
		// the listener get false.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { 0, result, 0 }));
		idle();
		return dialog;
	}

	@Test
	public void missingPermissionsAreAskedForAndTheAnswerReachesTheListener() {
		assertFalse(askAndAnswer(PackageManager.PERMISSION_GRANTED).isShowing());
		assertEquals(Boolean.TRUE, granted);
		// Answering the request grants nothing to the shadow application, so the second call still
		// finds the permissions missing and shows the dialog again.
		askAndAnswer(PackageManager.PERMISSION_DENIED);
		assertEquals(Boolean.FALSE, granted);
	}

	@Test
	public void heldPermissionsNeedNoDialog() {
		shadowOf(activity.getApplication()).grantPermissions(BASIC);
		assertTrue(DHPermissionUtils.hasBasicPermission(activity, answer -> granted = answer));
		idle();
		// Permissions that are already held must not leave a dialog fragment behind.
		assertNull(activity.getFragmentManager().findFragmentByTag("permission_dialog"));
		assertTrue(DHPermissionUtils.hasSelfPermission(activity, BASIC));
	}
}
