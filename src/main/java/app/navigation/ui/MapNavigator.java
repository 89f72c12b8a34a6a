/*
 * Switches the map interface by starting the Map activity with the target mode's ordinal and a
 * back-stack flag as extras. Both shorter overloads delegate to the three-argument one.
 */
package app.navigation.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.install.InterfaceSwitcher;

import com.evritro.activities.Map;

public final class MapNavigator implements InterfaceSwitcher {
    public final Context context;

    public MapNavigator(Context context) {
        this.context = context;
    }

    @Override
    public void switchInterface(MapInterfaceType targetInterface) {
        // The one-argument form always adds to the back stack.
        switchInterface(targetInterface, null, true);
    }

    @Override
    public void switchInterface(MapInterfaceType targetInterface, Bundle extras, boolean addToBackStack) {
        Intent intent = new Intent(this.context, Map.class);
        // A null target is sent as MAP_INTERFACE's ordinal.
        intent.putExtra("mapInterfaceType", targetInterface != null ? targetInterface.ordinal() : MapInterfaceType.MAP_INTERFACE.ordinal());
        intent.putExtra("addToBackStack", addToBackStack);
        if (extras != null) {
            // Caller extras are copied after the two fixed extras. Keys named mapInterfaceType or
            // addToBackStack in them therefore replace those values.
            intent.putExtras(extras);
        }
        this.context.startActivity(intent);
    }

    @Override
    public void switchInterface(MapInterfaceType targetInterface, boolean addToBackStack) {
        switchInterface(targetInterface, null, addToBackStack);
    }

}
