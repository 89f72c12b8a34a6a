/*
 * Shows items with a name, a last-usage date and a checkbox, each wrapped as a SelectableListItem
 * that starts unselected. Binding stores the wrapper in the holder, and tapping a row flips its
 * checkbox and copies the new state into that wrapper, so items holds the current selection for
 * callers to read. Every row uses the same checkable layout.
 */
package app.navigation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evritro.common.SelectableListItem;
import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectableListAdapter extends RecyclerView.Adapter {
    public List<SelectableListItem> items = new ArrayList<>();

    public SelectableListAdapter(List<ListItem> dataSource) {
        // items is filled once here, so later changes to dataSource do not reach this adapter.
        for (ListItem item : dataSource) {
            items.add(new SelectableListItem(item, false));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableItemViewHolder vh = (SelectableItemViewHolder) holder;
        SelectableListItem item = items.get(position);
        vh.selectedItem = item;
        if (vh.nameView != null) {
            vh.nameView.setText(item.description.name);
        }
        if (vh.lastUsageView != null) {
            // NumberFormatException is an IllegalArgumentException, so a null or non-numeric extra
            // leaves the date empty; extra "86400" becomes 86,400,000 ms, formatted in the default
            // locale's date style.
            DateFormat dateFormat = SimpleDateFormat.getDateInstance();
            try {
                // extra holds the last usage time in seconds
                Date date = new Date(Long.parseLong(item.description.extra) * 1000L);
                vh.lastUsageView.setText(dateFormat.format(date));
            } catch (IllegalArgumentException e) {
                vh.lastUsageView.setText("");
            }
        }
        if (vh.checkBox != null) {
            // Set on every bind so a recycled row does not show the previous item's checked state.
            vh.checkBox.setChecked(item.selected);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_device_list_item_checkable, parent, false);
        return new SelectableItemViewHolder(v);
    }

    public static class SelectableItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView lastUsageView;
        public CheckBox checkBox;

        public SelectableListItem selectedItem;

        public SelectableItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            lastUsageView = itemView.findViewById(R.id.last_usage);
            checkBox = itemView.findViewById(R.id.check_box);
            // The tap listener exists only when the layout has a check_box, and it relies on a
            // bind having set selectedItem before the first tap.
            if (checkBox != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                        selectedItem.selected = checkBox.isChecked();
                    }
                });
            }
        }
    }
}
