package com.evritro.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** POI search by text, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {

    /** The search key runs the search again, so the progress row gives way to results or "No POI found". */
    @Test
    public void searchKeyReplacesTheProgressRow() throws InterruptedException {
        BehindCheck.start();
        PoiSearch search = Robolectric.buildActivity(PoiSearch.class).setup().get();
        BehindCheck.settle(20);
        assertFalse(search.searchView.isIconified());

        // Typed, its search done, then the search key.
        search.searchView.setQuery("cafe", false);
        BehindCheck.settle(40);
        search.searchView.setQuery("cafe", true);
        BehindCheck.settle(40);

        FragmentRecyclerView<?, ?, ?> all = (FragmentRecyclerView<?, ?, ?>) search.currentFragment;
        for (Object item : all.items) {
            assertFalse(((ListItem) item).getListAdapterType() == ListItem.ListAdapterType.ITEM_TYPE_FOOTER.value);
        }
        assertTrue(!all.items.isEmpty() || all.emptyView.isShown());
    }
}
