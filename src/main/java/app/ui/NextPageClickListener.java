/*
 * Advances the POI pager of TargetOverviewFragment by one page with a smooth scroll.
 */
package app.ui;

import android.view.View;

public final class NextPageClickListener implements View.OnClickListener {
    public final TargetOverviewFragment targetOverview;

    public NextPageClickListener(TargetOverviewFragment targetOverview) {
        this.targetOverview = targetOverview;
    }

    @Override
    public final void onClick(View view) {
        TargetOverviewFragment fragment = this.targetOverview;
        // With three parkingTargets, index 2 moves to 3, while index 3 stays where it is.
        int index = fragment.poisViewPager.getCurrentItem();
        // Moves to index + 1 only while the current index is below parkingTargets.size().
        if (index < fragment.parkingTargets.size()) {
            fragment.poisViewPager.setCurrentItem(index + 1, true);
        }
    }
}
