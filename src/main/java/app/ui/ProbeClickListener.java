/*
 * On click, switches the map to the car interface when an InterfaceSwitcher is set, mutes sound if
 * it is enabled, and then starts probe navigation over the fragment's route probe crosses.
 */
package app.ui;

import android.view.View;

import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;

import com.evritro.interfaces.NativeInterface;

public final class ProbeClickListener implements View.OnClickListener {
    public final CongestionDetourFragment fragment;

    public ProbeClickListener(CongestionDetourFragment congestionDetourFragment) {
        this.fragment = congestionDetourFragment;
    }

    @Override
    public final void onClick(View view) {
        CongestionDetourFragment congestionDetourFragment = this.fragment;
        InterfaceSwitcher interfaceSwitcher = congestionDetourFragment.listener;
        if (interfaceSwitcher != null) {
            interfaceSwitcher.switchInterface(MapInterfaceType.CAR_INTERFACE, false);
        }
        if (NativeInterface.getSoundEnabled()) {
            NativeInterface.setSoundMute(true);
        }
        // Without probe info, the interface switch and the mute still happen, but no navigation
        // starts.
        if (congestionDetourFragment.routeProbeInfo != null) {
            NativeInterface.navigateProbe(congestionDetourFragment.routeProbeInfo.crosses);
        }
    }
}
