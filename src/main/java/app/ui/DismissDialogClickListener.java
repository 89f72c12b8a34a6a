/*
 * Shared stateless click handler that only dismisses the dialog it is attached to; one static
 * instance serves every caller.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public static final DismissDialogClickListener instance = new DismissDialogClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Value is read but not used
        int initialState = ProductCodeDialog.initialState;
        dialog.dismiss();
    }
}
