/*
 * Both tests set the engine to the day theme, show QuickBarFragment in a bare activity, open the
 * bar by clicking its touch zone and press one of its buttons. The first test records what the
 * fragment's interfaceSwitcher receives for a quick POI button. The second builds and starts a
 * two-stop route, confirms the question dialog and reads the current waypoint from the engine.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;

import com.evritro.common.WgsPosition;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The car quick bar: a quick POI button opens the car POI panel for the feature class set for it;
 * skip waypoint asks, then skips.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBarFragmentTest {

    @Test
    public void quickButtonOpensPoiPanelOfItsFeatureClass() {
        NativeInterface.setConfigValueS("themeTime", "day", false);
        NativeInterface.setConfigValueS("skinColors.currentSkinColor", "0x00112233,0x00445566", false);
        // Slot 1 gets feature class 15023 and filter "fuel". The test expects button_quick2 to use
        // slot 1, so slots count from zero.
        NativeInterface.setQuickBarFeatureClass(1, 15023);
        NativeInterface.setQuickBarSearchFilter(1, "fuel");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        QuickBarFragment quickBar = new QuickBarFragment();
        List<Bundle> opened = new ArrayList<>();
        // Only a car-interface switch with arguments is expected here; an assertion failing inside
        // the listener fails the click and the test.
        quickBar.interfaceSwitcher = new InterfaceSwitcher() {
            @Override
            public void switchInterface(MapInterfaceType type, Bundle args, boolean addToStack) {
                assertEquals(MapInterfaceType.CAR_INTERFACE, type);
                opened.add(args);
            }

            @Override
            public void switchInterface(MapInterfaceType type) {
            }

            @Override
            public void switchInterface(MapInterfaceType type, boolean addToStack) {
            }
        };
        // Idling lets posted setup work finish before the bar is clicked.
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), quickBar).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the touch zone shows the controls, so the quick buttons become reachable.
        host.findViewById(R.id.quickbar_touch_zone).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.quickbar_controls).getVisibility());
        host.findViewById(R.id.button_quick2).performClick();

        assertEquals(1, opened.size());
        // The slot's feature class and filter are passed in the bundle under "selectedFc" and
        // "selectedFcFilter".
        assertEquals(15023, opened.get(0).getInt("selectedFc"));
        assertEquals("fuel", opened.get(0).getString("selectedFcFilter"));
        // The controls are hidden again once a button has been chosen.
        assertTrue(host.findViewById(R.id.quickbar_controls).getVisibility() == View.GONE);
    }

    @Test
    public void skipWaypointAsksAndSkips() {
        NativeInterface.setConfigValueS("themeTime", "day", false);
        // The two targets share a latitude and differ only in longitude.
        int first = NativeInterface.translateTargetId(new WgsPosition(144000000, 500000000), 6);
        int second = NativeInterface.translateTargetId(new WgsPosition(145000000, 500000000), 6);
        // The 2 matches the number of target ids in the array.
        NativeInterface.setRoute(new int[] {first, second}, 2, 11, false);
        NativeInterface.navigate();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // No switcher is set, because this path opens a question dialog instead of switching the
        // interface.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QuickBarFragment()).commitNow();

        host.findViewById(R.id.quickbar_touch_zone).performClick();
        host.findViewById(R.id.button_skip_waypoint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The skip button asks first, through a MessageDialogFragment tagged "messageBox".
        MessageDialogFragment question = (MessageDialogFragment) host.getSupportFragmentManager().findFragmentByTag("messageBox");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the confirmation the engine's current waypoint has moved from the first target to
        // the second.
        assertEquals(second, NativeInterface.getCurrentWaypoint());
    }
}
