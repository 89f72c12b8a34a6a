/*
 * Searches for points of interest and lists them through the FragmentRecyclerView base, acting as
 * its own data source and content callbacks from onAttach on. While navigating with the toolbar
 * shown, loadItems asks the native layer for POIs along the route. Otherwise it runs one
 * nearest-POI search around the last known location, widening the radius when configured to.
 * setData takes a category and filter, rearms initialSearch and reloads. Selecting a row hands an
 * item to the overview interface. updateMapPadding keeps the layout above the native info panel.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import app.navigation.ui.AddressViewHolder;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.MapInterfaceType;
import app.navigation.ui.LocationProvider;
import app.install.CameraPageHost;
import app.install.ContentListener;
import app.install.InfoPanel;
import app.install.InterfaceSwitcher;
import app.support.ConfigKeys;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchFragment2 extends FragmentRecyclerView<TargetItem, AddressViewHolder<TargetItem>, BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>>> implements CameraPageHost, ContentListener, FragmentRecyclerView.ContentCallbacks<TargetItem>, FragmentRecyclerView.DataSource<TargetItem> {
    public CoordinatorLayout coordinatorLayout;
    public InfoPanel searchPanel = null;
    public SearchCallback searchCallback = null;
    public InterfaceSwitcher overviewHost = null;
    /**
     * This filter and selectedFc below are passed unchanged to each native POI query, and setData
     * overwrites both from its bundle.
     */
    public String selectedFcFilter = "";
    public boolean showToolbar = true;
    /**
     * True means the next load runs a fresh search. loadItems clears it, setData
     * sets it again, and onSaveInstanceState saves it.
     */
    public boolean initialSearch = true;
    public int selectedFc = 0;

    public interface SearchCallback {
    }

    @Override
    public void onHiddenChanged(boolean z) {
        // Reloads each time the fragment becomes visible again; becoming hidden does nothing.
        if (z) {
            return;
        }
        reload();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; updateMapPadding and onItemSelected check these for null before using
        // them.
        this.searchPanel = null;
        this.overviewHost = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_search_poi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (this.showToolbar) {
                toolbar.setVisibility(0);
                toolbar.setTitle(R.string.Searching_for_POI);
                toolbar.setNavigationIcon(R.drawable.ic_action_back);
                toolbar.setNavigationOnClickListener(new ClearSelectedFcClickListener(this));
            } else {
                toolbar.setVisibility(8);
            }
        }
        // Applies the current panel margin now that coordinatorLayout exists, because
        // updateMapPadding returns early while it is null.
        updateMapPadding();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> recyclerAdapter = this.adapter;
        if (recyclerAdapter != null) {
            // Writes the adapter's nextId counter only when an adapter exists; initialSearch is
            // always written.
            bundle.putLong("savedStableIdCounterState", recyclerAdapter.nextId);
        }
        bundle.putBoolean("initialSearch", this.initialSearch);
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.No_POI_found_);
    }

    @Override
    public void setItems(List<TargetItem> list) {
        list.clear();
    }

    @Override
    public List<TargetItem> loadItems() {
        // Route mode queries on every load and passes initialSearch before clearing it, so only
        // the first call after setData sends true.
        if (NativeInterface.isNavigating() && this.showToolbar) {
            ArrayList items = new ArrayList();
            TargetItem[] routePois = NativeInterface.findPoisOnRoute(this.selectedFc, 20, this.initialSearch, 0, this.selectedFcFilter, false);
            this.initialSearch = false;
            for (ListItem listItem : routePois) {
                if (getActivity() != null) {
                    // The icon is looked up by name as "drawable/fc_icon_" plus iconResource. When
                    // getActivity() is null the icon is left unchanged.
                    listItem.setIconResourceId(getResources().getIdentifier(ConfigKeys.newBuilder("drawable/fc_icon_").append(listItem.iconResource).toString(), "drawable", getActivity().getPackageName()));
                }
                items.add(listItem);
            }
            return items;
        } else if (!this.initialSearch) {
            return new ArrayList();
        } else {
            ArrayList items = new ArrayList();
            ListItem currentPosition = null;
            Location location = LocationProvider.getInstance().getLastLocation();
            if (location != null) {
                // The last known location becomes a TargetItem whose id comes from
                // translateTargetId. With no location nothing is searched, and the list stays
                // empty.
                currentPosition = new TargetItem(new ListItem(NativeInterface.translateTargetId(new WgsPosition(location.getLongitude(), location.getLatitude()), 6), new ListItem.Description()));
            }
            // The setting is negated. A positive value turns negative and selects the widening
            // search, with the setting as its upper bound. Zero or a negative value becomes a
            // fixed radius; for example, -500 searches at 500.
            int searchRadius = NativeInterface.getConfigValueI("profile.POISearchRadius") * -1;
            this.initialSearch = false;
            if (currentPosition != null) {
                ListItem[] pois = null;
                if (searchRadius < 0) {
                    int maxRadius = -searchRadius;
                    // With a setting of 5000, queries run at 1000, 2000 and 4000, stopping early
                    // once a result holds 5 or more. The do-while always makes one query at 1000,
                    // even when the setting is below 1000.
                    int radius = 1000;
                    // widen the search until at least 5 POIs are found or the configured radius is exceeded
                    do {
                        pois = NativeInterface.findNearestPois(this.selectedFc, currentPosition.id, 8, radius, this.selectedFcFilter);
                        radius *= 2;
                    } while ((pois == null || pois.length < 5) && radius <= maxRadius);
                } else {
                    pois = NativeInterface.findNearestPois(this.selectedFc, currentPosition.id, 8, searchRadius, this.selectedFcFilter);
                }
                // A null result after the search leaves the list empty.
                if (pois != null) {
                    for (ListItem poi : pois) {
                        if (getActivity() != null) {
                            poi.setIconResourceId(getResources().getIdentifier(ConfigKeys.newBuilder("drawable/fc_icon_").append(poi.iconResource).toString(), "drawable", getActivity().getPackageName()));
                        }
                        items.add(poi);
                    }
                }
            }
            return items;
        }
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void updateMapPadding() {
        // Skipped when the toolbar is hidden, when the view is not built yet, or when isVisible() is
        // false.
        if (!this.showToolbar || this.coordinatorLayout == null || !isVisible()) {
            return;
        }
        // Sets the bottom margin to the native info panel height so the list ends above the panel;
        // the cast requires the parent to give FrameLayout params.
        int infoPanelHeight = NativeInterface.getInfoPanelHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.coordinatorLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = infoPanelHeight;
            this.coordinatorLayout.setLayoutParams(layoutParams);
        }
        if (this.searchPanel != null) {
            int searchWidth = (int) getResources().getDimension(R.dimen.poi_search_width);
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the panel gets a
            // rect at the origin that is poi_search_width wide; in portrait it gets an empty rect.
            boolean landscape = getActivity() != null && getActivity().getResources().getConfiguration().orientation == 2;
            InfoPanel infoPanel = this.searchPanel;
            if (!landscape) {
                searchWidth = 0;
            }
            infoPanel.updateBoundingRectFromFragment(new Rect(0, 0, searchWidth, 0));
        }
    }

    @Override
    public void onItemSelected(TargetItem obj) {
        Bundle bundle = new Bundle();
        // The item passed on is built from the selected one, has type set to 5 and goes under the
        // key targetItem; nothing is sent while overviewHost is null.
        TargetItem targetItem = new TargetItem((TargetItem) obj);
        targetItem.type = 5;
        bundle.putParcelable("targetItem", targetItem);
        InterfaceSwitcher interfaceSwitcher = this.overviewHost;
        if (interfaceSwitcher != null) {
            interfaceSwitcher.switchInterface(MapInterfaceType.OVERVIEW_INTERFACE, bundle, true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.contentCallbacks = this;
        this.dataSource = this;
    }

    @Override
    public void setData(Bundle bundle, boolean z) {
        // A true flag leaves the current search untouched. Otherwise the bundle's category and
        // filter replace the current ones, and a fresh search runs.
        if (z) {
            return;
        }
        this.selectedFc = bundle.getInt("selectedFc");
        this.selectedFcFilter = bundle.getString("selectedFcFilter");
        this.initialSearch = true;
        reload();
    }
}
