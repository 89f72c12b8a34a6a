/*
 * ArrayAdapter for ListItem rows that reads directly from the list it was given: count, item
 * lookup, ids and row binding all index into items. getView inflates a row once, caches caption,
 * second caption and icon in a ListItemViewHolder tag, and rebinds them on reuse. Its Filter hands
 * back the full list for any constraint and turns a chosen result into the item's name.
 */
package app.navigation.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class ListItemAdapter<T extends ListItem> extends ArrayAdapter<T> implements Filterable {

	public LayoutInflater inflater;
	public final int layoutResId;
	public final List<T> items;

	public final Context context;
	public boolean showIcons = false;

	@Deprecated
	public ListItemAdapter(String selectAll, String deselectAll, Context context, int layoutResId, List<T> items, boolean showIcons) {
		super(context, layoutResId, items);
		// The inflater comes from the context's system service and is reused for every row.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
		this.showIcons = showIcons;
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if (position < 0 || position >= items.size()) return null;
		return items.get(position);
	}

	public void setIcon(ImageView imageView, int resourceID) {
		if (resourceID > 0 ) imageView.setImageResource(resourceID);
		else imageView.setImageResource(android.R.color.transparent);
	}

	@Override 
    public int getCount() { 
        return items.size(); 
    }

	public Filter filter = null;

	@Override
	public Filter getFilter() {

		// Created on first request and the same instance returned on every later call.
		if (filter == null)
			filter = new Filter() {

				@Override
				public FilterResults performFiltering(CharSequence constraint) {

					FilterResults filterResults = new FilterResults();

					filterResults.values = items;
					filterResults.count = items.size();

					return filterResults;
				}

				@Override
				public void publishResults(CharSequence charSequence, FilterResults filterResults) {
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					T item = (T) resultValue;
					return item.description.name;
				}
			};
		return filter;

	}

	@Override
	public long getItemId(int position) {
		// Out-of-range positions return the position itself, e.g. position 5 in a 3-item list
		// yields id 5; valid positions return the item's own id.
		if (position < 0 || position >= items.size()) return position;
		return items.get(position).id;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		ListItemViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so root layout attributes that need a parent are not
			// applied.
			convertView = inflater.inflate(layoutResId, null, false);
			holder = new ListItemViewHolder();
			holder.caption = convertView.findViewById(R.id.caption);
			holder.secondCaption = convertView.findViewById(R.id.second_caption);
			holder.icon = convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ListItemViewHolder) convertView.getTag();
		}

		// Unlike getItem, this indexes the list directly and throws for an out-of-range position.
		ListItem item = items.get(position);
		
		if (holder.caption != null)
			holder.caption.setText(item.description.name);

		if (holder.secondCaption != null) {
			String desc = item.description.description;
			// An empty description hides the second line instead of leaving recycled text visible.
			if (!desc.equals("")) {
				holder.secondCaption.setText(desc);
				holder.secondCaption.setVisibility(View.VISIBLE);
			}
			else
				holder.secondCaption.setVisibility(View.GONE);
		}

		if (holder.icon != null) {
			// Hidden first, then shown only when icons are enabled and the item has a positive
			// resource id.
			holder.icon.setVisibility(View.GONE);
			if (showIcons && item.getIconResourceId() > 0) {
				setIcon(holder.icon, item.getIconResourceId());
				holder.icon.setVisibility(View.VISIBLE);
			}
		}

		return convertView; 
	}

	public static class ListItemViewHolder {
		public ImageView icon;
		public TextView caption;
		public TextView secondCaption;
	}
}
