package app.startup;

import android.os.Bundle;

import com.evritro.activities.AddressSeekerSearch;

/**
 * Listener restoring the previous search stage when the fragment back stack changes.
 */
public final class AddressSeekerBackListener implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener {
    public final AddressSeekerSearch seeker;

    public AddressSeekerBackListener(AddressSeekerSearch seeker) {
        super();

        this.seeker = seeker;
    }

    /**
     * When the back stack count is below the number of saved stages, the newest saved stage is popped and its
     * stage and query restored. Otherwise the query is reset to empty and the search view gets
     * focus.
     */
    @Override
    final public void onBackStackChanged() {
        if (this.seeker.getSupportFragmentManager().getBackStackEntryCount() < this.seeker.stageBackStack.size()) {
            Bundle state = this.seeker.stageBackStack.remove(this.seeker.stageBackStack.size() - 1);
            this.seeker.searchStage = state.getInt("searchStage");
            this.seeker.lastQuery = state.getString("searchQuery");
            if (this.seeker.searchView != null) {
                this.seeker.searchView.setQuery(this.seeker.lastQuery, false);
            }
            // Clears focus first, then expands the app bar for the restored stage.
            if (this.seeker.getCurrentFocus() != null) {
                this.seeker.getCurrentFocus().clearFocus();
            }
            this.seeker.setAppBarExpanded(true, false);
        }
        else {
            this.seeker.lastQuery = "";
            if (this.seeker.searchView != null) {
                this.seeker.searchView.setQuery("", false);
            }
            if (this.seeker.searchView != null) {
                this.seeker.searchView.requestFocus();
            }
        }
    }
}
