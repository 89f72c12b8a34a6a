/*
 * Click listener that opens the downloadable-content screen from the map activity with request
 * code 1234, so its result returns to that activity.
 */
package app.startup;

import android.content.Intent;
import android.view.View;

import com.evritro.activities.DownloadableContent;
import com.evritro.activities.Map;

public final class DownloadButtonClick implements View.OnClickListener {
	public final Map map;

	@Override
	public final void onClick(View view) {
		map.startActivityForResult(
				new Intent(map, DownloadableContent.class), 1234);
	}

	public DownloadButtonClick(Map map) {
		this.map = map;
	}
}
