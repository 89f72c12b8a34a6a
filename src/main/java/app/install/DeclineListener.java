/*
 * Dialog button handler that passes false to an optional ResultCallback.
 * StoragePathConfirmListener uses it as the warning dialog's negative button.
 */
package app.install;

import android.content.DialogInterface;

public final class DeclineListener implements DialogInterface.OnClickListener {
    public final AppContextHolder.ResultCallback listener;

    public DeclineListener(AppContextHolder.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // When the callback is null, the click does nothing.
        AppContextHolder.ResultCallback listener = this.listener;
        if (listener != null) {
            listener.onResult(false);
        }
    }
}
