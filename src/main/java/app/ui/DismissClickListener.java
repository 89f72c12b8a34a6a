package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	public final ImportDatabaseDialog owner;

	/**
	 * Button handler that only calls t1(false, false) on the owning import dialog, the same call
	 * the import handler ends with.
	 */
	public DismissClickListener(ImportDatabaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.t1(false, false);
	}
}
