/*
 * Handles the rating dialog's submit button. A rating of 4 or more opens the app's store listing,
 * first through a market: URI and then through a web URL if no activity handles the first. A lower
 * rating requires review text and sends the rating, review, email and chosen categories in a
 * SendRatingTask. Both paths then reset rateAppThreshold to 0 and dismiss the dialog; an empty
 * review instead shows an error and keeps the dialog open.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.support.ConfigKeys;
import com.evritro.navigation.huawei.R;

public final class RateAppClickListener implements View.OnClickListener {
    public final RateAppDialog ratingFragment;
    public final AlertDialog dialog;

    public RateAppClickListener(RateAppDialog ratingFragment, AlertDialog dialog) {
        this.ratingFragment = ratingFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RateAppDialog ratingFragment = this.ratingFragment;
        AlertDialog dialog = this.dialog;
        // When isAdded() is false or getContext() is null, the dialog is only dismissed and
        // rateAppThreshold is left unchanged.
        if (!ratingFragment.isAdded() || ratingFragment.getContext() == null) {
            dialog.dismiss();
        } else {
            // The bound is inclusive: a rating of 4.0 goes to the store, while 3.5 goes to the
            // feedback form.
            if (ratingFragment.ratingBar.getRating() >= 4.0f) {
                StringBuilder a = ConfigKeys.newBuilder("market://details?id=");
                a.append(ratingFragment.getContext().getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(a.toString()));
                intent.addFlags(1207959552);
                // If neither URI resolves, nothing is opened, but the threshold is still reset and
                // the dialog is closed.
                if (intent.resolveActivity(ratingFragment.getContext().getPackageManager()) != null) {
                    ratingFragment.startActivity(intent);
                } else {
                    StringBuilder a2 = ConfigKeys.newBuilder("http://play.google.com/store/apps/details?id=");
                    a2.append(ratingFragment.getContext().getPackageName());
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(a2.toString()));
                    if (intent.resolveActivity(ratingFragment.getContext().getPackageManager()) != null) {
                        ratingFragment.startActivity(intent);
                    }
                }
            } else {
                CheckBox checkBox;
                // Whitespace-only text counts as empty; returning here skips the threshold reset
                // and leaves the dialog open.
                if (ratingFragment.reviewText.getText().toString().trim().isEmpty()) {
                    ratingFragment.reviewText.setError(ratingFragment.getString(R.string.Required));
                    return;
                }
                checkBox = ratingFragment.userInterfaceCheck;
                // Checked boxes are joined with "|" in this fixed order. For example, UI and
                // traffic checked give "UI_CONTROL|TRAFFIC_DATA", and no checked box gives an
                // empty string.
                String categories = "";
                if (checkBox != null && checkBox.isChecked()) {
                    categories = "UI_CONTROL";
                }
                checkBox = ratingFragment.mapsDataCheck;
                if (checkBox != null && checkBox.isChecked()) {
                    StringBuilder mapsBuilder = ConfigKeys.newBuilder(categories);
                    mapsBuilder.append(categories.length() == 0 ? "MAPS_DATA" : "|MAPS_DATA");
                    categories = mapsBuilder.toString();
                }
                checkBox = ratingFragment.routeFindingCheck;
                if (checkBox != null && checkBox.isChecked()) {
                    StringBuilder routeBuilder = ConfigKeys.newBuilder(categories);
                    routeBuilder.append(categories.length() == 0 ? "ROUTE_FINDING" : "|ROUTE_FINDING");
                    categories = routeBuilder.toString();
                }
                checkBox = ratingFragment.realtimeTrafficCheck;
                if (checkBox != null && checkBox.isChecked()) {
                    StringBuilder trafficBuilder = ConfigKeys.newBuilder(categories);
                    trafficBuilder.append(categories.length() == 0 ? "TRAFFIC_DATA" : "|TRAFFIC_DATA");
                    categories = trafficBuilder.toString();
                }

                // The rating is truncated to an int, so 3.5 is sent as 3; null text fields are
                // sent as empty strings.
                ratingFragment.sendRatingTask = ratingFragment.new SendRatingTask((int) ratingFragment.ratingBar.getRating(), ratingFragment.reviewText.getText() != null ? ratingFragment.reviewText.getText().toString() : "", ratingFragment.emailText.getText() != null ? ratingFragment.emailText.getText().toString() : "", categories);
                ratingFragment.sendRatingTask.execute(new Void[0]);
                // The thank-you toast appears as soon as the task starts, not when it finishes.
                Toast.makeText(ratingFragment.getContext(), ratingFragment.getString(R.string.Thank_you), 0).show();
            }
            SharedPreferences prefs = ratingFragment.prefs;
            // When prefs is null, the reset is skipped and the dialog is still dismissed.
            if (prefs != null) {
                prefs.edit().putInt("rateAppThreshold", 0).apply();
            }
            dialog.dismiss();
        }
    }
}
