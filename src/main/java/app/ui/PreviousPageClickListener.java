/*
 * Click handler that moves the TargetOverviewFragment's POI pager back one page with a smooth
 * scroll.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class PreviousPageClickListener implements View.OnClickListener {
    public final TargetOverviewFragment screen;

    public PreviousPageClickListener(TargetOverviewFragment detailScreen) {
        this.screen = detailScreen;
    }

    public final void onClick(View view) {
        TargetOverviewFragment detailScreen = this.screen;
        // On the first page (index 0) nothing happens, so the pager is never asked for page -1.
        if (detailScreen.poisViewPager.getCurrentItem() != 0) {
            ViewPager viewPager = detailScreen.poisViewPager;
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    }
}
