package app.dialog.settings;

import android.content.DialogInterface;

public final class ResetButtonShowListener implements DialogInterface.OnShowListener {

	public final l.b.c.i dialog;

	public ResetButtonShowListener(l.b.c.i dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		l.b.c.i alertDialog = this.dialog;
		int streamType = BluetoothSoundDialogFragment.STREAM_TYPE;
		// -3 is DialogInterface.BUTTON_NEUTRAL; it is wired in onShow, once the dialog's buttons
		// exist.
		alertDialog.c(-3).setOnClickListener(VoiceSampleClickListener.instance);
	}
}
