/*
 * Holds the map overlays' visibility as a bit set and decides whether a panel may be shown.
 * setLayoutVisible sets or clears one PanelType flag and can fire refreshTrigger. canShowLayout
 * checks that all the panel's required bits are set and none of its conflicting bits are. The
 * static helpers use bits of their last int to override one boolean: bit 2 forces exclusive to
 * false and bit 4 forces the refresh on.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evritro.interfaces.NativeSerialCodes;

/**
 * Tracks which map overlays are visible as bit flags from PanelType.flag; changes go through
 * setLayoutVisible.
 */
public final class MapControlsViewModel extends ViewModel {
    /**
     * Observers get null each time a visibility change asks for a refresh. setValue must be called
     * on the main thread.
     */
    public final MutableLiveData<Void> refreshTrigger;

    /**
     * Bit set of PanelType.flag values. It starts at 0, so every panel counts as hidden.
     */
    public int visibilityFlags;

    public MapControlsViewModel() {
        new MutableLiveData<>();
        refreshTrigger = new MutableLiveData<>();
        visibilityFlags = 0;
        new MutableLiveData<>(0);
    }

    public final synchronized boolean isLayoutFlagSet(PanelType viewId) {
        return (viewId.flag & visibilityFlags) != 0;
    }

    /**
     * A panel may show only when every bit of its layoutMask is set and no bit of its conflictMask
     * is. For example, CAMERAS_PREVIEW needs 1|2|128 = 131 and forbids 256|32 = 288, so flags of
     * 131 allow it and flags of 131|256 do not.
     */
    public final boolean canShowLayout(PanelType layoutView, boolean exclusive) {
        int layoutMask = 0;
        int conflictMask = 0;

        switch (layoutView) {
            case CONGESTION_BAR_TOGGLE:
                layoutMask = 1;
                break;
            case CONGESTION_BAR_LIST:
                layoutMask = 1 | 2;
                break;
            case CONGESTION_BAR_DETAIL:
                layoutMask = (1 | 2) | 8;
                // exclusive only matters here, where it also forbids CAMERAS_PREVIEW and REALVIEW.
                if (exclusive) {
                    conflictMask = 128 | 256;
                }
                break;
            case CONGESTION_BAR_OFFSET:
                layoutMask = (1 | 2) | 16;
                break;
            case CAMERAS_PREVIEW:
                layoutMask = 128 | 2 | 1;
                conflictMask = 256 | 32;
                break;
            case ROUTE_CAMERAS:
                layoutMask = 64 | 2 | 1;
                conflictMask = 32 | 128 | 256 | 512 | 2048;
                break;
            case ROUTE_PROGRESS:
                layoutMask = 32;
                conflictMask = 512;
                break;
            case REALVIEW:
                layoutMask = 256;
                break;
            case LANE_ASSISTANT:
                layoutMask = 512;
                break;
            case ALERTER_ANNOUNCER:
                layoutMask = 1024;
                break;
            case TRAFFIC_INFO_UPDATE:
                layoutMask = 2048;
                conflictMask = 512 | 256 | 32;
                break;
            // NONE and CONGESTION_BAR_LIST_COMPRESSED keep both masks at 0, so they always pass
            // unless the expiry check applies.
            default:
                break;
        }

        // When this check is true, layoutMask 0 and an all-ones conflictMask make the result true
        // only while visibilityFlags is 0.
        if (NativeSerialCodes.isExpiredTimebomb()) {
            conflictMask = 0xFFFFFFFF; // Set all bits
            layoutMask = 0;
        }

        return (layoutMask & visibilityFlags) == layoutMask &&
                (conflictMask & visibilityFlags) == 0;
    }

    /**
     * Bit 2 of the last argument forces exclusive to false before delegating.
     */
    public static boolean isPanelVisible(MapControlsViewModel mapControlsViewModel, PanelType layoutView, boolean z, int i2) {
        if ((i2 & 2) != 0) {
            z = false;
        }
        return mapControlsViewModel.canShowLayout(layoutView, z);
    }

    /**
     * Sets or clears only this panel's bit and leaves the others untouched. The refresh fires even
     * when the bit did not change.
     */
    public final synchronized void setLayoutVisible(PanelType layoutView, boolean z, boolean z2) {
        if (z) {
            this.visibilityFlags |= layoutView.flag;
        } else {
            this.visibilityFlags &= ~layoutView.flag;
        }
        if (z2) {
            this.refreshTrigger.setValue(null);
        }
    }

    public static void setPanelVisible(MapControlsViewModel mapControlsViewModel,
                                               PanelType layoutView,
                                               boolean z,
                                               boolean z2,
                                               int i2) {
        // Bit 4 of the last argument forces the refresh on.
        if ((i2 & 4) != 0) {
            z2 = true;
        }
        mapControlsViewModel.setLayoutVisible(layoutView, z, z2);
    }

    /**
     * Each flag is a distinct power of two and NONE is 0, so flags combine with | without
     * overlapping.
     */
    public enum PanelType {
        NONE(0),
        CONGESTION_BAR_TOGGLE(1),
        CONGESTION_BAR_LIST(2),
        CONGESTION_BAR_LIST_COMPRESSED(4),
        CONGESTION_BAR_DETAIL(8),
        CONGESTION_BAR_OFFSET(16),
        ROUTE_PROGRESS(32),
        ROUTE_CAMERAS(64),
        CAMERAS_PREVIEW(128),
        REALVIEW(256),
        LANE_ASSISTANT(512),
        ALERTER_ANNOUNCER(1024),
        TRAFFIC_INFO_UPDATE(2048);

        public final int flag;

        PanelType(int flag) {
            this.flag = flag;
        }
    }
}
