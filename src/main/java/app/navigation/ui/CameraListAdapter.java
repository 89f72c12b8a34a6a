/*
 * Adapts camera list items into recycler rows and filters them by name. The full list stays in
 * allItems while the inherited items list holds what is shown. CameraListFilter matches against
 * allItems and swaps its result into items before a full refresh. Both holder-creation paths go
 * through inflateViewHolder, which hands each new holder the adapter's context, listeners and view
 * mode.
 */
package app.navigation.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.evritro.common.CameraListItem;
import com.evritro.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapter extends BaseRecyclerAdapter<CameraListItem, CameraListViewHolder> implements Filterable {

    /**
     * Unfiltered source for every filter pass; publishResults replaces only items, so this list
     * keeps every entry.
     */
    public List<CameraListItem> allItems;
    public CameraListFilter filter;
    public final Context context;
    public int viewMode;
    public ItemClickListener itemClickListener;

    public CameraListAdapter(Context context,
                             List<CameraListItem> items,
                             int itemLayoutRes,
                             int viewMode,
                             ItemClickListener itemClickListener,
                             SparseBooleanArray selectionArray) {
        super(items, itemLayoutRes, selectionArray);
        this.context = context;
        this.allItems = items;
        this.viewMode = viewMode;
        this.filter = new CameraListFilter();
        this.itemClickListener = itemClickListener;
    }


    @Override
    public CameraListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    @Override
    public CameraListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(CameraListViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            // After a filter shrinks items, a stale position can point past its end. The exception
            // is swallowed and the holder keeps only what the base bind set.
            CameraListItem item = items.get(position);
            holder.bind(item);
        } catch (IndexOutOfBoundsException e) {
            // Nothing to do
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Holders read viewMode and itemClickListener once here, so changing those fields later
     * affects only holders created afterwards.
     */
    public CameraListViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        CameraListViewHolder holder = new CameraListViewHolder(view, context);
        holder.setListener(listener);
        holder.itemClickListener = itemClickListener;
        holder.viewMode = viewMode;
        return holder;
    }

    public interface ItemClickListener {
    }

    public class CameraListFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<CameraListItem> filteredList  = new ArrayList<>();
            // Always filter the complete list, not the currently shown one
            for(CameraListItem item : allItems) {
                // The name and the constraint go through the same normalization, so the test is a
                // substring match on normalized text.
                if(StringUtil.stripDiacriticsAndToLowerCase(item.description.name)
                        .contains(StringUtil.stripDiacriticsAndToLowerCase(constraint.toString()))
                ) {
                    filteredList.add(item);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList. Android's Filter
            // runs performFiltering on a worker thread and delivers this call on the main thread.
            CameraListAdapter.this.items = (ArrayList<CameraListItem>) results.values;
            CameraListAdapter.this.notifyDataSetChanged();
        }
    }
}
