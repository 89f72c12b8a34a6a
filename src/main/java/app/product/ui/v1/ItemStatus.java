/*
 * Lists product item statuses with numeric codes and provides two lookups on a COMPANION
 * singleton. fromCode reads a code-to-status map built once in the static block. fromResourceInfo
 * derives a status from a resource's download state.
 */
package app.product.ui.v1;

import kotlin.collections.MapsKt;

import com.evritro.common.productmanager.ResourceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Product item status.
 */
public enum ItemStatus {
    UNDEFINED                   (0),
    AVAILABLE                   (1),
    INSTALLED_UP_TO_DATE        (2),
    INSTALLED_OLD               (3),
    PROCESSING                  (4),
    PENDING_INSTALL             (5),
    CORRUPTED_DATA              (6),
    DOWNLOADING                 (7),
    ERROR                       (8);


    public final int code;

    ItemStatus(int code) {
        this.code = code;
    }

    public static final Companion COMPANION = new Companion();
    /**
     * Built once when the enum class initializes; the codes are distinct, so each put adds a new
     * entry.
     */
    public static final Map<Integer, ItemStatus> byCode;

    static {
        ItemStatus[] values = values();
        // Capacity is at least 16, so with nine values the map never resizes.
        int capacity = MapsKt.mapCapacity(values.length);
        if (capacity < 16) capacity = 16;

        LinkedHashMap<Integer, ItemStatus> mapping = new LinkedHashMap<>(capacity);

        for (ItemStatus value : values)
            mapping.put(value.code, value);

        byCode = mapping;
    }

    public static final class Companion {

        private Companion() {}

        /**
         * Returns null for a code that has no constant, such as 9 or -1, so callers must handle
         * null.
         */
        public final ItemStatus fromCode(int code) {
            return ItemStatus.byCode.get(code);
        }

        public final ItemStatus fromResourceInfo(ResourceInfo resourceInfo) {
            // A null state, or an ordinal not listed below, yields PROCESSING. The mapping depends
            // on the declared order of the DownloadState constants, so reordering them changes the
            // result.
            DownloadState state = resourceInfo.state;
            if (state != null) {
                // download states are matched by their ordinal
                switch (state.ordinal()) {
                    case 3:
                        return PENDING_INSTALL;

                    case 4:
                        return INSTALLED_UP_TO_DATE;

                    case 5:
                    case 7: {
                        return AVAILABLE;
                    }

                    case 8:
                    case 10:
                    case 11:
                    case 12: {
                        return CORRUPTED_DATA;
                    }
                }
            }

            return PROCESSING;
        }

    }

}
