package app.startup;

import android.content.DialogInterface;

import com.evritro.activities.UserPoiManager;
import com.evritro.fragments.FragmentRecyclerView;

/**
 * Listener para refrescar los datos de POI.
 */
public final class UserPoiRefreshListener implements DialogInterface.OnClickListener {
    public final UserPoiManager poiManager;

    public UserPoiRefreshListener(UserPoiManager poiManager) {
        super();

        this.poiManager = poiManager;
    }

    /**
     * Always reloads page 0, whichever tab is selected. That page must be a FragmentRecyclerView,
     * or the cast throws.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // refresh data of the first tab
        ((FragmentRecyclerView)this.poiManager.pagerAdapter.getExistingFragment(0))
                .reload();
    }
}
