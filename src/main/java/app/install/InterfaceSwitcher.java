package app.install;

import android.os.Bundle;

import app.navigation.ui.MapInterfaceType;

/**
 * Switches the map screen to a MapInterfaceType, optionally with data and a back-stack entry.
 */
public interface InterfaceSwitcher {
    void switchInterface(MapInterfaceType type, Bundle args, boolean addToStack);

    void switchInterface(MapInterfaceType type);

    void switchInterface(MapInterfaceType type, boolean addToStack);
}
