/*
 * Deletes every custom POI type in the list when any dialog button fires it, since which is not
 * checked. It adds up the counts returned by NativeInterface.removeCustomPoiType, shows that total
 * in a toast, reloads the owning fragment and calls its category listener, if one is set.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class DeleteCustomPoiTypesListener implements DialogInterface.OnClickListener {
    public final PoiCategoryFragment owner;
    public final List items;
    
    public DeleteCustomPoiTypesListener(PoiCategoryFragment owner, List items){
        this.owner = owner;
        this.items = items;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int counter = 0;
        // The raw list is cast, so an element that is not a ListItem throws ClassCastException.
        for(ListItem i : (List<ListItem>) items){
            counter += NativeInterface.removeCustomPoiType(i.id, false);
        }
        Toast.makeText(owner.getActivity(), String.format(owner.getString(R.string._1_item_s__was_deleted_), String.valueOf(counter)), Toast.LENGTH_LONG).show();
        
        owner.reload();
        if(owner.categoryListener != null) owner.categoryListener.onCategoriesChanged();
    }
}
