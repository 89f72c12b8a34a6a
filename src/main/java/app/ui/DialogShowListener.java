/*
 * Once the RateAppDialog's alert dialog is shown, replaces the positive button's click handler
 * with a RateAppClickListener, so pressing that button no longer dismisses the dialog on its own.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final RateAppDialog host;

    public final AlertDialog dialog;

    public DialogShowListener(RateAppDialog host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        RateAppDialog host = this.host;
        AlertDialog dialog = this.dialog;

        Objects.requireNonNull(host);

        dialog.getButton(-1).setOnClickListener(new RateAppClickListener(host, dialog));
    }
}
