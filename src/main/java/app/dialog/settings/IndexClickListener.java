/*
 * Tells the POI settings fragment which slot a dialog click belongs to, passing the stored index
 * to updateChoicesForSlot whatever button was pressed.
 */
package app.dialog.settings;

import android.content.DialogInterface;

public final class IndexClickListener implements DialogInterface.OnClickListener {

	public final PoiSettingsFragment owner;
	public final int index;

	public IndexClickListener(PoiSettingsFragment owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.updateChoicesForSlot(this.index);
	}
}
