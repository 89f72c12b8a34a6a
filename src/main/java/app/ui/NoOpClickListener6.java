/*
 * A dialog click listener shared through one static instance. Its onClick only reads
 * DeactivateDeviceDialogFragment.DEFAULT_CODE into a local.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpClickListener6 implements DialogInterface.OnClickListener {
    public static final NoOpClickListener6 instance = new NoOpClickListener6();

    public final void onClick(DialogInterface dialogInterface, int i2) {
        int value = DeactivateDeviceDialogFragment.DEFAULT_CODE;
    }
}
