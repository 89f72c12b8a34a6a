/*
 * Supplies the three pages of a fragment pager — user POIs, own categories and user databases —
 * with titles from string resources. getItem creates a new fragment for a page and records it in
 * fragmentCache. getExistingFragment looks in the cache first. It then falls back to the fragment
 * manager's tag for pages held there but not recorded by this adapter.
 */
package app.navigation.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.support.ConfigKeys;
import app.ui.PoiCategoryFragment;
import app.ui.UserDbListFragment;
import app.ui.UserPoiFragment;

import com.evritro.navigation.huawei.R;

import java.util.HashMap;
import java.util.Map;

public class WaypointPagerAdapter extends FragmentPagerAdapter {
    /**
     * This must be the id the pager's pages are tagged with, or the tag lookup finds nothing.
     */
    public int containerId;
    public Context context;
    public FragmentManager fragmentManager;
    public Map<Integer, Fragment> fragmentCache = new HashMap<>();

    public WaypointPagerAdapter(FragmentManager fm, Context context, int containerId) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.containerId = containerId;
    }

    @Override
    public int getCount() { return 3; }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return this.context.getString(R.string.User_POIs);
            case 1:
                return this.context.getString(R.string.Own_category);
            case 2:
                return this.context.getString(R.string.User_databases_);
        }
        // Positions outside 0 to 2 get an empty title.
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new UserPoiFragment();
                break;
            case 1:
                PoiCategoryFragment poiCategoryFragment = new PoiCategoryFragment();
                fragment = poiCategoryFragment;
                break;
            case 2:
                fragment = new UserDbListFragment();
                break;
        }
        // A later getItem call for the same position replaces the cached fragment.
        fragmentCache.put(position, fragment);
        return fragment;
    }

    public Fragment getExistingFragment(int position) {
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null){
            // Tag under which the pager's fragment manager stores the page
            String tag = ConfigKeys.newBuilder("android:switcher:").append(containerId).append(":").append(position).toString();
            fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                // Caching the found fragment lets later calls skip the tag lookup.
                fragmentCache.put(position, fragment);
            }
        }
        return fragment;
    }
}
