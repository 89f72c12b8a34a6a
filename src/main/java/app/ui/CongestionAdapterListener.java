package app.ui;

import app.congestion.ui.CongestionItemAdapter;

import com.evritro.common.CongestionItem;

/**
 * Taps on the congestion bar: a tap on an item opens the congestion overview with the run of
 * items of the same kind around it.
 */
public final class CongestionAdapterListener implements CongestionItemAdapter.OnItemClickListener {
    public final FragmentCarBase fragment;

    public CongestionAdapterListener(FragmentCarBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(CongestionItem item, int position) {
        new CongestionSequenceClickListener(item, position, this).onClick(fragment.getView());
    }
}
