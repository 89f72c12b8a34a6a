package app.startup;

import android.view.View;

import app.ui.PromoCodeDialogFragment;

import com.evritro.activities.Map;

public final class TrialActivationClickListener implements View.OnClickListener {
        public final Map map;

        public TrialActivationClickListener(Map map) {
            super();

            this.map = map;
        }

        @Override
        public final void onClick(View v) {
            // Shows a new promo code dialog on every click, on the map's fragment manager.
            PromoCodeDialogFragment dialog = new PromoCodeDialogFragment();
            dialog.show(map.getSupportFragmentManager(), "FragmentTrialActivationDialog");
        }

}
