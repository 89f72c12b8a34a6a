/*
 * Sets the "fcd_accept" flag in the given shared preferences to true when a dialog button it is
 * attached to is clicked, whichever button that is, because onClick ignores which.
 */
package app.dialog.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public class FcdAcceptClickListener implements DialogInterface.OnClickListener {
    public final SharedPreferences prefs;

    public FcdAcceptClickListener(RouteSettingsFragment routeSettingsFragment,
                                  SharedPreferences sharedPrefs) {
        this.prefs = sharedPrefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fcd_accept", true);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so the click does not wait on storage.
        editor.apply();
    }
}
