/*
 * Presets the rating threshold in AppPrefs and shows RateAppDialog. It presses the positive button
 * twice: first with a low rating and no review, then with a review. The stored threshold is read
 * back afterwards.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rate the app: a low rating asks for a review first; a sent rating stops the question for good. */
@RunWith(RobolectricTestRunner.class)
public class RateAppDialogTest {

    @Test
    public void lowRatingNeedsReviewAndSentRatingStopsTheQuestion() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putInt("rateAppThreshold", 35).apply();
        RateAppDialog rate = new RateAppDialog();
        rate.show(host.getSupportFragmentManager(), "rateAppMessageBox");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) rate.getDialog();

        rate.ratingBar.setRating(2f);
        // With a rating of 2 and an empty review, the click puts an error on the review field and
        // leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(rate.reviewText.getError());
        assertTrue(dialog.isShowing());

        rate.reviewText.setText("Slow search");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal complete before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The default of -1 would show a missing key; after the rating is sent, 0 is stored in
        // place of 35.
        assertEquals(0, host.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getInt("rateAppThreshold", -1));
    }
}
