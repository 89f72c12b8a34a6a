/*
 * Hosts the detour fragment in a Robolectric activity and swaps its listener for a recorder of
 * requested interface types. It then clicks the two buttons in turn and checks the engine's mute
 * flag after each click. The sound state is set before the fragment starts, so the effect of each
 * click can be told apart from the starting state.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.install.AppContextHolder;
import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The detour offer of car mode: Navigate silences the guidance while the detour is taken, Cancel
 * sets the mute flag from the sound setting again and returns to the car interface.
 */
@RunWith(RobolectricTestRunner.class)
public class CongestionDetourFragmentTest {

    @Test
    public void navigateMutesAndCancelRestoresTheSound() {
        // Fills the shared application context before any engine call is made or the fragment is
        // started.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        NativeInterface.setSoundEnabled(true); // loads the engine, as the app's start does
        // Starting unmuted means the true read after Navigate can only come from the click.
        NativeInterface.setSoundMute(false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CongestionDetourFragment detour = new CongestionDetourFragment();
        List<MapInterfaceType> switched = new ArrayList<>();
        // All three overloads record the type, so every switch the fragment asks for is counted
        // whichever overload it calls.
        detour.listener = new InterfaceSwitcher() {
            @Override
            public void switchInterface(MapInterfaceType type, Bundle args, boolean addToStack) {
                switched.add(type);
            }

            @Override
            public void switchInterface(MapInterfaceType type) {
                switched.add(type);
            }

            @Override
            public void switchInterface(MapInterfaceType type, boolean addToStack) {
                switched.add(type);
            }
        };
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detour).commitNow();

        // Navigate is the primary button of the layout.
        detour.requireView().findViewById(R.id.primary_button).performClick();
        assertEquals(true, NativeInterface.getSoundMute());

        detour.requireView().findViewById(R.id.secondary_button).performClick();
        // The expected value is the negated sound setting rather than a literal, because Cancel
        // derives the flag from that setting; with sound enabled as set above, this expects false.
        assertEquals(!NativeInterface.getSoundEnabled(), NativeInterface.getSoundMute());
        // There are two switches: one comes from the Navigate click and one from Cancel. Only the
        // second one, Cancel's, is checked by type.
        assertEquals(2, switched.size());
        assertEquals(MapInterfaceType.CAR_INTERFACE, switched.get(1));
    }
}
