/*
 * Target row holder that, after the base bind, shows a waypoint icon with a text overlay taken
 * from the icon resource string whenever that string contains "waypoint".
 */
package app.navigation.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.evritro.common.model.TargetItem;
import com.evritro.navigation.huawei.R;

import java.util.List;

public final class WaypointViewHolder extends ItemViewHolder<TargetItem> {
	public final TextView overlayText;

	public WaypointViewHolder(View itemLayoutView) {
		super(itemLayoutView);
		View findViewById = itemLayoutView.findViewById(R.id.icon_text_overlay);
		this.overlayText = (TextView) findViewById;
	}

	@Override
	public void bind(TargetItem item) {
		super.bind(item);
		// Hidden first so a recycled row never keeps an earlier overlay.
		this.overlayText.setVisibility(View.GONE);
		// The match is case-sensitive; the overlay gets the text after the last colon, e.g.
		// "waypoint:3" shows "3", and a string with no colon is shown whole.
		if (StringsKt.contains(item.iconResource, "waypoint", false)) {
			List s = StringsKt.split(item.iconResource, new String[]{":"}, false, 0);
			Object last = CollectionsKt.lastOrNull(s);
			if (last != null) {
				String str = (String) last;
				this.overlayText.setText(str);
				this.overlayText.setVisibility(View.VISIBLE);
				setIcon(icon, R.drawable.waypoint);
			}
		}
	}
}
