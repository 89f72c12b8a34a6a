package app.congestion.ui;

import com.evritro.common.CongestionTargetItem;

import java.util.Comparator;

/**
 * Orders congestion targets by feature class, returning 0 for equal classes.
 */
public final class TargetOrderComparator<T> implements Comparator {
    public static final TargetOrderComparator INSTANCE = new TargetOrderComparator();

    // Ranks both items' feature classes and compares the ranks
    @Override
    public int compare(Object a, Object b) {
        CongestionTargetItem it1 = (CongestionTargetItem) a;
        CongestionTargetItem it2 = (CongestionTargetItem) b;
        int vType = it1.featureClass;
        int v2Type = it2.featureClass;

        // Example: compare(class 5, class 11010) gives -100; compare(class 5, class 9097) gives
        // -80; reversed pairs give the opposite sign; two other classes give 0.
        return (vType == 9097 ? 80 : (vType == 11010 ? 100 : 0))
                - (v2Type == 9097 ? 80 : (v2Type == 11010 ? 100 : 0));
    }
}
