/*
 * Click handler that opens an email composer for the selected POI by launching an ACTION_SENDTO
 * intent with a mailto: URI. The address is read from the owner fragment at click time. If no app
 * handles the intent, the exception is swallowed and the click does nothing.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class EmailClickListener implements View.OnClickListener {
    public final TargetOverviewFragment owner;

    public EmailClickListener(TargetOverviewFragment targetOverviewFragment) {
        this.owner = targetOverviewFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TargetOverviewFragment targetOverviewFragment = this.owner;
        Intent intent = new Intent("android.intent.action.SENDTO");
        String mailto = targetOverviewFragment.selectedPoiTarget.getAdditionalInfo().email;
        Uri parse = Uri.parse("mailto:" + mailto);
        try {
            intent.setData(parse);
            targetOverviewFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
