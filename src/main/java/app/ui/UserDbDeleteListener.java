package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;

/**
 * Dialog click handler that deletes the selected user databases with their POIs, takes them off
 * the shown list and tells how many were deleted.
 */
public class UserDbDeleteListener implements DialogInterface.OnClickListener {
    public final UserDbListFragment fragment;
    public final List selectedItems;
    public final List items;

    public UserDbDeleteListener(UserDbListFragment fragment, List selectedItems, List items) {
        this.fragment = fragment;
        this.selectedItems = selectedItems;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int counter = 0;
        for (ListItem item : (List<ListItem>) selectedItems) {
            if (NativeInterface.userDbDelete(item.description.name)) {
                items.remove(item);
                counter++;
            }
        }
        Toast.makeText(fragment.getActivity(), String.format(fragment.getString(R.string._1_item_s__was_deleted_), String.valueOf(counter)), Toast.LENGTH_LONG).show();
        fragment.notifyDataChanged();
    }
}
