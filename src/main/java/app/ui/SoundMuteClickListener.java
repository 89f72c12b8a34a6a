/*
 * Click handler on a CongestionDetourFragment that changes the native sound mute setting and then
 * asks the fragment's listener to switch to the car interface.
 */
package app.ui;

import android.view.View;

import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;

import com.evritro.interfaces.NativeInterface;

import java.util.Objects;

public final class SoundMuteClickListener implements View.OnClickListener {
    public final CongestionDetourFragment screen;

    public SoundMuteClickListener(CongestionDetourFragment mainScreen) {
        this.screen = mainScreen;
    }

    public final void onClick(View view) {
        CongestionDetourFragment mainScreen = this.screen;
        Objects.requireNonNull(mainScreen);
        // The mute value passed is the inverse of what getSoundEnabled() reports now. The
        // interface switch is skipped when no listener is set.
        NativeInterface.setSoundMute(!NativeInterface.getSoundEnabled());
        InterfaceSwitcher interfaceSwitcher = mainScreen.listener;
        if (interfaceSwitcher != null) {
            interfaceSwitcher.switchInterface(MapInterfaceType.CAR_INTERFACE, false);
        }
    }
}
