/*
 * Lists route variants in a recycler view and reacts to a tapped variant. Selection clears every
 * other variant's flag, stores the choice in the listening RouteFinderFragment under its
 * routeLock, previews it unless navigating, highlights it natively, and posts a copy of routeInfos
 * to the UI thread through RouteListUpdater. The variants and the adapter's id counter go into
 * saved state, and onCreate restores the variants.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.install.ContentListener;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.RouteListAdapter;

import com.evritro.common.RouteInfo;
import com.evritro.common.RouteItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class RouteVariantsFragment extends FragmentRecyclerView implements FragmentRecyclerView.ContentCallbacks, ContentListener
{
    /**
     * Listener that responds to alternative {@link RouteItem items} selection
     */
    public interface VariantSelectionListener {}

    public RouteItem selectedRoute;

    public VariantSelectionListener listener;

    public boolean variantsLoaded;

    public final Object lock = new Object();
    public List<RouteInfo> routeInfos = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (adapter != null) {
            // The adapter's next stable id is saved alongside the variants.
            outState.putLong("savedStableIdCounterState", adapter.nextId);
        }
        outState.putParcelableArrayList("variants", (ArrayList) items);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A variants-loaded flag set before recreation triggers a fresh route search, and clearing
        // it first keeps the search from repeating.
        if (variantsLoaded)
        {
            variantsLoaded = false;
            ((RouteFinderFragment) listener).findRoute();
        }
    }

    @Override
    public void onItemSelected(Object selectedItem)
    {
        RouteItem selection = (RouteItem) selectedItem;
        // Only RouteItem entries are cleared, so the list can hold items of other types.
        for (Object item : items) {
            if (item instanceof RouteItem) {
                ((RouteItem) item).selected = false;
            }
        }
        selectedRoute = selection;
        selectedRoute.selected = true;

        if (listener != null) {
            RouteFinderFragment map = (RouteFinderFragment) listener;
            // Storing, previewing and highlighting the variant under variantLock keeps them
            // together as one step. The listener must be a RouteFinderFragment.
            synchronized (map.routeLock) {
                map.currentRoute = selection;
                // While navigating, the variant is stored and highlighted but its route info is
                // not shown.
                if (!map.navigating) {
                    map.showRouteInfo(selection);
                }
                NativeInterface.highlightVariant(selection.id);
            }
        }

        // refresh the route info list on the UI thread
        List<RouteInfo> routeInfos = new ArrayList<>();
        // The copy is made under lock so RouteListUpdater works on a snapshot and the UI thread
        // never holds the lock.
        synchronized (lock) {
            for (RouteInfo a: this.routeInfos) {
                routeInfos.add(a);
            }
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new RouteListUpdater(this, routeInfos));
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        contentCallbacks = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            // restore route variants after change
            items = savedInstanceState.getParcelableArrayList("variants");
            // A missing saved list becomes an empty one, so the adapter always gets a list.
            if (items == null) {
                items = new ArrayList<>();
            }
        }
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new RouteListAdapter(
                items,
                R.layout.route_info_item
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_route_variants, container, false);
    }

    @Override
    public void setupRecyclerView()
    {
        super.setupRecyclerView();
        // Variant rows can change size, so fixed sizing is turned off after the base setup.
        recyclerView.setHasFixedSize(false);
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    /**
     * Content arguments are ignored; variants arrive through saved state and the items list.
     */
    @Override
    public void setData(Bundle args, boolean requestState) {}

    @Override
    public void setItems(List targets) {}

}
