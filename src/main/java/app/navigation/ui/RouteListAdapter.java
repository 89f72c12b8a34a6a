/*
 * Specializes the base adapter for RouteItem rows. Both holder-creation paths ignore the view type
 * and build a RouteItemViewHolder from itemLayoutRes, so header, loading and footer types also get
 * route holders. Item ids come from each route's id.
 */
package app.navigation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evritro.common.RouteItem;

import java.util.List;

public class RouteListAdapter extends BaseRecyclerAdapter<RouteItem, RouteItemViewHolder> {
    public RouteListAdapter(List<RouteItem> items, int layoutRes) {
        super(items, layoutRes);
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this only when stable ids are enabled, which this class doesn't do.
        return items.get(position).id;
    }

    @Override
    public RouteItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRouteViewHolder(parent);
    }

    @Override
    public RouteItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createRouteViewHolder(parent);
    }

    public RouteItemViewHolder createRouteViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        // The parent's context is passed so the holder can resolve strings.
        RouteItemViewHolder viewHolder = new RouteItemViewHolder(view, parent.getContext());
        viewHolder.setListener(listener);
        // Icons stay off regardless of selectable.
        viewHolder.showIcon = false;
        return viewHolder;
    }
}
