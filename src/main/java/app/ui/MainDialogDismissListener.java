package app.ui;

import android.content.DialogInterface;

/**
 * Forwards a click on any button to host.t1(false, false).
 */
public final class MainDialogDismissListener implements DialogInterface.OnClickListener {
    public final MainDialogFragment host;
    public final void onClick(DialogInterface dialog, int which) {
      this.host.t1(false, false);
    }
    public MainDialogDismissListener(MainDialogFragment host) { this.host = host; }
}
