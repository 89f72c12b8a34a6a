package app.install;

import android.os.Bundle;

import app.navigation.ui.MapInterfaceType;

/**
 * Selection, toggle and action events for a MapInterfaceType; actions carry a Bundle.
 */
public interface InterfaceSwitcher {
    void onItemAction(MapInterfaceType type, Bundle args, boolean enabled);

    void onItemSelected(MapInterfaceType type);

    void onItemToggled(MapInterfaceType type, boolean enabled);
}
