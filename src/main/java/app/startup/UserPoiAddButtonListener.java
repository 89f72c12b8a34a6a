/*
 * Click handler that opens a text input dialog for naming a new POI category and routes the
 * entered name to CustomPoiTypeListener.
 */
package app.startup;

import android.view.View;

import app.ui.TextInputDialog;

import com.evritro.activities.UserPoiManager;
import com.evritro.navigation.huawei.R;

/**
 * Listener for adding a new POI type.
 */
public final class UserPoiAddButtonListener implements View.OnClickListener {

    public final UserPoiManager poiManager;

    public UserPoiAddButtonListener(UserPoiManager poiManager) {
        super();
        this.poiManager = poiManager;
    }

    @Override
    public final void onClick(View view) {
        final TextInputDialog dialog = TextInputDialog.newInstance(this.poiManager.getString(R.string.New_category), this.poiManager.getString(R.string.New_category_name), null);
        // The callback is set before show so the entered text reaches CustomPoiTypeListener, which
        // adds the type and reloads the visible tab.
        dialog.callback = new CustomPoiTypeListener(this.poiManager);
        dialog.show(this.poiManager.getSupportFragmentManager(), "addToFavoritesDialog");
    }
}
