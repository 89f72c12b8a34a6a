/*
 * Dialog click listener that reports a false result to the JamPointEditDialog's edit listener,
 * whichever button was pressed; when no listener is set, the click has no effect.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener4 implements DialogInterface.OnClickListener {

    public final JamPointEditDialog host;

    public DismissClickListener4(JamPointEditDialog host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        JamPointEditDialog.JamPointEditListener editListener = this.host.listener;
        if (editListener != null) {
            editListener.onResult(false);
        }
    }
}
