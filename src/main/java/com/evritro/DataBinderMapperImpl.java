/*
 * Maps layout resource ids to generated data-binding classes for the data binding framework. The
 * static block maps each R.layout id in layoutIds to a local constant from 1 to 9. getDataBinder
 * looks up that constant, checks the view's tag against the one expected "layout/<name>_0" string
 * and constructs the matching binding. collectDependencies returns the base-adapters mapper as the
 * only dependency. Layout ids that are not in the table yield null.
 */
package com.evritro;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.CheckableOptionBinding;
import app.databinding.CaptionRowBindingImpl;
import app.databinding.EditFormBinding;
import app.databinding.InputPanelBindingImpl;
import app.databinding.RecyclerListBinding;
import app.databinding.SeekBarItemBindingImpl;
import app.databinding.TrafficInfoBindingImpl;
import app.databinding.TrafficPanelBindingImpl;
import app.databinding.TrafficShapeBindingImpl;

import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local keys start at 1 because SparseIntArray.get returns 0 for a missing key, and
     * getDataBinder treats 0 as a layout this mapper does not handle.
     */
    private static final int LAYOUT_ACTIVITYMESSENGER = 1;
    private static final int LAYOUT_BATTERYROUTEOPTIMIZE = 2;
    private static final int LAYOUT_CONGESTIONBARDELAY = 3;
    private static final int LAYOUT_CONGESTIONBARITEM = 4;
    private static final int LAYOUT_CONGESTIONBARITEMCOMPRESSED = 5;
    private static final int LAYOUT_FRAGMENTLOGINDIALOG = 6;
    private static final int LAYOUT_FRAGMENTRECYCLERVIEW = 7;
    private static final int LAYOUT_LISTITEMBINDED = 8;
    private static final int LAYOUT_MESSAGELISTITEM = 9;

    /**
     * Initial capacity 9 matches the nine entries put in the static block below.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(9);

    static {
        layoutIds.put(R.layout.activity_messenger, LAYOUT_ACTIVITYMESSENGER);
        layoutIds.put(R.layout.battery_route_optimize, LAYOUT_BATTERYROUTEOPTIMIZE);
        layoutIds.put(R.layout.congestion_bar_delay, LAYOUT_CONGESTIONBARDELAY);
        layoutIds.put(R.layout.congestion_bar_item, LAYOUT_CONGESTIONBARITEM);
        layoutIds.put(R.layout.congestion_bar_item_compressed, LAYOUT_CONGESTIONBARITEMCOMPRESSED);
        layoutIds.put(R.layout.fragment_login_dialog, LAYOUT_FRAGMENTLOGINDIALOG);
        layoutIds.put(R.layout.fragment_recycler_view, LAYOUT_FRAGMENTRECYCLERVIEW);
        layoutIds.put(R.layout.list_item_binded, LAYOUT_LISTITEMBINDED);
        layoutIds.put(R.layout.message_list_item, LAYOUT_MESSAGELISTITEM);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 fits the single dependency added next.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.congestion_bar_item maps to 4 and builds TrafficPanelBindingImpl,
        // while an id never put in layoutIds gives 0 and falls through to return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A tagless view throws here for a known layout, while an unknown layout id returns
            // null without reading the tag.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag string; any other tag for a known layout throws
            // IllegalArgumentException naming the layout and the tag received.
            switch(localizedLayoutId) {
                case LAYOUT_ACTIVITYMESSENGER: {
                    if ("layout/activity_messenger_0".equals(tag)) {
                        return new InputPanelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_messenger is invalid. Received: " + tag);
                }
                case LAYOUT_BATTERYROUTEOPTIMIZE: {
                    if ("layout/battery_route_optimize_0".equals(tag)) {
                        return new SeekBarItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for battery_route_optimize is invalid. Received: " + tag);
                }
                case LAYOUT_CONGESTIONBARDELAY: {
                    if ("layout/congestion_bar_delay_0".equals(tag)) {
                        return new TrafficInfoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for congestion_bar_delay is invalid. Received: " + tag);
                }
                case LAYOUT_CONGESTIONBARITEM: {
                    if ("layout/congestion_bar_item_0".equals(tag)) {
                        return new TrafficPanelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for congestion_bar_item is invalid. Received: " + tag);
                }
                case LAYOUT_CONGESTIONBARITEMCOMPRESSED: {
                    if ("layout/congestion_bar_item_compressed_0".equals(tag)) {
                        return new TrafficShapeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for congestion_bar_item_compressed is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTLOGINDIALOG: {
                    if ("layout/fragment_login_dialog_0".equals(tag)) {
                        return new EditFormBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_login_dialog is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTRECYCLERVIEW: {
                    if ("layout/fragment_recycler_view_0".equals(tag)) {
                        return new RecyclerListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recycler_view is invalid. Received: " + tag);
                }
                case LAYOUT_LISTITEMBINDED: {
                    if ("layout/list_item_binded_0".equals(tag)) {
                        return new CheckableOptionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_binded is invalid. Received: " + tag);
                }
                case LAYOUT_MESSAGELISTITEM: {
                    if ("layout/message_list_item_0".equals(tag)) {
                        return new CaptionRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for message_list_item is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in layoutIds, because every known case either
        // returns a binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty arrays return null before any lookup, so views[0] below always exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // For a known layout only the first view's tag is checked; no case builds a binding from
        // several views, so even a tagged first view ends at null.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Bindings are made only through inflate, which passes the layout id, so no tag is looked up.
     */
    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so a lookup by tag never matches a layout here.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for every id, since this mapper holds no BR id names.
        return null;
    }
}
