/*
 * Dialog button handler that records the user's acceptance as the fcd_accept preference flag.
 */
package app.startup;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class FcdAcceptListener implements DialogInterface.OnClickListener {
    public final SharedPreferences prefs;

    public FcdAcceptListener(SharedPreferences prefs) {
        super();

        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // remember that the user accepted
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fcd_accept", true);
        // apply writes in the background, so the click does not wait for storage.
        editor.apply();
    }
}
