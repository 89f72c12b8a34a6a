/*
 * Receives the name typed into the new-category dialog and asks native code to add it as a custom
 * POI type. It then acts on the returned code.
 */
package app.startup;

import app.ui.MessageDialogFragment;
import app.ui.TextInputDialog;

import com.evritro.activities.UserPoiManager;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

/**
 * Listener para la insercion de categorias personalizadas.
 */
public final class CustomPoiTypeListener implements TextInputDialog.TextInputCallback {
    public final UserPoiManager poiManager;

    public CustomPoiTypeListener(UserPoiManager poiManager) {
        super();

        this.poiManager = poiManager;
    }

    @Override
    public final void onTextEntered(String text) {
        // Codes 1 and 2 each show an error message, and every other value counts as success.
        final int result = NativeInterface.addCustomPoiType(text);
        switch (result) {
            default:
                // reload currently visible tab data
                ((FragmentRecyclerView)this.poiManager.pagerAdapter.getExistingFragment(this.poiManager.tabLayout.getSelectedTabPosition())).reload();
                break;
            case 1:
                // too many categories
                MessageDialogFragment.newMessageDialog(
                        this.poiManager.getString(R.string.Too_many_user_types), 3)
                        .show(this.poiManager.getSupportFragmentManager(), "messageBox");
                break;
            case 2:
                // existing category - tell the user about this
                MessageDialogFragment.newMessageDialog(
                        this.poiManager.getString(R.string.A_POI_category_already_exists), 3)
                        .show(this.poiManager.getSupportFragmentManager(), "messageBox");
                break;
        }
    }
}
