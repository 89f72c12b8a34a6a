/*
 * Click listener that asks the native layer to download the image of the camera item it was built
 * with, by that item's id, on every tap.
 */
package app.navigation.ui;

import android.view.View;

import com.evritro.common.CameraListItem;
import com.evritro.interfaces.NativeInterface;

public final class CameraDownloadClick implements View.OnClickListener {
	public final CameraListItem item;

	public CameraDownloadClick(CameraListItem item) {
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		NativeInterface.forceDownloadImage(this.item.id);
	}
}
