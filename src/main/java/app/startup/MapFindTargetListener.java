/*
 * Dialog button handler that opens the target search screen with targetChoose set, so that the
 * choice comes back to the map.
 */
package app.startup;

import android.content.DialogInterface;
import android.content.Intent;

import com.evritro.activities.Map;
import com.evritro.activities.MenuFindTarget;

/**
 * Listener para buscar el destino en el mapa.
 */
public final class MapFindTargetListener implements DialogInterface.OnClickListener {

    public final Map map;

    public MapFindTargetListener(Map map) {
        super();

        this.map = map;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.map.getApplicationContext(), MenuFindTarget.class);
        intent.putExtra("targetChoose", true);
        // The result arrives in the map's onActivityResult with request code 1.
        this.map.startActivityForResult(intent, 1);
    }
}
