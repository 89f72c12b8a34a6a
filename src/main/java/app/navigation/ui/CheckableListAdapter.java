/*
 * List adapter that renders checkable items, each row showing an optional icon or colour swatch,
 * the item name and a radio-style check state. getView inflates a row only when no view is
 * recycled, caches its child views in a CheckableViewHolder stored as the row's tag, and rebinds
 * those cached views on every call.
 */
package app.navigation.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.common.CheckableListItem;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.InertRadioButton;

import java.util.List;

public class CheckableListAdapter extends ArrayAdapter<CheckableListItem> {

	public List<CheckableListItem> items;
	public int layoutResId;
	public Context context;

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#ArrayAdapter(android.content.Context, int, java.util.List)
	 */
	public CheckableListAdapter(Context context, int textViewResourceId,
			List<CheckableListItem> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.layoutResId = textViewResourceId;
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckableListItem item = getItem(position);
		CheckableViewHolder holder = null;
		if (convertView == null) {
            // Inflating through the themed wrapper gives new rows alert-dialog styling; recycled
            // rows keep the styling from their first inflation.
            ContextThemeWrapper context = new ContextThemeWrapper(this.context, R.style.Theme_Evritro_AlertDialog);
            convertView = LayoutInflater.from(context).inflate(this.layoutResId, parent, false);
			holder = new CheckableViewHolder();
			holder.icon = convertView.findViewById(R.id.icon);
			holder.caption = convertView.findViewById(R.id.caption);
			holder.checkBox = convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			// Recycled rows rely on the holder cached as tag, so every row view handed back must
			// have been inflated by this method.
			holder = (CheckableViewHolder) convertView.getTag();
		}
		
		// A null item returns the row unchanged, still showing whatever it displayed before.
		if (item == null)
			return convertView;
		
		if (holder.icon != null) {
			// A drawable resource id takes priority over the textual icon resource.
			if (item.getIconResourceId() != 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.getIconResourceId());
			} else if (!item.iconResource.isEmpty()) {
				try {
					// Drops the first four characters and parses the rest as a hex colour, e.g.
					// "xxxxFF0000" gives "#FF0000", red; a string shorter than four characters or
					// an invalid colour hides the icon.
					holder.icon.setBackgroundColor(Color.parseColor("#"+ item.iconResource.substring(4)));
					holder.icon.setVisibility(View.VISIBLE);
				} catch(IllegalArgumentException | StringIndexOutOfBoundsException e) {
					holder.icon.setVisibility(View.GONE);
				}
			} else {
                holder.icon.setVisibility(View.GONE);
            }
		}
		
		if (holder.caption != null) {
			holder.caption.setText(item.description.name);
		}
		
		if (holder.checkBox != null) {
			holder.checkBox.setChecked(item.checked);
		}

		return convertView;
	}
	
	/**
	 * Cached child views of one row; any may be null when the layout lacks that id, which getView
	 * checks before each use.
	 */
	public static class CheckableViewHolder {
		public ImageView icon;
		public TextView caption;
		public InertRadioButton checkBox;
	}

}
