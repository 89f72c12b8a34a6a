package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Callback for {@link android.widget.Button} that
 * postpones the {@link RateAppDialog} request
 */
public final class RateAppLaterListener implements DialogInterface.OnClickListener
{
    /**
     * Owner dialog
     */
    public final RateAppDialog dialog;

    /**
     * Sets the owner of the callback
     * @param owner the owner fragment
     */
    public RateAppLaterListener(RateAppDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Each postponement adds 30 to the stored threshold. A missing value counts as 0, so the
        // first postponement stores 30.
        final RateAppDialog owner = this.dialog;
        SharedPreferences prefs = owner.prefs;
        if (prefs != null) {
            // move threshold for more usage to take some effect
            prefs.edit()
                    .putInt("rateAppThreshold",
                            owner.prefs.getInt("rateAppThreshold", 0)
                            + 30
                    ).apply();
        }
    }
}
