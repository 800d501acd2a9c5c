/*
 * Keeps the permission list in the fragment's arguments, so it is read again whenever the dialog
 * is built, and shows it in an alert that cannot be cancelled. The request goes through
 * DHPermissionUtils with this fragment, so the result comes back to onRequestPermissionsResult
 * here. That method closes the dialog and reports to the listener. The listener must be set before
 * the answer comes, or the answer is dropped.
 */
package com.dh.framework.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dh.framework.utils.DHPermissionUtils;
import com.dh.mmMoba.R;

import java.util.ArrayList;

/**
 * Tells the user which permissions the app needs; its button requests them, and the dialog stays
 * until the answer comes, which it hands to the listener.
 */
public class DHPermissionDialog extends DialogFragment {

	/**
	 * Called with the verdict of DHPermissionUtils.verifyPermissions on the grant results.
	 */
	public interface IPermissionListener {
		void onPermissionResult(boolean granted);
	}

	private static final String KEY_PERMISSIONS = "dh_permissions";
	/**
	 * Tags this dialog's request, so onRequestPermissionsResult ignores answers to any other code.
	 */
	private static final int REQUEST_CODE = 0x2d;

	private IPermissionListener permissionListener;

	public static DHPermissionDialog newInstance(ArrayList<String> permissions) {
		DHPermissionDialog dialog = new DHPermissionDialog();
		Bundle args = new Bundle();
		args.putStringArrayList(KEY_PERMISSIONS, permissions);
		dialog.setArguments(args);
		return dialog;
	}

	public void setPermissionListener(IPermissionListener permissionListener) {
		this.permissionListener = permissionListener;
	}

	public void showDialog(FragmentManager manager, String tag) {
		show(manager, tag);
	}

	private String[] getPermissions() {
		// Needs the arguments set by newInstance, since the list is read from them on every call.
		return getArguments().getStringArrayList(KEY_PERMISSIONS).toArray(new String[0]);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Back presses and outside taps cannot close it, so the button's request is the only way
		// out.
		setCancelable(false);
		StringBuilder message = new StringBuilder(getString(R.string.dh_permission_message));
		for (String permission : getPermissions()) {
			message.append('\n').append(permission);
		}
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dh_permission_title)
				.setMessage(message)
				.setPositiveButton(R.string.dh_permission_ok, null)
				.create();
		// The button's own listener would close the dialog, and with it this fragment, before the
		// answer could reach it.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap asks again; the dialog stays open until an answer arrives.
						DHPermissionUtils.requestPermissions(DHPermissionDialog.this, getPermissions(), REQUEST_CODE);
					}
				});
			}
		});
		return dialog;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// Allowing state loss lets it close even when the answer arrives after the activity has
		// saved its state.
		dismissAllowingStateLoss();
		if (permissionListener != null) {
			permissionListener.onPermissionResult(DHPermissionUtils.verifyPermissions(grantResults));
		}
	}
}
