/*
 * Dismisses the owner's dialog and passes its productItem to the listener's onDownloadClick; with
 * no listener set, the click does nothing and the dialog stays open.
 */
package app.ui;

import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener {
	public final PaymentMethodDialog ownerinstance;
	
	public DismissClickListener2(PaymentMethodDialog ownerinstance) {
		this.ownerinstance = ownerinstance;
	}
	
	@Override
	public final void onClick(View v) {
if (ownerinstance.listener != null) {
            ownerinstance.getDialog().dismiss();
            ownerinstance.listener.onDownloadClick(ownerinstance.productItem);
        }
	}
}
