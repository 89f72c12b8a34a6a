/*
 * On a dialog button click, asks the system through the Bluetooth sound fragment for the stored
 * permissions under request code 1001, so the answer comes back to that fragment's permission
 * result callback with that code.
 */
package app.dialog.settings;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Objects;

public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {

	public final BluetoothSoundDialogFragment fragment;
	public final List<String> permissions;

	public PermissionRequestClickListener(BluetoothSoundDialogFragment fragment, List<String> permissions) {
		this.fragment = fragment;
		this.permissions = permissions;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Fragment fragment = this.fragment;
		List<String> permissionList = this.permissions;
		// Throws NullPointerException if this listener was built with a null fragment.
		Objects.requireNonNull(fragment);
		fragment.requestPermissions((String[]) permissionList.toArray(new String[permissionList.size()]), 1001);
	}
}
