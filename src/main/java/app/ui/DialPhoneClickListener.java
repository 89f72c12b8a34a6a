/*
 * Opens the dialer prefilled with the phone number of the selected POI target of
 * TargetOverviewFragment, without placing the call.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class DialPhoneClickListener implements View.OnClickListener {
    public final TargetOverviewFragment targetOverview;

    public DialPhoneClickListener(TargetOverviewFragment targetOverview) {
        this.targetOverview = targetOverview;
    }

    @Override
    public final void onClick(View view) {
        TargetOverviewFragment fragment = this.targetOverview;
        // selectedPoiTarget must be set before a click, and the number is read again on each
        // click.
        String phoneNr = fragment.selectedPoiTarget.getAdditionalInfo().phone;
        try {
            Uri uri = Uri.parse("tel:" + phoneNr);
            Intent intent = new Intent("android.intent.action.DIAL", uri);
            // If no app handles the DIAL intent, the ActivityNotFoundException is caught and the
            // click does nothing.
            fragment.startActivity(intent);
        }
        catch (ActivityNotFoundException e) { }
    }
}
