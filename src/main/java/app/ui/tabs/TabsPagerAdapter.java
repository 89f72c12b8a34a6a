/*
 * Supplies the four journey tabs (summary, journeys, driver, vehicle) to a ViewPager. getItem
 * creates each page and remembers it by index. getFragment returns a remembered page, or else
 * looks it up in the FragmentManager by the tag FragmentPagerAdapter gives its pages and caches
 * what it finds.
 */
package app.ui.tabs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.journey.dialogs.DriverListFragment;
import app.journey.dialogs.JourneyRecordListFragment;
import app.journey.dialogs.JourneySettingsFragment;
import app.journey.dialogs.JourneyVehicleListFragment;
import app.navigation.ui.LayoutAwareFragment;

import com.evritro.navigation.huawei.R;

import java.util.HashMap;
import java.util.Map;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    public FragmentManager fragmentManager;
    public Context context;
    /**
     * Filled by getItem and getFragment and never cleared. An entry can outlive the page it refers
     * to.
     */
    public Map<Integer, Fragment> fragments = new HashMap<>();
    /**
     * This must be the id of the ViewPager itself, because the base adapter uses that id in each
     * page's tag.
     */
    public int containerId;
    public TabsPagerAdapter(FragmentManager fm, Context context, int containerId) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.containerId = containerId;
    }

    @Override
    public Fragment getItem(int index) {
        LayoutAwareFragment fragment = null;
        switch (index) {
            case 0:
                fragment = new JourneySettingsFragment();
                break;
            case 1:
                fragment = new JourneyRecordListFragment();
                break;
            case 2:
                fragment = new DriverListFragment();
                break;
            case 3:
                fragment = new JourneyVehicleListFragment();
                break;
        }
        // An index outside 0 to 3 stores null under that index.
        fragments.put(index, fragment);
        return fragment;

    }

    public Fragment getFragment(int index)
    {
        // getItem is not called for pages the FragmentManager restores, so after recreation the
        // map can miss them.
        Fragment result = fragments.get(index);
        if (result == null)
        {
            // Find item by tag instead and save it
            String tag = "android:switcher:" + containerId + ":" + index;
            // For example, with containerId 42 and index 2 the tag is "android:switcher:42:2".
            result = fragmentManager.findFragmentByTag(tag);
            if (result != null)
                fragments.put(index, result);
        }
        return  result;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.Summary);
            case 1:
                return context.getString(R.string.Journeys);
            case 2:
                return context.getString(R.string.Driver_);
            case 3:
                return context.getString(R.string.Vehicle_);
        }
        // A position outside 0 to 3 gets an empty title.
        return  "";
    }

}
