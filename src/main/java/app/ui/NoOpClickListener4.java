/*
 * Shared dialog button listener that does nothing, for buttons whose only effect is the dialog's
 * own dismissal.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpClickListener4 implements DialogInterface.OnClickListener {
    public static final NoOpClickListener4 INSTANCE = new NoOpClickListener4();

    @Override
    public final void onClick(DialogInterface dialog, int which) { }
}
