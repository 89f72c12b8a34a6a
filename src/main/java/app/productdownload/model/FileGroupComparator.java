/*
 * Orders file-group items in ascending order of their group's value; the subtraction gives
 * negative, zero or positive, e.g. 1 against 3 gives -2.
 */
package app.productdownload.model;

import com.evritro.common.productmanager.ProductBundleFileGroupListItem;

import java.util.Comparator;

public final class FileGroupComparator<T> implements Comparator {
    public static final FileGroupComparator INSTANCE = new FileGroupComparator();

    @Override
    public int compare(Object t, Object t2) {
        return ((ProductBundleFileGroupListItem) t).productFileGroup.value - ((ProductBundleFileGroupListItem) t2).productFileGroup.value;
    }
}
