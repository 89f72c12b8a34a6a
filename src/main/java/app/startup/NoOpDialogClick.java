/*
 * Shared dialog listener whose click does nothing, so only the dialog's own default handling
 * applies.
 */
package app.startup;

import android.content.DialogInterface;

public final class NoOpDialogClick implements DialogInterface.OnClickListener {
    public static final NoOpDialogClick INSTANCE = new NoOpDialogClick();

    @Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
