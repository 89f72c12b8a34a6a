/*
 * Shared dialog click listener whose click reads RateAppDialog.DEFAULT_STATE into a local and
 * takes no further action.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpClickListener2 implements DialogInterface.OnClickListener {

    public static final NoOpClickListener2 INSTANCE = new NoOpClickListener2();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = RateAppDialog.DEFAULT_STATE;
    }
}
