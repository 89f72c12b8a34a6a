/*
 * When a list row is picked, stores that row's description name as the owner dialog's category
 * name, adds the cameras to favorites, marks the addition as done and dismisses the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evritro.common.model.ListItem;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final AddCameraToFavoriteDialog owner;
    public final ListItem[] items;

    public ListItemClickListener(AddCameraToFavoriteDialog owner, ListItem[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Set first, so the category name is in place before addCamerasToFavorites runs.
        owner.categoryName = items[position].description.name;
        owner.addCamerasToFavorites();
        owner.favoriteAdded = true;
        owner.dismiss();
    }
}
