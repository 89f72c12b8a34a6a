/*
 * Once the dialog is shown and its buttons exist, replaces the neutral button's click handler (-3
 * is DialogInterface.BUTTON_NEUTRAL) with the shared voice sample listener, so pressing it plays a
 * sample without the dialog's default dismissal.
 */
package app.dialog.settings;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class ResetButtonShowListener implements DialogInterface.OnShowListener {

	public final AlertDialog dialog;

	public ResetButtonShowListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		AlertDialog alertDialog = this.dialog;
		alertDialog.getButton(-3).setOnClickListener(VoiceSampleClickListener.instance);
	}
}
