package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * "No thanks" button of the rating dialog: sets the stored threshold to 0, below the minimum at
 * which the question is asked, so the app does not ask again (the same value a sent rating
 * leaves).
 */
public final class RateNeverClickListener implements DialogInterface.OnClickListener {
    public final RateAppDialog owner;

    public RateNeverClickListener(RateAppDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs = owner.prefs;
        if (prefs != null) {
            prefs.edit().putInt("rateAppThreshold", 0).apply();
        }
    }
}
