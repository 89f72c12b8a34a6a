/*
 * Saves two targets in list 21 and two in list 20, starts the app through BehindCheck into Map and
 * opens the search interface. It then moves the ViewPager between pages 2 and 0. Each visit checks
 * that the page's fragment holds no target id twice and contains the expected saved targets. Page
 * 2 is visited twice, so showing a tab again must not append its targets a second time.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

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

/** Map search with an empty query, behind the licence check: each tab lists its targets once, however often it is shown. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

    @Test
    public void eachTabListsEachTargetOnce() throws InterruptedException {
        List<TargetItem> favourites = List.of(saved("Office", 1, 21), saved("Grandma", 2, 21));
        List<TargetItem> recents = List.of(saved("Station", 3, 20), saved("Museum", 4, 20));
        Map map = Robolectric.buildActivity(Map.class, BehindCheck.start()).setup().get();
        // settle(20) gives background loading and main-looper frames 20 rounds of 25 ms, about
        // half a second.
        BehindCheck.settle(20);
        map.switchInterface(MapInterfaceType.SEARCH_INTERFACE);
        BehindCheck.settle(20);

        ViewPager pager = map.searchFragment.requireView().findViewById(R.id.viewpager);
        // Page 2, then page 0, then page 2 again; the repeat catches a tab that adds its items
        // again when shown a second time.
        for (int page : new int[] {2, 0, 2}) {
            pager.setCurrentItem(page);
            BehindCheck.settle(20);
            List<Integer> ids = new ArrayList<>();
            for (TargetItem item : map.searchFragment.pagerAdapter.getFragmentAt(page).items) {
                ids.add(item.id);
            }
            // The distinct count differs from the size on any duplicate id, and the message lists
            // the ids.
            assertEquals(ids.toString(), ids.stream().distinct().count(), ids.size());
            // Page 2 must contain the list-21 targets and page 0 the list-20 ones; other targets
            // may also appear.
            for (TargetItem target : page == 2 ? favourites : recents) {
                assertTrue(ids.contains(target.id));
            }
        }
        // Removes the saved targets from their lists once the checks have passed.
        favourites.forEach(target -> NativeInterface.removeTarget(target.id, 21));
        recents.forEach(target -> NativeInterface.removeTarget(target.id, 20));
    }

    private static TargetItem saved(String name, int i, int list) {
        // Each target sits one step further east, so the four get distinct ids.
        TargetItem target = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(150000000 + i * 100000, 490000000), 6));
        target.description.name = name;
        NativeInterface.saveTarget(target, list);
        return target;
    }
}
