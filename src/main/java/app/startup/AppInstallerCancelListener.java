/*
 * Dialog button handler that ends the installer activity with a cancelled result, whichever button
 * was pressed.
 */
package app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import com.evritro.activities.AppInstaller;

/**
 * Listener indicating cancellation.
 */
public final class AppInstallerCancelListener implements DialogInterface.OnClickListener {
    public final AppInstaller activity;

    public AppInstallerCancelListener(AppInstaller activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // consider this request as cancelled
        this.activity.setResult(Activity.RESULT_CANCELED);
        // setResult is called before finish so the cancelled code goes back with the closing
        // activity.
        this.activity.finish();
    }
}
