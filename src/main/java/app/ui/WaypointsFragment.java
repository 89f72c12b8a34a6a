/*
 * Shows an editable, ordered list of route waypoints and keeps it in step with WaypointStorage,
 * the native route engine and a parent RouteFinderFragment. Rows are first staged in routeItems,
 * from storage, an activity result or setData arguments, and reload() then lets setItems move them
 * into the adapter's items with fresh stable ids. If nothing is staged, setItems rebuilds the rows
 * from NativeInterface.getCurrentRoute(). Adapter edits reach dataObserver, which calls
 * reloadWaypoints to hand the list to a background runnable and notify the planner. Selection-only
 * adapter calls are wrapped in suppressUpdates so that highlighting is never taken as a route
 * edit. selectedIndex and selectedItem decide whether an incoming target replaces a row or is
 * inserted.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.install.AppContextHolder;
import app.install.ContentListener;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.DividerItemDecoration;
import app.navigation.ui.LocationProvider;
import app.navigation.ui.WaypointListAdapter;
import app.navigation.ui.WaypointStorage;
import app.navigation.ui.WaypointViewHolder2;

import com.evritro.common.RouteWaypointItem;
import com.evritro.common.WaypointItem;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.floatingactionbutton.FloatingActionMenu;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fragment serves as its own content callbacks, click listener, content listener and reorder
 * listener, so the base class and adapter call back into the methods below.
 */
