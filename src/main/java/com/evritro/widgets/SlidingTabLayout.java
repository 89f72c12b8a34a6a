/*
 * setViewPager builds one TextView tab per adapter page and registers a listener of its own on the
 * pager, which marks the selected tab and forwards every event to whatever listener the
 * pageChangeListener field holds at that moment. markSelected is the only place a tab's look
 * changes, and it runs on attach, on a colour change and on each page selection. The
 * setOnPageChangeListener call may come before or after setViewPager, but setDistributeEvenly must
 * come before it.
 */
package com.evritro.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs, one per page of a ViewPager, titled by the adapter's page titles. A tap on a
 * tab shows its page; the tab of the shown page is marked with the indicator colour. Page changes
 * are passed on to the listener set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    public final LinearLayout tabStrip;
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public boolean distributeEvenly;
    /**
     * The listener this layout put on the current pager; it is kept so that setViewPager can
     * remove it from the old pager, which would otherwise keep re-marking this strip.
     */
    private ViewPager.OnPageChangeListener stripPageListener;
    /**
     * Colours are picked by tab index modulo the array length: with {RED, BLUE}, a selected tab 3
     * shows BLUE because 3 % 2 = 1.
     */
    public int[] indicatorColors = {Color.WHITE};

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width, so that evenly weighted tabs share the
        // full width.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        this.indicatorColors = colors;
        // Before a pager is set the strip has no tabs, so this only stores the colours.
        markSelected(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Tabs are rebuilt from scratch on each call, so calling this again after the adapter's
        // page count changes refreshes them.
        tabStrip.removeAllViews();
        if (this.viewPager != null && stripPageListener != null) {
            this.viewPager.removeOnPageChangeListener(stripPageListener);
        }
        this.viewPager = viewPager;
        // With null, the strip stays empty and no pager is followed.
        if (viewPager == null) {
            return;
        }
        stripPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                markSelected(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        };
        viewPager.addOnPageChangeListener(stripPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter no tabs are built.
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share; otherwise each tab is as
            // wide as its title and the strip scrolls. The flag is read only here, when the tabs
            // are built.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabStrip.addView(tab, params);
        }
        // The page shown now is marked here, since onPageSelected fires only on later changes.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            // The cast holds because only setViewPager adds children to the strip, and all of them
            // are TextViews; tabs that are not selected turn gray.
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? indicatorColors[i % indicatorColors.length] : Color.GRAY);
        }
    }
}
