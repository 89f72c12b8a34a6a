/*
 * On a dialog click, calls removeCustomPoiType for each given custom POI category, reports the
 * total in a long toast, reloads the category list and notifies the fragment's category listener.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class PoiTypeChangeListener implements DialogInterface.OnClickListener {
    public final PoiCategoryFragment fragment;
    public final List items;

    public PoiTypeChangeListener(PoiCategoryFragment poiCategoryFragment, List list) {
        this.fragment = poiCategoryFragment;
        this.items = list;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int i2 = 0;
        for (ListItem listItem : (List<ListItem>) this.items) {
            // The return values are summed into the count of changed items shown in the toast.
            i2 += NativeInterface.removeCustomPoiType(listItem.id, true);
        }
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.fragment.getActivity(), String.format(this.fragment.getString(R.string._1_item_s__has_changed_type_to____2__), new Object[]{String.valueOf(i2), NativeInterface.getFcName(9009)}), 1).show();
        PoiCategoryFragment poiCategoryFragment = this.fragment;
        poiCategoryFragment.reload();
        PoiCategoryFragment.PoiCategoryListener poiCategoryListener = this.fragment.categoryListener;
        // The listener is only set when the activity implements PoiCategoryListener.
        if (poiCategoryListener != null) {
            poiCategoryListener.onCategoriesChanged();
        }
    }
}
