/*
 * Button listener tied to the LicenceDialog passed to its constructor; the clicked dialog and
 * button index are not consulted.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelOptionsClickListener implements DialogInterface.OnClickListener {

    public CancelOptionsClickListener(LicenceDialog licenceDialog) {
        this.host = licenceDialog;
    }

    public final LicenceDialog host;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any button of this dialog dismisses the host.
        this.host.dismiss();
    }
}
