/*
 * Bridges ViewPager events to CameraPagerFragment. Each page selection first stores the index in
 * the fragment and then passes it to the fragment's PageSelectionCallback when one is set; scroll
 * events are ignored.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final CameraPagerFragment fragment;

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public PageChangeListener(CameraPagerFragment cameraPagerFragment) {
        this.fragment = cameraPagerFragment;
    }

    @Override
    public void onPageSelected(int i) {
        // Stored before the callback runs, so the callback sees the new index.
        this.fragment.setSelectedIndex(i);
        CameraPagerFragment.PageSelectionCallback pageSelectionCallback = this.fragment.callback;
        if (pageSelectionCallback != null) {
            pageSelectionCallback.onPageSelected(i);
        }
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }
}
