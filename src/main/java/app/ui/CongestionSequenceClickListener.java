/*
 * Opens the congestion overview for the run of same-type congestion items around the clicked one.
 * Clicks on items of type 0 or 1 do nothing. Otherwise the cameras preview panel is hidden, and
 * the run and its start position are read from the congestion view model's current list. Both go
 * into the bundle handed to the fragment's navigator.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;
import app.viewmodel.MapControlsViewModel;
import com.evritro.common.CongestionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CongestionSequenceClickListener implements View.OnClickListener {
    /**
     * The clicked item and its position in the view model's list; the position decides which run
     * of same-type items is picked.
     */
    public final CongestionItem item;
    public final CongestionAdapterListener owner;

    public final int position;

    public CongestionSequenceClickListener(CongestionItem congestionItem, int i, CongestionAdapterListener congestionAdapter) {
        this.item = congestionItem;
        this.position = i;
        this.owner = congestionAdapter;
    }

    @Override
    public final void onClick(View view) {
        FragmentCarBase fragment = this.owner.fragment;
        CongestionItem item = this.item;
        int index = this.position;
        Objects.requireNonNull(fragment);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
        if (item.getType() != 0 && item.getType() != 1) {
            MapControlsViewModel.setPanelVisible(fragment.getFeatureViewModel(), MapControlsViewModel.PanelType.CAMERAS_PREVIEW, false, false, 4);
            Bundle bundle = new Bundle();
            ArrayList sequence = new ArrayList();
            // When the list has no value yet, the sequence stays empty and its start index is 0.
            Iterable<Object> iterable = (List) fragment.getCongestionViewModel().congestionItems.getValue();
            int i = 0;
            if (iterable != null) {
                int i3 = 0;
                int index1 = 0;
                for (Object nextItem : iterable) {
                    int i4 = index1 + 1;
                    // Guards against the int counter overflowing into negative values on a list
                    // longer than Integer.MAX_VALUE.
                    if (index1 < 0) {
                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    CongestionItem congestionItem = (CongestionItem) nextItem;
                    // Same-type items are collected. A different-type item at or before the
                    // clicked position discards what was gathered, so the sequence starts after
                    // the last break before the click; the first break after it ends the
                    // sequence. Example: types [2,3,2,2,3,2], click at 3, gives items 2 and 3,
                    // starting at 2.
                    if (congestionItem.getType() == item.getType()) {
                        // The start index is taken from the first item of each new run.
                        if (sequence.isEmpty()) {
                            i3 = index1;
                        }
                        sequence.add(congestionItem);
                    } else if (index1 <= index) {
                        sequence.clear();
                        i3 = 0;
                    } else {
                        break;
                    }
                    index1 = i4;
                }
                i = i3;
            }
            // The run is copied into a new list before it goes into the bundle.
            bundle.putParcelableArrayList("sequence", new ArrayList(sequence));
            bundle.putInt("sequenceStartIndex", i);
            bundle.putBoolean("showPin", false);
            InterfaceSwitcher interfaceSwitcher = fragment.navigator;
            // Without a navigator the panel is still hidden, but nothing is opened.
            if (interfaceSwitcher != null) {
                interfaceSwitcher.switchInterface(MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE, bundle, true);
            }
        }
    }
}
