/*
 * Starts the promo code check once, when the dialog is shown. The serial is the device id for
 * three listed project types and a fixed empty string for all others. The task runs on
 * AsyncTask.THREAD_POOL_EXECUTOR, so it is not queued behind other AsyncTasks on the default
 * serial executor.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

public final class SerialCheckOnShowListener implements DialogInterface.OnShowListener {
	public final PromoCodeDialogFragment ownerinstance;
	
	public SerialCheckOnShowListener(PromoCodeDialogFragment ownerinstance) {
		this.ownerinstance = ownerinstance;
	}
	
	@Override
	public final void onShow(DialogInterface dialog) {
                // A stored task means the check has already started, so showing the dialog again
                // starts nothing.
                if (ownerinstance.promoTask == null) {
                    String serial;
                    switch (NativeInterface.getAppInfoProjectType()) {
                        case "com.evritro.project.vitkovice.aaa":
                        case "com.evritro.project.vitkovice.secu":
                        case "com.evritro.project.truetrac":
                            serial = NativeSerialCodes.deviceId;
                            break;
                        default:
                            serial = "";
                            break;
                    }
                    // Only the device id can be null here; in that case the dialog closes and no
                    // task runs.
                    if (serial != null) {
                        ownerinstance.promoTask = ownerinstance.new PromoCodeTask(ownerinstance.statusListener, serial);
                        ownerinstance.promoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        dialog.dismiss();
                    }
                }
	}
}
