/*
 * Dialog listener that, for any button pressed, opens the downloadable-content screen from the map
 * activity with request code 1234, so its result returns to that activity.
 */
package app.startup;

import android.content.DialogInterface;
import android.content.Intent;

import com.evritro.activities.DownloadableContent;
import com.evritro.activities.Map;

public final class DownloadDialogClick implements DialogInterface.OnClickListener {
	public final Map map;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		map.startActivityForResult(
				new Intent(map, DownloadableContent.class), 1234);
	}

	public DownloadDialogClick(Map map) {
		this.map = map;
	}
}
