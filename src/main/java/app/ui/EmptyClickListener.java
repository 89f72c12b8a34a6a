/*
 * Dialog button listener that does nothing on click; the single shared INSTANCE serves any button
 * that needs no action.
 */
package app.ui;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
