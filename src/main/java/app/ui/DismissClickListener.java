package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	public final ImportDatabaseDialog owner;

	/**
	 * Button handler that only dismisses the owning import dialog, the same call
	 * the import handler ends with.
	 */
	public DismissClickListener(ImportDatabaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.dismiss();
	}
}
