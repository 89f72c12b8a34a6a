package app.ui;

import android.content.DialogInterface;

/**
 * Forwards a click on any button to host.t1(false, false), whichever button was pressed.
 */
public final class ConfigDialogDismissListener implements DialogInterface.OnClickListener {
    public final NetworkInfoDialogFragment host;
    public final void onClick(DialogInterface dialog, int which) {
      this.host.t1(false, false);
    }
    public ConfigDialogDismissListener(NetworkInfoDialogFragment host) { this.host = host; }
}
