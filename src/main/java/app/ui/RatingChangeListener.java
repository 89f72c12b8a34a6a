package app.ui;

import android.view.View;
import android.widget.RatingBar;

/**
 * Star changes in the rating dialog: ratings below 4 ask for written feedback, so the review
 * fields are shown only for them (RateAppClickListener sends those as feedback and opens the store
 * for 4 and more).
 */
public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final RateAppDialog owner;

    public RatingChangeListener(RateAppDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (owner.reviewContainer != null) {
            owner.reviewContainer.setVisibility(rating < 4.0f ? View.VISIBLE : View.GONE);
        }
    }
}
