/*
 * Text-input callback that renames a target with the entered text, saves it through the native
 * layer, and marks the given menu item with the orange favourite icon.
 */
package app.startup;

import android.view.MenuItem;

import app.ui.TextInputDialog;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public final class TargetRenameListener implements TextInputDialog.TextInputCallback {
	public final TargetItem target;
	public final MenuItem menuItem;

	@Override
	public final void onTextEntered(String text) {
		// The target is changed in place with the text as entered, even when empty; a null menu
		// item only skips the icon update.
		target.description.name = text;
		NativeInterface.saveTarget(target, 21);
		if (menuItem != null) {
			menuItem.setIcon(R.drawable.ic_menu_favorite_orange);
		}
	}

	public TargetRenameListener(TargetItem target, MenuItem menuItem) {
		this.target = target;
		this.menuItem = menuItem;
	}
}
