/*
 * Applies a new list of route variants to a RouteVariantsFragment, holding the fragment's lock
 * while it rewrites routeInfos, items and selectedRoute. An empty list clears the variants and
 * tells the listener that nothing is selected. Otherwise it picks a selected route if none is held
 * or the held one is not marked selected. It then walks every route: the selected one refreshes
 * selectedRoute's RouteInfo and stays out of items. The rest are added or updated, through the
 * adapter if it exists, or straight into items before it does.
 */
package app.ui;

import app.navigation.ui.BaseRecyclerAdapter;

import com.evritro.common.RouteInfo;
import com.evritro.common.RouteItem;
import com.evritro.interfaces.NativeInterface;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class RouteListUpdater implements Runnable {
    public final List routes;
    public final RouteVariantsFragment fragment;

    public RouteListUpdater(RouteVariantsFragment routeVariantsFragment, List list) {
        this.fragment = routeVariantsFragment;
        this.routes = list;
    }

    public final void run() {
        RouteVariantsFragment routeVariantsFragment = this.fragment;
        List list = this.routes;
        Objects.requireNonNull(routeVariantsFragment);
        // Runs before the lock is taken and compares the new count with the routes recorded by the
        // previous update. For example, three new routes after two recorded ones calls
        // NativeInterface.showRoute().
        if (list.size() > routeVariantsFragment.routeInfos.size()) {
            NativeInterface.showRoute();
        }
        synchronized (routeVariantsFragment.lock) {
            routeVariantsFragment.routeInfos.clear();
            if (list.isEmpty()) {
                routeVariantsFragment.items.clear();
                routeVariantsFragment.selectedRoute = null;
                routeVariantsFragment.notifyDataChanged();
                RouteVariantsFragment.VariantSelectionListener variantSelectionListener = routeVariantsFragment.listener;
                // The listener is cast to RouteFinderFragment, so any other implementation would
                // throw ClassCastException here.
                if (variantSelectionListener != null) {
                    ((RouteFinderFragment) variantSelectionListener).onVariantSelected(null);
                }
            } else {
                RouteItem routeItem = routeVariantsFragment.selectedRoute;
                if (routeItem == null || !routeItem.selected) {
                    // pick the variant with the shortest total time including delays
                    Iterator it = list.iterator();
                    int i2 = 0;
                    RouteInfo routeInfo = null;
                    while (it.hasNext()) {
                        RouteInfo routeInfo2 = (RouteInfo) it.next();
                        // Example: totals of 600, 540 and 700 seconds keep the 540 route. A
                        // running best of 0 counts as none yet, so the first route always becomes
                        // the starting best.
                        if (i2 == 0 || routeInfo2.timeInSeconds + routeInfo2.delayInSeconds < i2) {
                            i2 = routeInfo2.timeInSeconds + routeInfo2.delayInSeconds;
                            routeInfo = routeInfo2;
                        }
                    }
                    routeVariantsFragment.selectedRoute = new RouteItem(routeInfo, false);
                    RouteVariantsFragment.VariantSelectionListener variantSelectionListener2 = routeVariantsFragment.listener;
                    if (variantSelectionListener2 != null) {
                        ((RouteFinderFragment) variantSelectionListener2).onVariantSelected(routeVariantsFragment.selectedRoute);
                    }
                }
                // Before the adapter exists, items are rebuilt from scratch and variantsLoaded is
                // set to true.
                if (routeVariantsFragment.adapter == null) {
                    routeVariantsFragment.items.clear();
                    routeVariantsFragment.variantsLoaded = true;
                }
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    RouteInfo routeInfo3 = (RouteInfo) it2.next();
                    routeVariantsFragment.routeInfos.add(routeInfo3);
                    RouteItem routeItem2 = new RouteItem(routeInfo3, false);
                    RouteInfo routeInfo4 = routeItem2.route;
                    // z is true only for the route whose id equals the selected route's id. That
                    // route's newer RouteInfo replaces the one in selectedRoute.
                    boolean z = true;
                    int i3 = routeInfo4.id;
                    RouteItem routeItem3 = routeVariantsFragment.selectedRoute;
                    if (i3 == routeItem3.id) {
                        routeItem3.route = routeInfo4;
                    } else {
                        z = false;
                    }
                    BaseRecyclerAdapter baseRecyclerAdapter = routeVariantsFragment.adapter;
                    if (baseRecyclerAdapter != null) {
                        // Whether the route is already listed depends on RouteItem.equals. A
                        // listed selected route is removed, and any other listed route is updated
                        // in place only when its delay or time changed.
                        if (routeVariantsFragment.items.contains(routeItem2)) {
                            int indexOf = routeVariantsFragment.items.indexOf(routeItem2);
                            if (z) {
                                routeVariantsFragment.removeItem(indexOf);
                            } else {
                                RouteInfo routeInfo6 = ((RouteItem) routeVariantsFragment.items.get(indexOf)).route;
                                RouteInfo routeInfo7 = routeInfo6;
                                if ((routeInfo6.delayInSeconds != routeItem2.route.delayInSeconds || routeInfo7.timeInSeconds != routeItem2.route.timeInSeconds) && (baseRecyclerAdapter = routeVariantsFragment.adapter) != null) {
                                    baseRecyclerAdapter.updateItem(routeItem2, indexOf);
                                }
                            }
                        } else if (!z) {
                            // A new route that is not the selected one is passed to the adapter
                            // with position -1, and the empty state is refreshed from the item
                            // list.
                            BaseRecyclerAdapter baseRecyclerAdapter2 = routeVariantsFragment.adapter;
                            if (baseRecyclerAdapter2 != null) {
                                baseRecyclerAdapter2.addItem(routeItem2, -1);
                                routeVariantsFragment.updateEmptyState(routeVariantsFragment.items.isEmpty());
                            }
                        }
                    } else if (!z) {
                        // Without an adapter, only non-selected routes go into items.
                        routeVariantsFragment.items.add(routeItem2);
                    }
                }
            }
        }
    }
}
