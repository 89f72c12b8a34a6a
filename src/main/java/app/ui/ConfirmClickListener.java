package app.ui;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
	public final CameraActionFragment owner;

	public ConfirmClickListener(CameraActionFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// With no listener the click is ignored. Otherwise the dismiss runs before the listener
		// receives productItem.
		if (owner.listener != null) {
			owner.m0.dismiss();
			owner.listener.onConfirmClicked(owner.productItem);
		}
	}
}
