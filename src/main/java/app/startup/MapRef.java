/*
 * Search callback that only holds the map activity reference and declares no methods of its own.
 */
package app.startup;

import app.ui.PoiSearchFragment2;

import com.evritro.activities.Map;

public final class MapRef implements PoiSearchFragment2.SearchCallback {
	public final Map map;

	public MapRef(Map map) {
		this.map = map;
	}
}
