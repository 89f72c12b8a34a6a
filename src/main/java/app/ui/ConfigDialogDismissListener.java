package app.ui;

import android.content.DialogInterface;

/**
 * Forwards a click on any button to host.dismiss(), whichever button was pressed.
 */
public final class ConfigDialogDismissListener implements DialogInterface.OnClickListener {
    public final NetworkInfoDialogFragment host;
    public final void onClick(DialogInterface dialog, int which) {
      this.host.dismiss();
    }
    public ConfigDialogDismissListener(NetworkInfoDialogFragment host) { this.host = host; }
}
