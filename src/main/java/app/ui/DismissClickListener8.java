/*
 * Dialog button listener that dismisses the RouteOptionsDialogFragment it was built with,
 * whichever button triggered it.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener8 implements DialogInterface.OnClickListener {
    public final RouteOptionsDialogFragment dialog;

    public DismissClickListener8(RouteOptionsDialogFragment routeOptionsDialogFragment) {
        this.dialog = routeOptionsDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
    }
}
