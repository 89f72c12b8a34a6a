/*
 * Dialog button handler that passes false to an optional ResultCallback. Unlike
 * DismissCancelListener, it does not call dismiss itself.
 */
package app.install;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    public final AppContextHolder.ResultCallback listener;

    public CancelListener(AppContextHolder.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null callback is allowed and makes the click do nothing.
        AppContextHolder.ResultCallback listener = this.listener;
        if (listener != null) {
            listener.onResult(false);
        }
    }
}
