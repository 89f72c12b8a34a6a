/*
 * Shared, stateless dialog button listener that dismisses the dialog whichever button was pressed.
 * The single INSTANCE is reused by every dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener7 implements DialogInterface.OnClickListener {
    public static final DismissClickListener7 INSTANCE = new DismissClickListener7();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
