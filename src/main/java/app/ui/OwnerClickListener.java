/*
 * Handles a click in the jam point edit dialog: it saves the jam point first, then reports a true
 * result to the host's listener.
 */
package app.ui;

import android.content.DialogInterface;

public final class OwnerClickListener implements DialogInterface.OnClickListener {

    public final JamPointEditDialog owner;

    public OwnerClickListener(JamPointEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JamPointEditDialog host = owner;
        host.saveJamPoint();
        JamPointEditDialog.JamPointEditListener listener = host.listener;
        // Without a listener the save still happens, but nothing is notified.
        if (listener != null) {
            listener.onResult(true);
        }
    }
}
