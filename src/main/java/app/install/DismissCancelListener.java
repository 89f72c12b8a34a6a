/*
 * Dialog button handler that dismisses the dialog and then passes false to an optional
 * ResultCallback.
 */
package app.install;

import android.content.DialogInterface;

public final class DismissCancelListener implements DialogInterface.OnClickListener {
    public final AppContextHolder.ResultCallback listener;

    public DismissCancelListener(AppContextHolder.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppContextHolder.ResultCallback listener = this.listener;
        // The dismiss comes before the callback, so the dialog closes even when the callback is
        // null.
        dialog.dismiss();
        if (listener != null) {
            listener.onResult(false);
        }
    }
}
