/*
 * Click listener that opens the in-app purchase screen from the map activity with request code
 * 1234 when the serial code is activated, and otherwise shows the promo-code dialog under a fixed
 * fragment tag.
 */
package app.startup;

import android.content.Intent;
import android.view.View;

import app.ui.PromoCodeDialogFragment;

import com.evritro.activities.InAppPurchase;
import com.evritro.activities.Map;
import com.evritro.interfaces.NativeSerialCodes;

public final class PurchaseClick implements View.OnClickListener {
	public final Map map;

	@Override
	public final void onClick(View v) {
		if (NativeSerialCodes.isActivated()) {
			map.startActivityForResult(
					new Intent(map, InAppPurchase.class), 1234);
		} else {
			new PromoCodeDialogFragment().show(
					map.getSupportFragmentManager(), "FragmentTrialActivationDialog");
		}
	}

	public PurchaseClick(Map map) {
		this.map = map;
	}
}
