/*
 * Lets this recycler-style adapter also serve a Spinner. getView and getDropDownView create or
 * reuse a holder kept in the row's tag and bind it through the base onBindViewHolder, while
 * getCount and getItem read the same items list. Data-set observers are registered on the
 * adapter's own DataSetObservable.
 */
package app.navigation.ui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import com.evritro.common.model.ListItem;

import java.util.List;

public class SpinnerListAdapter extends BaseRecyclerAdapter<ListItem, ItemViewHolder<ListItem>> implements SpinnerAdapter {
    public final DataSetObservable dataSource = new DataSetObservable();

    public SpinnerListAdapter(List<ListItem> items, int itemLayoutRes) {
        super(items, itemLayoutRes);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        // The drop-down row is built here with the same layout, listener and icon setting, rather
        // than through onCreateViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
            viewHolder = new ItemViewHolder<>(convertView);
            viewHolder.setListener(listener);
            viewHolder.showIcon = selectable;
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        onBindViewHolder(viewHolder, position);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ItemViewHolder itemViewHolder;
        if (convertView == null) {
            // The closed spinner's row comes from onCreateViewHolder with view type 2; storing the
            // holder as the tag lets a reused convertView skip creation.
            itemViewHolder = onCreateViewHolder(parent, 2);
            rowView = itemViewHolder.itemView;
            rowView.setTag(itemViewHolder);
        }
        else {
            rowView = convertView;
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        onBindViewHolder(itemViewHolder, position);
        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when there are zero items.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSource.registerObserver(observer);

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSource.unregisterObserver(observer);

    }
}
