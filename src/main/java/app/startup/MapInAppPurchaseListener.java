/*
 * Click handler that opens the in-app purchase screen from the map. The result comes back to the
 * map with request code 1234.
 */
package app.startup;

import android.content.Intent;
import android.view.View;

import com.evritro.activities.InAppPurchase;
import com.evritro.activities.Map;

public final class MapInAppPurchaseListener implements View.OnClickListener {
    public final Map map;

    public MapInAppPurchaseListener(Map map) {
        super();

        this.map = map;
    }

    @Override
    public void onClick(View v) {
        this.map.startActivityForResult(
                new Intent(this.map, InAppPurchase.class), 1234);
    }
}
