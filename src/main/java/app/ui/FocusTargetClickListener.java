/*
 * Click listener that first puts the target overview into its empty state, then asks native code
 * to focus the fragment's selected target by its id and type, passing false as the last argument.
 */
package app.ui;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class FocusTargetClickListener implements View.OnClickListener {
    public final TargetOverviewFragment fragment;

    public FocusTargetClickListener(TargetOverviewFragment targetOverviewFragment) {
        this.fragment = targetOverviewFragment;
    }

    @Override
    public final void onClick(View view) {
        TargetOverviewFragment targetOverviewFragment = this.fragment;
        targetOverviewFragment.showEmptyState();
        NativeInterface.focusTarget(targetOverviewFragment.selectedTarget.id, targetOverviewFragment.selectedTarget.type, false);
    }
}
