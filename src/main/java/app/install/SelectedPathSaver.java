/*
 * Positive-button handler that saves AppContextHolder.selectedPath under "selectedPath", dismisses
 * the dialog and passes true to an optional callback.
 */
package app.install;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class SelectedPathSaver implements DialogInterface.OnClickListener {
    public final SharedPreferences prefs;
    public final AppContextHolder.ResultCallback listener;

    public SelectedPathSaver(SharedPreferences prefs,
                             AppContextHolder.ResultCallback listener) {
        this.prefs = prefs;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs = this.prefs;
        AppContextHolder.ResultCallback listener = this.listener;

        SharedPreferences.Editor editor = prefs.edit();
        // Writes the global index rather than which, so the saved value is whatever a list click
        // last stored.
        editor.putInt("selectedPath", AppContextHolder.selectedPath);
        // apply writes in the background, so the callback below may run before the value reaches
        // storage.
        editor.apply();

        dialog.dismiss();
        if (listener != null) {
            listener.onResult(true);
        }
    }
}
