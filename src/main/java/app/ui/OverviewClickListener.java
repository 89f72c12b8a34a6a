/*
 * Saves the jam point on every click, then, only when a map controller exists, switches to the
 * overview interface, passing a TargetItem built from the dialog's target under the key
 * targetItem.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.navigation.ui.MapInterfaceType;
import com.evritro.common.model.TargetItem;

public final class OverviewClickListener implements View.OnClickListener {
	public final JamPointEditDialog ownerinstance;
	
	public OverviewClickListener(JamPointEditDialog ownerinstance) {
		this.ownerinstance = ownerinstance;
	}
	
	@Override
	public final void onClick(View v) {
ownerinstance.saveJamPoint();
		if(ownerinstance.mapController != null){
			Bundle args1 = new Bundle();
			args1.putParcelable("targetItem", new TargetItem(ownerinstance.target));
			ownerinstance.mapController.switchInterface(MapInterfaceType.OVERVIEW_INTERFACE, args1, false);
		}
	}
}
