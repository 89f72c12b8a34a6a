package app.ui;

import android.content.DialogInterface;

public final class OwnerClickListener implements DialogInterface.OnClickListener {

    public final DialogHost owner;

    public OwnerClickListener(DialogHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHost host = owner;
        // Saves before notifying, so the callback sees the saved state; without a listener the
        // save still happens.
        host.saveJamPoint();
        DialogHost.DialogCallback listener = host.listener;
        if (listener != null) {
            listener.onResult(true);
        }
    }
}
