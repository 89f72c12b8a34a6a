/*
 * Dialog button handler that shuts down the app through the map activity. The dialog and button
 * index are not used.
 */
package app.startup;

import android.content.DialogInterface;

import com.evritro.activities.Map;

/**
 * Listener para la finalizacion de la aplicacion.
 */
public final class MapDialogListener implements DialogInterface.OnClickListener {
    public final Map map;

    public MapDialogListener(Map map) {
        super();

        this.map = map;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.map.shutdownApp();
    }
}
