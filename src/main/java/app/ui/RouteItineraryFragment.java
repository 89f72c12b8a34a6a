/*
 * Lists the itinerary of the current route as TargetItems. ItineraryLoadTask reads the route
 * version and its itinerary from NativeInterface on a background thread, then stores both, copies
 * the entries into items and reloads the list; setItems hands items to the base list.
 * refreshRunnable is posted on resume, is posted again 5 seconds after each finished load while
 * the fragment stays resumed, and is removed on pause. Selecting an entry shows it on the map only
 * if the route version has not changed since the load.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.install.AppContextHolder;
import app.install.CameraPageHost;
import app.install.CameraPresenter;
import app.install.InfoPanel;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.WaypointViewHolder;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class RouteItineraryFragment extends FragmentRecyclerView<TargetItem, WaypointViewHolder, BaseRecyclerAdapter<TargetItem, WaypointViewHolder>> implements FragmentRecyclerView.ContentCallbacks, CameraPageHost {

    public InfoPanel mapListener = null;

    public CameraPresenter routeListener = null;

    /**
     * -1 until the first load finishes; compared in onItemSelected with the native route version.
     */
    public int mRouteVersion = -1;

    /**
     * Entries from the last finished load; replaced as a whole in onPostExecute.
     */
    public List<TargetItem> items = new ArrayList<>();

    public final Handler handler = new Handler();

    public Runnable refreshRunnable = new RunTaskRunnable(this);

    @Override
    public String getEmptyText() {
        return "";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mapListener = null;
        this.routeListener = null;
    }

    @Override
    public void updateMapPadding() {
        if (getView() != null && isVisible()) {
            // Orientation 2 is landscape: the rectangle carries the view width in landscape and
            // the view height in portrait, so a 400 px wide view in landscape gives Rect(0, 0,
            // 400, 0).
            boolean z = getActivity().getResources().getConfiguration().orientation == 2;
            InfoPanel capListener = this.mapListener;
            if (capListener != null) {
                capListener.updateBoundingRectFromFragment(new Rect(0, 0, z ? getView().getWidth() : 0, z ? 0 : getView().getHeight()));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // No refresh runs while paused.
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first leaves at most one pending refresh.
        this.handler.removeCallbacks(this.refreshRunnable);
        this.handler.post(this.refreshRunnable);
    }

    @Override
    public void onItemSelected(Object obj) {
        TargetItem targetItem2 = (TargetItem) obj;
        // An entry id is only used with the route version it was loaded with; after a change, a
        // message dialog is shown instead, with PositiveClickListener on its positive button.
        if (this.mRouteVersion == NativeInterface.getRouteVersion()) {
            NativeInterface.showItineraryItem(this.mRouteVersion, targetItem2.id);
            CameraPresenter capListener = this.routeListener;
            if (capListener != null) {
                capListener.setSubtitle(targetItem2.description.name);
                return;
            }
            return;
        }
        MessageDialogFragment messageDialog = MessageDialogFragment.newMessageDialog(getActivity().getString(R.string.The_route_was_recalculated__Refresh_itinerary_), 6);
        messageDialog.positiveListener = new PositiveClickListener(this);
        messageDialog.show(getActivity().getSupportFragmentManager(), "messageBox");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.contentCallbacks = this;
    }

    @Override
    public void setItems(List list) {
        // The base list is cleared and the given list receives the entries of the last finished
        // load.
        super.items.clear();
        list.addAll(this.items);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_map_route_itinerary, viewGroup, false);
    }

    @Override
    public BaseRecyclerAdapter<TargetItem, WaypointViewHolder> createAdapter() {
        // The adapter is bound to the base class's item list.
        BaseRecyclerAdapter<TargetItem, WaypointViewHolder> adapter = new BaseRecyclerAdapter<>(super.items, R.layout.itinerary_list_item);
        adapter.viewHolderFactory = WaypointViewHolder::new;
        return adapter;
    }

    /**
     * Drops the itinerary loaded for the old route version and loads the current one; the
     * 5-second refresh goes on from there.
     */
    public void clearRoute() {
        this.items.clear();
        reload();
        this.handler.removeCallbacks(this.refreshRunnable);
        this.handler.post(this.refreshRunnable);
    }

    public class ItineraryLoadTask extends AsyncTask<String, Void, String> {

        private final List<TargetItem> loadedItems = new ArrayList<>();

        private int loadedVersion = -1;

        public ItineraryLoadTask() {
        }

        @Override
        public String doInBackground(String... strArr) {
            ListItem[] itineraryItems;
            Context context = getContext();
            // The entries are collected on the background thread; items is replaced and the reload
            // runs afterwards in onPostExecute.
            // The version is read before the fetch, so the items match the version stored.
            this.loadedVersion = NativeInterface.getRouteVersion();
            itineraryItems = NativeInterface.getItinerary(this.loadedVersion, 0);
            if (itineraryItems != null && context != null) {
                int waypointCount = 0;
                for (ListItem listItem : itineraryItems) {
                    // Icon ids are resolved only when the application context is set; the name is
                    // sc_<iconResource>_light, looked up before any waypoint suffix is added.
                    if (AppContextHolder.context != null) {
                        listItem.setIconResourceId(context.getResources().getIdentifier("drawable/sc_" + listItem.iconResource + "_light", "drawable", AppContextHolder.context.getPackageName()));
                    }
                    // Waypoints get their ordinal appended to the icon name
                    if (listItem.iconResource.equals("waypoint")) {
                        // The third waypoint becomes waypoint:3.
                        waypointCount++;
                        listItem.iconResource = listItem.iconResource + ":" + waypointCount;
                    }
                    // Entries with id -1 are left out of the list.
                    if (listItem.id != -1) {
                        TargetItem aVar = new TargetItem(listItem);
                        this.loadedItems.add(aVar);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread; a null context in the background step still stores the new
            // version, with an empty list.
            RouteItineraryFragment.this.mRouteVersion = this.loadedVersion;
            RouteItineraryFragment.this.items.clear();
            RouteItineraryFragment.this.items.addAll(this.loadedItems);
            RouteItineraryFragment.this.reload();
            RouteItineraryFragment.this.handler.removeCallbacks(RouteItineraryFragment.this.refreshRunnable);
            // Only a resumed fragment schedules the next refresh; otherwise onResume posts one
            // later.
            if (RouteItineraryFragment.this.isResumed()) {
                RouteItineraryFragment.this.handler.postDelayed(RouteItineraryFragment.this.refreshRunnable, 5000);
            }
        }
    }
}
