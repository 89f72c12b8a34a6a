/*
 * Closes the payment dialog and reports its product through the details callback; with no listener
 * set, the click does nothing.
 */
package app.ui;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
	public final PaymentMethodDialog owner;

	public ConfirmClickListener(PaymentMethodDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.listener != null) {
			owner.getDialog().dismiss();
			owner.listener.onDetailsClick(owner.productItem);
		}
	}
}
