/*
 * Builds the road-options dialog. The route type from NativeInterface checks one of three radio
 * buttons. Each map name from the arguments gets a tab whose page is a CountrySelectDialog built
 * from that map's entry in checkedAvoidances, and instantiateItem attaches a SelectionCallback to
 * every page. OK passes this fragment and the route type read at creation to
 * RouteOptionsConfirmListener, and Cancel goes to DismissClickListener8.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.install.AppContextHolder;
import app.navigation.ui.ListBaseFragment;
import app.support.ConfigKeys;
import com.evritro.common.ParcelableSparseBooleanArray;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Route type radios plus one tab per route map, each tab holding avoidance switches.
 * checkedAvoidances is keyed by map name and survives recreation through onSaveInstanceState.
 */
public class RouteOptionsDialogFragment extends ListBaseFragment {
    public View dialogView;

    public RadioButton fastRouteButton;
    public RadioButton shortRouteButton;
    public RadioButton customRouteButton;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Map names from the "routeMapNames" argument; tab i and page i belong to entry i.
     */
    public List<String> routeMapNames = new ArrayList<>();
    public RouteMapPagerAdapter pagerAdapter;

    /**
     * For each map name, keys 2, 3 and 4 hold toll roads, local roads and ferries. Each value is
     * true when NativeInterface does not report that road type as avoided.
     */
    public Map<String, ParcelableSparseBooleanArray> checkedAvoidances = new HashMap();

    /**
     * Stays -1 until the pager's id is first read. It is saved and reapplied so a recreated pager
     * keeps the same view id, which FragmentPagerAdapter uses to name and find its page fragments.
     */
    public int viewPagerId = -1;
    public RouteOptionsListener listener = null;

    public RouteOptionsDialogFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back under the same key in onCreateDialog when the dialog is recreated.
        bundle.putSerializable("routeMapNamesChecked", (Serializable) checkedAvoidances);
        bundle.putInt("viewPagerId", viewPagerId);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        final ContextThemeWrapper themeContext = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        dialogView = LayoutInflater.from(themeContext).inflate(R.layout.fragment_route_options_dialog, null);

        fastRouteButton = (RadioButton) dialogView.findViewById(R.id.fast_route);
        shortRouteButton = (RadioButton) dialogView.findViewById(R.id.short_route);
        customRouteButton = (RadioButton) dialogView.findViewById(R.id.custom_route);

        if (getArguments() != null) {
            routeMapNames = (List<String>) getArguments().getStringArrayList("routeMapNames");
        }
        // Missing arguments or a missing list leave an empty list, so the dialog shows no tabs and
        // no pages.
        if (routeMapNames == null) {
            routeMapNames = new ArrayList<>();
        }
        // On a fresh start the state comes from the native flags; after recreation the saved map
        // is used, so toggles made before recreation are kept. Example: a map that avoids toll
        // roads gets key 2 set to false.
        if (bundle == null) {
            for (String checked : routeMapNames) {
                SparseBooleanArray checkedAvoidance = new ParcelableSparseBooleanArray(3);
                checkedAvoidance.append(2, !NativeInterface.getAvoidTollRoads(checked));
                checkedAvoidance.append(3, !NativeInterface.getAvoidLocalRoads(checked));
                checkedAvoidance.append(4, !NativeInterface.getAvoidFerries(checked));
                ((Map) checkedAvoidances).put(checked, checkedAvoidance);
            }
        } else {
            checkedAvoidances = (Map<String, ParcelableSparseBooleanArray>) bundle.getSerializable("routeMapNamesChecked");
        }
        if (bundle != null) {
            viewPagerId = bundle.getInt("viewPagerId", -1);
        }

        viewPager = (ViewPager) dialogView.findViewById(R.id.viewpager);

        // The first creation adopts the layout's id, and later creations force the saved id onto
        // the new pager.
        if (viewPagerId != -1) {
            viewPager.setId(viewPagerId);
        } else {
            viewPagerId = viewPager.getId();
        }

        pagerAdapter = new RouteMapPagerAdapter(getChildFragmentManager(), viewPagerId);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = dialogView.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(this.viewPager);
        tabLayout.setTabGravity(0);
        TabLayout.Tab tabAt;
        String[] iso;
        // Tab i gets the drawable named "flag_" plus the lowercased first ISO code of map i; for
        // example, the code "AT" looks up drawable/flag_at. A map with no ISO codes gets no icon.
        for (int i = 0; i < routeMapNames.size(); i++) {
            tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                iso = NativeInterface.getMapIsoCodesFromMapName(routeMapNames.get(i));
                if (iso.length > 0) {
                    int identifier = getActivity().getResources()
                            .getIdentifier(ConfigKeys.newBuilder("drawable/flag_").append(iso[0].toLowerCase(Locale.ROOT)).toString(),
                                    "drawable", AppContextHolder.context.getPackageName());
                    HorizontalScrollView tabParent = tabAt.parent;
                    if (tabParent == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    tabAt.setIcon(AppCompatResources.getDrawable(tabParent.getContext(), identifier));
                }
            }
        }
        int route_type = NativeInterface.getRouteType();
        // Route types 1 and 2 both check the fast button. Values outside 1 to 4 are logged, and no
        // button is checked here.
        switch (route_type) {
            case 1:
            case 2:
                fastRouteButton.setChecked(true);
                break;
            case 3:
                shortRouteButton.setChecked(true);
                break;
            case 4:
                customRouteButton.setChecked(true);
                break;
            default:
                Log.e("FATAL ERROR", "getRouteType() returns bad values");
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(themeContext, R.style.Theme_Evritro_AlertDialog);
        builder.setTitle(getResources().getString(R.string.Roads_in_routes));
        builder.setView(dialogView);
        // route_type is the value read above, so the listener gets the type as it was when the
        // dialog opened.
        builder.setPositiveButton(R.string.OK, new RouteOptionsConfirmListener(this, route_type));
        builder.setNegativeButton(getResources().getString(R.string.Cancel), new DismissClickListener8(this));

        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // dialogView stays null until onCreateDialog has run.
        return dialogView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    public class RouteMapPagerAdapter extends FragmentPagerAdapter {
        public final RouteOptionsDialogFragment fragment = RouteOptionsDialogFragment.this;

        public RouteMapPagerAdapter(FragmentManager fragmentManager, int i) {
            super(fragmentManager, 1);
            // Writes the given id back into the outer viewPagerId; onCreateDialog passes that same
            // field's value in.
            viewPagerId = i;
        }

        @Override
        public int getCount() {
            // One page per map name; pages and tabs read the same list.
            return routeMapNames.size();
        }

        @Override
        public int getItemPosition(Object obj) {
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            String[] mapIsoCodesFromMapName = NativeInterface.getMapIsoCodesFromMapName(routeMapNames.get(i));
            // The tab title is the map's first ISO code, or empty when the map has none.
            return mapIsoCodesFromMapName.length > 0 ? mapIsoCodesFromMapName[0] : "";
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            CountrySelectDialog countrySelectDialog = (CountrySelectDialog) super.instantiateItem(viewGroup, i);
            // Every page this method returns gets a fresh SelectionCallback bound to this
            // adapter.
            countrySelectDialog.listener = new SelectionCallback(this);
            return countrySelectDialog;
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when it has no fragment for this position yet.
            // The page gets the avoidance array stored for the map name, which is null for a name
            // missing from checkedAvoidances.
            String str = routeMapNames.get(i);
            return CountrySelectDialog.newInstance(str, checkedAvoidances.get(routeMapNames.get(i)));
        }
    }

    public interface RouteOptionsListener {
    }
}