public class WaypointsFragment extends FragmentRecyclerView<WaypointItem, WaypointViewHolder2, WaypointListAdapter>
        implements FragmentRecyclerView.ContentCallbacks,
        BaseRecyclerAdapter.ItemActionListener,
        ContentListener,
        WaypointListAdapter.ReorderListener {

    /**
     * Placeholder first row of type 1, rebuilt in each onCreate; it is the adapter's pendingItem
     * only while showMyLocation holds.
     */
    public WaypointItem myLocationItem;
    /**
     * Row chosen by a click or long press; selectedIndex -1 with selectedItem null means no
     * selection, and new targets are then inserted rather than swapped in.
     */
    public WaypointItem selectedItem;
    /**
     * Created lazily wherever it is needed and set to null in onDestroyView together with its
     * context.
     */
    public WaypointStorage storage = null;
    public RecyclerView.AdapterDataObserver dataObserver = null;

    /**
     * Staging list that setItems consumes and then clears, so each staged set is shown once; its
     * copy-on-write iterator walks a snapshot even if the list changes meanwhile.
     */
    public final List<WaypointItem> routeItems = new CopyOnWriteArrayList<>();
    public int selectedIndex = -1;
    /**
     * Set to true only around adapter selection calls, so the observer and onItemMoved ignore the
     * change events those calls cause.
     */
    public boolean suppressUpdates = false;

    /**
     * Cast to RouteFinderFragment wherever it is used; cleared in onDetach so a detached fragment
     * never calls into it.
     */
    public WaypointsCallback listener;
    public boolean routeLoaded;

    /**
     * Becomes false once row 0 holds a real position; createAdapter also forces it false while the
     * engine simulates.
     */
    public boolean showMyLocation = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach, before onCreate and view creation run.
        this.contentCallbacks = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemClickListener = this;

        // getString needs an attached context, so the placeholder is built here rather than in a
        // field initializer.
        myLocationItem = new WaypointItem(new TargetItem(new ListItem(0, new ListItem.Description(
                getString(WaypointItem.getHintResId(1))))), 1);

        // Guarded so an instance that already exists is kept; onActivityResult and setData use the
        // same check.
        if (storage == null) {
            storage = new WaypointStorage(AppContextHolder.context);
        }

        if (dataObserver == null) {

            // Every change callback except onChanged() triggers a reload unless suppressUpdates is set.
            // The observer is built once and reused across view re-creation.
            dataObserver = new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    if (!suppressUpdates) {
                        reloadWaypoints();
                    }
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    if (!suppressUpdates) {
                        reloadWaypoints();
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if (!suppressUpdates) {
                        reloadWaypoints();
                    }
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    if (!suppressUpdates) {
                        reloadWaypoints();
                    }
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (!suppressUpdates) {
                        reloadWaypoints();
                    }
                }
            };
        }
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code -1 is handled; any other result leaves the list and storage unchanged.
        if (resultCode != -1) {
            return;
        }

        boolean simulation = false;

        // Request 6 returns a saved route id that replaces the whole list.
        if (requestCode == 6) {

            if (data.hasExtra("routeId")) {

                // Starts from the engine's simulation state and then follows whether the current
                // first row is type 2; with an empty list the exception keeps the engine's value.
                simulation = NativeInterface.isSimulating();
                try {
                    simulation = items.get(0).type == 2;
                } catch (IndexOutOfBoundsException ignore) {
                }

                NativeInterface.stopNavigation();
                clearSelection();

                // Each loaded target is prepended, so the rows come out reversed: an array [A, B,
                // C] gives [C, B, A], and A, now last, becomes type 3.
                List<TargetItem> targets = Arrays.asList(
                        NativeInterface.loadRoute(data.getIntExtra("routeId", 0)));

                // An empty route returns early, after navigation was already stopped and the
                // selection cleared.
                if (targets.isEmpty()) {
                    return;
                }

                routeItems.clear();
                for (TargetItem item : targets) {
                    routeItems.add(0, new WaypointItem(item));
                }

                routeItems.get(routeItems.size() - 1).setType(3);

                // In simulation with several targets the existing first row becomes type 2;
                // otherwise a type-2 row at the current position is prepended when one is known in
                // simulation, and the placeholder is prepended in every other case.
                if (routeItems.size() > 1 && simulation) {

                    routeItems.get(0).setType(2);

                } else {
                    TargetItem myPos = currentLocationTarget();
                    if (simulation && myPos != null) {

                        WaypointItem item = new WaypointItem(myPos);
                        item.setType(2);
                        routeItems.add(0, item);

                    } else {
                        routeItems.add(0, myLocationItem);
                    }
                }

                // Saved before reload so that storage and the displayed rows agree.
                if (storage != null) {
                    storage.save(routeItems.toArray(new WaypointItem[0]));
                }

                // This makes the next setData call with first == true skip its
                // storage reload once.
                routeLoaded = true;
                reload();
            }

        } else if (requestCode == 5) {

            // Request 5 returns a single target, which either fills the selected row or joins the
            // list.
            TargetItem targetItem = data.getParcelableExtra("targetItem");
            if (targetItem == null) {
                return;
            }

            WaypointItem item = new WaypointItem(targetItem);

            if (adapter != null) {

                if (storage == null) {
                    storage = new WaypointStorage(AppContextHolder.context);
                }

                // With no selection, the target goes in just before the stored last entry, so the
                // last row stays last: [S, D] becomes [S, new, D], and an empty list becomes
                // [new].
                if (selectedIndex == -1) {

                    routeItems.clear();
                    routeItems.addAll(Arrays.asList(storage.load()));

                    routeItems.add(routeItems.isEmpty() ? 0 : routeItems.size() - 1, item);

                    storage.save(routeItems.toArray(new WaypointItem[0]));

                } else {

                    // Filling row 0 with a real place removes the placeholder for good.
                    if (selectedIndex == 0) {
                        ((WaypointListAdapter) adapter).pendingItem = null;
                        showMyLocation = false;
                    }

                    // The new row takes the replaced row's type, so its place in the route keeps
                    // its role.
                    item.setType(selectedItem.type);
                    ((WaypointListAdapter) adapter).updateItem(item, selectedIndex);

                    // displayedWaypoints returns the on-screen items while the fragment is shown,
                    // so the updated row is what gets saved.
                    storage.save(displayedWaypoints().toArray(new WaypointItem[0]));
                }

                ((WaypointListAdapter) adapter).refreshPlaceholders();
                clearSelection();
            }
        }
    }

    @Override
    public WaypointListAdapter createAdapter() {

        WaypointListAdapter adapter = new WaypointListAdapter(items,
                R.layout.route_waypoint_list_item);

        // Combined with the previous value, so once simulation turns the placeholder off it stays
        // off for later adapters.
        showMyLocation = !NativeInterface.isSimulating() && showMyLocation;
        adapter.pendingItem = showMyLocation ? myLocationItem : null;
        adapter.reorderListener = this;

        return adapter;
    }

    public RecyclerViewTouchActionGuardManager touchHelper;
    public RecyclerViewDragDropManager headerDecoration;
    public RecyclerViewSwipeManager itemWrapper;

    @Override
    public void setupRecyclerView() {

        // The drag-drop manager wraps the list adapter and the swipe manager wraps that result;
        // the recycler view receives only the outermost wrapper.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        touchHelper = new RecyclerViewTouchActionGuardManager();
        touchHelper.setInterceptVerticalScrollingWhileAnimationRunning(true);
        if (!touchHelper.isEnabled()) {
            touchHelper.setEnabled(true);
        }

        headerDecoration = new RecyclerViewDragDropManager();
        headerDecoration.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getActivity(),
                R.drawable.material_shadow_z3));

        itemWrapper = new RecyclerViewSwipeManager();

        RecyclerView.Adapter headerAdapter = headerDecoration.createWrappedAdapter(adapter);
        RecyclerView.Adapter wrapperAdapter = itemWrapper.createWrappedAdapter(headerAdapter);

        SimpleItemAnimator animator = new SwipeDismissItemAnimator();
        // Change animations are turned off, so in-place row updates do not animate.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setItemAnimator(animator);

        // A negative index appends the divider after any existing decorations.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1), -1);

        touchHelper.attachRecyclerView(recyclerView);
        itemWrapper.attachRecyclerView(recyclerView);
        headerDecoration.attachRecyclerView(recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waypoints, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title click listener is attached only when the inflated layout contains a title
        // view.
        View headerView = view.findViewById(R.id.title);
        if (headerView != null) {
            headerView.setOnClickListener(new ExpandClickListener(this));
        }

        // The observer is registered on each view creation and unregistered in onDestroyView, so
        // it is registered once per view lifetime.
        if (adapter != null) {
            ((WaypointListAdapter) adapter).registerAdapterDataObserver(dataObserver);
            ((WaypointListAdapter) adapter).pendingItem = showMyLocation ? myLocationItem : null;
        }

        // Only on a fresh start with nothing staged: stored waypoints are staged for the next
        // setItems.
        if (savedInstanceState == null && routeItems.isEmpty() && storage != null) {
            routeItems.addAll(Arrays.asList(storage.load()));
        }
    }

    @Override
    public void onDestroyView() {

        // The drag and swipe managers hold the recycler view, so they are released and set to null
        // with the view.
        if (headerDecoration != null) {
            headerDecoration.release();
            headerDecoration = null;
        }

        if (itemWrapper != null) {
            itemWrapper.release();
            itemWrapper = null;
        }

        // The guard's touch listener is removed from the view, so the view keeps no reference to
        // it after teardown.
        if (touchHelper != null) {
            touchHelper.release();
            touchHelper = null;
        }

        // Matches the registration in onViewCreated.
        if (adapter != null) {
            ((WaypointListAdapter) adapter).unregisterAdapterDataObserver(dataObserver);
        }

        // Storage is dropped with its context. onCreate, onActivityResult and setData create a new one
        // when needed.
        if (storage != null) {
            storage.context = null;
            storage = null;
        }

        super.onDestroyView();
    }

    /**
     * With no selection or row 0 selected, the placeholder is dropped and the current position
     * goes into row 0 as type 2; any other selected row is replaced by the position. With no known
     * location the placeholder is still dropped, but nothing is written.
     */
    public void updateLocationWaypoint() {
        if (adapter != null) {

            if (selectedIndex == 0 || selectedIndex == -1) {
                ((WaypointListAdapter) adapter).pendingItem = null;
                showMyLocation = false;
            }

            TargetItem myPosition = currentLocationTarget();
            if (myPosition != null) {

                WaypointItem item = new WaypointItem(myPosition);
                if (selectedIndex == 0 || selectedIndex == -1) {
                    item.setType(2);
                }

                ((WaypointListAdapter) adapter).updateItem(item, selectedIndex != -1 ? selectedIndex : 0);
            }
        }
    }

    /**
     * Puts the placeholder back into row 0, but only when no other row is selected.
     */
    public void resetLocationWaypoint() {
        if (selectedIndex == 0 || selectedIndex == -1) {
            if (adapter != null) {
                ((WaypointListAdapter) adapter).pendingItem = myLocationItem;
                showMyLocation = true;
                ((WaypointListAdapter) adapter).updateItem(((WaypointListAdapter) adapter).pendingItem, 0);
            }
        }
    }

    @Override
    public void onPause() {
        if (storage != null) {
            // The on-screen rows are stored on pause, so a later restart stages them from storage.
            storage.save(items.toArray(new WaypointItem[0]));
        }
        headerDecoration.cancelDrag();
        super.onPause();
    }

    @Override
    public void setItems(List objects) {

        // The list passed in is emptied first; without an adapter it stays empty.
        objects.clear();

        if (adapter == null) {
            return;
        }

        // Stable ids restart from 0 at each rebuild and are then handed out in row order by
        // nextId().
        long id = 0;
        ((WaypointListAdapter) adapter).nextId = id;

        if (!routeItems.isEmpty()) {
            for (Iterator<WaypointItem> iterator = routeItems.iterator(); iterator.hasNext(); ) {
                ListItem listItem = iterator.next();
                listItem.mStableId = ((WaypointListAdapter) adapter).nextId();
                objects.add(listItem);
            }

            // A first row of type 2 is a real start position, so the placeholder is hidden.
            showMyLocation = routeItems.get(0).type != 2;
            if (!showMyLocation) {
                ((WaypointListAdapter) adapter).pendingItem = null;
            }

            // Clearing the staging list makes the engine route below apply only to later rebuilds.
            routeItems.clear();
        }

        List<RouteWaypointItem> navRoute = NativeInterface.getCurrentRoute();
        if (!navRoute.isEmpty()) {

            // Engine route rows are used only if nothing was staged; ids with no matching target
            // are skipped.
            if (objects.isEmpty()) {
                for (RouteWaypointItem item : navRoute) {
                    TargetItem target = NativeInterface.getTarget(item.id);
                    if (target != null) {
                        ListItem listItem = new WaypointItem(target);
                        listItem.mStableId = ((WaypointListAdapter) adapter).nextId();
                        objects.add(listItem);
                    }
                }
            }

        } else if (listener != null && ((RouteFinderFragment) listener).navigating) {
            reloadWaypoints();
        }

        ((WaypointListAdapter) adapter).refreshPlaceholders();
    }

    public List<WaypointItem> displayedWaypoints() {

        // Pending routeItems take precedence. items is returned instead only when isAdded() and isVisible()
        // both hold and items is non-empty. The result may be an empty routeItems.
        if (!routeItems.isEmpty()) {

            if (isAdded() && isVisible()) {
                if (!items.isEmpty()) {
                    return items;
                }
            }

            return routeItems;
        }

        if (!items.isEmpty()) {
            return items;
        }

        return routeItems;
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    @Override
    public void setData(Bundle arguments, boolean first) {

        // The branches below are tried in order: first call, a target, showRouteWaypoints, then
        // loadRouteWaypoints.
        TargetItem target = arguments.getParcelable("targetItem");
        boolean addWaypoint = arguments.getBoolean("addRouteWaypoint", false);
        boolean showRouteWaypoints = arguments.getBoolean("showRouteWaypoints", false);
        boolean loadRouteWaypoints = arguments.getBoolean("loadRouteWaypoints", false);
        int insertIndex = arguments.getInt("addRouteWaypointIndex", -1);

        if (storage == null) {
            storage = new WaypointStorage(AppContextHolder.context);
        }

        if (addWaypoint) {
            // Removing the target from the arguments stops a later call with the same bundle from
            // adding it a second time.
            arguments.remove("targetItem");
        }

        if (first) {

            if (routeLoaded) {
                routeLoaded = false;
                return;
            }

            // Storage is staged only when nothing is staged yet, so rows staged by onViewCreated
            // are not loaded twice.
            if (routeItems.isEmpty()) {
                routeItems.addAll(Arrays.asList(storage.load()));
            }

            reload();

        } else if (target != null) {

            WaypointItem item = new WaypointItem(target);

            // With no selection and exactly two rows whose second has an id of 0 or less, the
            // target fills that second row instead of being added.
            if (selectedIndex == -1 && items.size() == 2 && items.get(1).id <= 0) {
                selectedIndex = 1;
                selectedItem = items.get(1);
            }

            // For row 0 the new item is type 2; when an adapter exists it is then given the
            // selected row's type.
            if (selectedIndex == 0) {
                item.setType(2);
            }

            if (adapter != null) {
                if (selectedIndex == -1) {
                    ((WaypointListAdapter) adapter).addItem(item,
                            insertIndex == -1 ? insertIndex : insertIndex + 1);
                } else {
                    if (selectedIndex == 0) {
                        ((WaypointListAdapter) adapter).pendingItem = null;
                        showMyLocation = false;
                    }
                    item.setType(selectedItem.type);
                    ((WaypointListAdapter) adapter).updateItem(item, selectedIndex);
                    arguments.remove("targetItem");
                }
                ((WaypointListAdapter) adapter).refreshPlaceholders();
            } else {

                // With no adapter, the staging list and storage are edited directly and reload
                // shows the result.
                routeItems.clear();

                if (addWaypoint) {
                    routeItems.addAll(Arrays.asList(storage.load()));
                } else {
                    // When not adding, the wp_tmp_storage preferences file is cleared and the
                    // staging list stays empty.
                    SharedPreferences prefs = storage.context.
                            getSharedPreferences("wp_tmp_storage", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.apply();
                }

                if (loadRouteWaypoints) {

                    int index;

                    // Position examples: an empty list takes index 0; one type-2 row puts the item
                    // after it, and any other single row puts it before; longer lists insert
                    // before the last row, or at insertIndex shifted by one when row 0 is type 2,
                    // so [S, A, D] with index 1 gives [S, A, new, D].
                    if (selectedIndex == 0) {

                        index = 0;
                        showMyLocation = false;

                    } else {

                        int size = routeItems.size();

                        if (size == 0) {
                            index = 0;
                        } else if (size == 1) {
                            index = routeItems.get(0).type == 2 ? 1 : 0;
                        } else {
                            index = routeItems.size() - 1;
                            if (insertIndex != -1) {
                                index = routeItems.get(0).type == 2
                                        ? insertIndex + 1 : insertIndex;
                            }
                        }
                    }

                    routeItems.add(index, item);

                    storage.save(routeItems.toArray(new WaypointItem[0]));

                } else if (selectedIndex != -1 && selectedItem != null && selectedItem.id > 0) {

                    // The selected row is found by equality in the staging list; if it is missing,
                    // nothing is changed or saved.
                    int index = routeItems.indexOf(selectedItem);
                    if (index != -1) {
                        item.setType(selectedItem.type);
                        routeItems.set(index, item);
                        storage.save(routeItems.toArray(new WaypointItem[0]));
                    }

                } else {

                    int size = routeItems.size();

                    // Same placement as above, except a given insertIndex is used unshifted when
                    // row 0 is not type 2.
                    if (size == 0) {
                        insertIndex = 0;
                    } else if (size == 1) {
                        insertIndex = routeItems.get(0).type == 2 ? 1 : 0;
                    } else if (insertIndex == -1) {
                        insertIndex = routeItems.size() - 1;
                    } else if (routeItems.get(0).type == 2) {
                        insertIndex += 1;
                    }

                    routeItems.add(insertIndex, item);

                    storage.save(routeItems.toArray(new WaypointItem[0]));
                }

                reload();
                // With no list on screen no observer routes an added waypoint, so it goes to the
                // engine here.
                if (addWaypoint) {
                    reloadWaypoints();
                }
            }

            // The selection is cleared after every target is handled, whether it was inserted or
            // replaced a row.
            clearSelection();

        } else if (showRouteWaypoints) {

            reload();

        } else if (loadRouteWaypoints) {

            // Discards any staged rows and restages the stored ones before rebuilding.
            routeItems.clear();
            routeItems.addAll(Arrays.asList(storage.load()));

            reload();
        }
    }

    @Override
    public void onItemClick(int position) {

        WaypointItem item;
        // A stale or out-of-range position is ignored.
        try {
            item = items.get(position);
        } catch (IndexOutOfBoundsException ignore) {
            return;
        }

        selectedIndex = items.indexOf(item);
        selectedItem = item;

        // Only rows with a positive id have an engine target to focus; any other row clears the
        // focus.
        if (item.id > 0) {
            NativeInterface.focusTarget(item.id, 8, false);
        } else {
            NativeInterface.clearFocus();
        }

        // Reached rows are never kept as selected, so the FAB menu is not shown for them.
        if (item.reached) {

            selectedIndex = -1;
            selectedItem = null;

        } else if (selectedIndex != -1) {

            // Highlighting raises adapter change events, which would otherwise trigger a reload.
            suppressUpdates = true;
            if (adapter != null) {
                ((WaypointListAdapter) adapter).clearSelection();
                ((WaypointListAdapter) adapter).setSelected(position, true);
            }
            suppressUpdates = false;

            // show the action buttons that fit the waypoint's type
            switch (item.type) {
                // Type 1 shows the current-position button only while the menu is open and hides
                // the start button; type 2 does the reverse; types 0 and 3 hide both.
                case 1:
                    if (listener != null) {
                        RouteFinderFragment planner = (RouteFinderFragment) listener;
                        FloatingActionMenu menu = planner.fabMenu;
                        if (menu != null) {
                            View locationButton = planner.currentPosButton;
                            if (locationButton != null) {
                                locationButton.setVisibility(menu.isOpened() ? View.VISIBLE : View.INVISIBLE);
                            }
                            View startButton = planner.gpsButton;
                            if (startButton != null) {
                                startButton.setVisibility(View.GONE);
                            }
                        }
                        planner.showFabMenu(true);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        RouteFinderFragment planner = (RouteFinderFragment) listener;
                        FloatingActionMenu menu = planner.fabMenu;
                        if (menu != null) {
                            View startButton = planner.gpsButton;
                            if (startButton != null) {
                                startButton.setVisibility(menu.isOpened() ? View.VISIBLE : View.INVISIBLE);
                            }
                            View locationButton = planner.currentPosButton;
                            if (locationButton != null) {
                                locationButton.setVisibility(View.GONE);
                            }
                        }
                        planner.showFabMenu(true);
                    }
                    break;
                case 0:
                case 3:
                    if (listener != null) {
                        RouteFinderFragment planner = (RouteFinderFragment) listener;
                        View startButton = planner.gpsButton;
                        if (startButton != null) {
                            startButton.setVisibility(View.GONE);
                        }
                        View locationButton = planner.currentPosButton;
                        if (locationButton != null) {
                            locationButton.setVisibility(View.GONE);
                        }
                        planner.showFabMenu(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemSelected(Object item) {
        onDataChanged();
    }

    public void onDataChanged() {
    }

    /**
     * Resets the selection without triggering a reload and also clears the engine's focus.
     */
    public void clearSelection() {

        selectedIndex = -1;
        selectedItem = null;

        suppressUpdates = true;
        if (adapter != null) {
            ((WaypointListAdapter) adapter).clearSelection();
        }
        suppressUpdates = false;

        NativeInterface.clearFocus();
    }

    public interface WaypointsCallback {
        void onWaypointsChanged();
    }

    public final TargetItem currentLocationTarget() {
        // Returns null when there is no last fix; otherwise the fix, longitude first, is turned
        // into a target id and looked up in the engine.
        Location lastLocation = LocationProvider.getInstance().getLastLocation();
        return lastLocation != null ? NativeInterface.getTarget(
                NativeInterface.translateTargetId(new WgsPosition(lastLocation.getLongitude(),
                        lastLocation.getLatitude()), 6)) : null;
    }

    public final void reloadWaypoints() {
        // The runnable runs on its own thread, so the selection reset and planner notification
        // below do not wait for it.
        new Thread(new WaypointsCallbackRunnable(this)).start();
        clearSelection();

        if (listener != null) {
            ((RouteFinderFragment) listener).onWaypointsChanged();
        }
    }

    /**
     * A drag or swipe of a row began: the selection is dropped.
     */
    @Override
    public void onInteractionStarted() {
        clearSelection();
    }

    /**
     * A row was moved: the new order is saved and routed, unless updates are held back.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (!suppressUpdates) {
            reloadWaypoints();
        }
    }

    /**
     * A long press renames the waypoint.
     */
    @Override
    public void onItemLongClick(int position) {
        // Out-of-range positions and rows with an id of 0 or less cannot be renamed.
        WaypointItem item;
        try {
            item = items.get(position);
        } catch (IndexOutOfBoundsException ignore) {
            return;
        }

        if (item.id <= 0) {
            return;
        }

        selectedIndex = items.indexOf(item);
        selectedItem = item;

        // Highlighting the row uses the same suppression as onItemClick so that no reload is
        // triggered.
        suppressUpdates = true;
        if (adapter != null) {
            ((WaypointListAdapter) adapter).clearSelection();
            ((WaypointListAdapter) adapter).setSelected(position, true);
        }
        suppressUpdates = false;

        NativeInterface.focusTarget(item.id, 8, false);

        // The dialog opens with the selected row's current name; SaveNameCallback receives this
        // fragment to apply the new name.
        TextInputDialog dialog = TextInputDialog.newInstance(
                getString(R.string.Name_),
                getString(R.string.Name_),
                selectedIndex != -1 && selectedItem != null
                        ? selectedItem.description.name : ""
        );
        dialog.callback = new SaveNameCallback(this);
        dialog.show(getChildFragmentManager(), "editWpNameDialog");
    }
}
