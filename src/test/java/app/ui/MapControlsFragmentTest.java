/*
 * Adds MapControlsFragment into a container view, with a recorder as its routeListener. It feeds
 * the fragment the map interface type through setData, checks which controls are visible and
 * checks where a tap on car mode leads.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.install.AppContextHolder;
import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;

import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map controls: on the map the car-mode button shows, and a tap on it switches to car mode. */
@RunWith(RobolectricTestRunner.class)
public class MapControlsFragmentTest {

    @Test
    public void carModeButtonSwitchesToCarMode() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is added by container id, so the container needs an id; a generated one
        // cannot clash with ids from the layouts.
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        MapControlsFragment controls = new MapControlsFragment();
        List<MapInterfaceType> switched = new ArrayList<>();
        // Each overload records the type, so any switch the fragment makes is caught.
        controls.routeListener = new InterfaceSwitcher() {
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
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), controls).commitNow();

        Bundle data = new Bundle();
        // The interface type travels as its enum ordinal under the key "mapInterfaceType".
        data.putInt("mapInterfaceType", MapInterfaceType.MAP_INTERFACE.ordinal());
        controls.setData(data, false);
        // Idling runs any UI updates posted by setData before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup goes through the activity because the button is part of the fragment's view
        // inside the container.
        View carMode = host.findViewById(R.id.car_mode);
        assertEquals(View.VISIBLE, carMode.getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.compass).getVisibility());

        carMode.performClick();
        // Comparing with List.of checks both that there was exactly one switch and that it went to
        // car mode.
        assertEquals(List.of(MapInterfaceType.CAR_INTERFACE), switched);
    }
}
