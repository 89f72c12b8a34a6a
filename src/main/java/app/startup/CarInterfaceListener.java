package app.startup;

import android.content.DialogInterface;
import android.content.Intent;

import app.navigation.ui.MapInterfaceType;

import com.evritro.activities.Map;
import com.evritro.common.BackgroundNavigationService;

/**
 * Listener que cambia a la interfaz de coche.
 */
public final class CarInterfaceListener implements DialogInterface.OnClickListener {
    public final Map map;

    public CarInterfaceListener(Map map) {
        super();

        this.map = map;
    }

    /**
     * On any button, switches to the car interface first, then starts BackgroundNavigationService.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // switch to car view
        this.map.switchInterface(MapInterfaceType.CAR_INTERFACE, null, true);
        // start the background navigation service
        this.map.startService(new Intent(this.map, BackgroundNavigationService.class));
    }
}
