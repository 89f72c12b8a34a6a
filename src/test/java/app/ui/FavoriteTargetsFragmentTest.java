/*
 * Saves two targets through the engine and loads the favourites fragment with AsyncTask work run
 * inline. It then checks the listed order, the icons and the bundle sent when an entry is chosen.
 * The count taken first lets targets already stored stay ahead in the list, and every target saved
 * here is removed at the end.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.install.AppContextHolder;
import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Favourite targets: both favourites are listed, the home one with the home icon, and a chosen one opens its overview. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTargetsFragmentTest {

    @Test
    public void listsFavouritesMarksHomeAndOpensOverview() {
        // This counts the entries already stored before the test. The two new ones are expected
        // right after them, at indexes before and before + 1.
        int before = NativeInterface.findUserPois(9991, 0, 0).length;
        TargetItem work = favourite("Work", 146000000);
        TargetItem home = favourite("Home", 146100000);
        // Home is saved a second time, under 22 as well as 21, and only this entry is expected to
        // carry the home icon.
        NativeInterface.saveTarget(home, 22);

        // AsyncTask bodies now run on the calling thread, so list loading finishes within the
        // commit and the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContextHolder.context = host.getApplicationContext();
        FavoriteTargetsFragment favourites = new FavoriteTargetsFragment();
        List<Bundle> opened = new ArrayList<>();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is set after loading. It accepts only a switch to the overview and keeps
        // the arguments it receives.
        favourites.setListener(new InterfaceSwitcher() {
            @Override
            public void switchInterface(MapInterfaceType type, Bundle args, boolean addToStack) {
                assertEquals(MapInterfaceType.OVERVIEW_INTERFACE, type);
                opened.add(args);
            }

            @Override
            public void switchInterface(MapInterfaceType type) {
            }

            @Override
            public void switchInterface(MapInterfaceType type, boolean addToStack) {
            }
        });

        assertEquals(before + 2, favourites.items.size());
        assertEquals("Work", favourites.items.get(before).description.name);
        assertEquals(R.drawable.fc_icon_favorite_target, favourites.items.get(before).getIconResourceId());
        assertEquals("Home", favourites.items.get(before + 1).description.name);
        assertEquals(R.drawable.fc_icon_home_target, favourites.items.get(before + 1).getIconResourceId());

        // Selection is called directly on the fragment, so no row click is needed.
        favourites.onItemSelected(favourites.items.get(before + 1));
        assertEquals(1, opened.size());
        // The opened bundle carries the chosen TargetItem under "targetItem", and it is matched to
        // Home by id.
        assertEquals(home.id, ((TargetItem) opened.get(0).getParcelable("targetItem")).id);

        // Each entry is removed under the same numbers it was saved with, which means Home is
        // removed under both 22 and 21.
        NativeInterface.removeTarget(home.id, 22);
        NativeInterface.removeTarget(home.id, 21);
        NativeInterface.removeTarget(work.id, 21);
    }

    /**
     * Builds a target from the given longitude and a fixed latitude through translateTargetId,
     * names it and saves it under 21. Different longitudes keep the two targets apart.
     */
    private static TargetItem favourite(String name, int longitude) {
        TargetItem t = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(longitude, 500000000), 6));
        t.description.name = name;
        NativeInterface.saveTarget(t, 21);
        return t;
    }
}
