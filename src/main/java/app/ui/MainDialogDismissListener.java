package app.ui;

import android.content.DialogInterface;

/**
 * Forwards a click on any button to host.dismiss().
 */
public final class MainDialogDismissListener implements DialogInterface.OnClickListener {
    public final FileBrowserDialog host;
    public final void onClick(DialogInterface dialog, int which) {
      this.host.dismiss();
    }
    public MainDialogDismissListener(FileBrowserDialog host) { this.host = host; }
}
