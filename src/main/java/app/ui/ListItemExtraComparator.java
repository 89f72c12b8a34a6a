/*
 * Orders list items by the extra string of their description, read as a long, through a single
 * shared comparator instance.
 */
package app.ui;

import com.evritro.common.model.ListItem;

import java.util.Comparator;

public final class ListItemExtraComparator implements Comparator {
    public static final ListItemExtraComparator instance = new ListItemExtraComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        ListItem listItem = (ListItem) obj;
        ListItem listItem2 = (ListItem) obj2;
        try {
            return Long.compare(Long.parseLong(listItem.description.extra), Long.parseLong(listItem2.description.extra));
        } catch (NumberFormatException ignored) {
            // When either value fails to parse, numeric values sort first and two non-numeric
            // values count as equal; a null extra also counts as non-numeric. For example, "5"
            // against "abc" gives Boolean.compare(false, true) = -1.
            return Boolean.compare(!isNumeric(listItem), !isNumeric(listItem2));
        }
    }

    private static boolean isNumeric(ListItem listItem) {
        try {
            Long.parseLong(listItem.description.extra);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
