/*
 * Dialog button handler that opens the system location source settings screen from the owner
 * fragment; the clicked button index is ignored.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {
    public final TargetOverviewFragment owner;

    public LocationSettingsListener(TargetOverviewFragment targetOverviewFragment) {
        this.owner = targetOverviewFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Fragment fragment = this.owner;
        // A null owner fails here with NullPointerException before any intent is built.
        Objects.requireNonNull(fragment);
        fragment.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
