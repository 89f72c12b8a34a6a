/*
 * Shows the EshopProfileFragment's billing company info container when the switch is checked and
 * removes it from layout (View.GONE) when unchecked.
 */
package app.ui;

import android.widget.CompoundButton;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {

    public VisibilityToggleListener(EshopProfileFragment eshopProfileFragment) {
        this.host = eshopProfileFragment;
    }

    public final EshopProfileFragment host;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.host.billingCompanyInfoContainer.setVisibility(z ? 0 : 8);
    }
}
