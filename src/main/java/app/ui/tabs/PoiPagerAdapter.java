/*
 * Keeps a three-tab point-of-interest pager and tracks which tab fragments are currently alive.
 * instantiateItem and destroyItem add and remove entries in the fragments map by position. getItem
 * builds a new page and passes it the current category under "selectedFc". updateSelection stores
 * a new category and pushes it to the live fragment of the active tab.
 */
package app.ui.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.common.FcSelectionListener;
import app.ui.NearbyPoiFragment;
import app.ui.PoiSearchFragment;
import app.ui.UserPoiListFragment;

import com.evritro.navigation.huawei.R;

import java.util.HashMap;
import java.util.Map;

public class PoiPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds only the currently instantiated pages, keyed by position, so a lookup for a destroyed
     * page finds nothing.
     */
    public Map<Integer, Fragment> fragments = new HashMap<>();
    public Context context;
    /**
     * Seeds new pages through their arguments; pages that already exist get it only through
     * updateSelection.
     */
    public int selectedCategory = 0;

    public PoiPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base adapter may return a fragment that the FragmentManager already has instead of
        // calling getItem. Recording it here also covers those restored pages.
        Fragment result = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Must match the cases in getPageTitle and getItem, which handle positions 0 to 2.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.___All___);
            case 1:
                return context.getString(R.string.User_POIs);
            case 2:
                return context.getString(R.string.POIs_on_route);
        }
        // A position outside 0 to 2 gets an empty title.
        return  "";
    }

    @Override
    public Fragment getItem(int index) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        // The category is frozen into the arguments at creation; for example, if selectedCategory
        // is 3 the new page sees selectedFc = 3.
        args.putInt("selectedFc", selectedCategory);

        switch (index) {
            case 0:
                fragment = new NearbyPoiFragment();
                fragment.setArguments(args);
                break;
            case 1:
                fragment = new UserPoiListFragment();
                fragment.setArguments(args);
                break;
            case 2:
                fragment = new PoiSearchFragment();
                fragment.setArguments(args);
                break;
        }

        // Stays null for an index outside 0 to 2.
        return fragment;
    }

    /**
     * For example, updateSelection(5, 1) stores 5 and, if page 1 is alive, returns that page's
     * setSelectedFcIndex(5). It returns false when the tab is not instantiated. The page must
     * implement FcSelectionListener for the cast to succeed.
     */
    public boolean updateSelection(int selectedCategory, int activeTab) {
        this.selectedCategory = selectedCategory;
        if (fragments.containsKey(activeTab)) {
            Fragment selectedFragment = fragments.get(activeTab);
            if (selectedFragment != null)
                return (((FcSelectionListener) selectedFragment).setSelectedFcIndex(this.selectedCategory));
        }
        return false;
    }

}
