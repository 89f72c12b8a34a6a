/*
 * Wraps named ListItems in StableListItems, hands the list to a DragSortAdapter and calls its move
 * and swipe callbacks directly, with no RecyclerView attached. The order is read back as the names
 * joined into one string. Because the assertions read the caller's list, not the adapter, the
 * adapter is expected to change that same list in place.
 */
package app.navigation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evritro.common.StableListItem;
import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Waypoint rows are reordered by dragging and removed by swiping (FragmentDraggableSwipeableRecyclerView). */
@RunWith(RobolectricTestRunner.class)
public class DragSortAdapterTest {

    private static List<StableListItem> items(String... names) {
        List<StableListItem> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Each name becomes one item's description name, which names() joins back in list
            // order.
            list.add(new StableListItem(new ListItem(i, new ListItem.Description(names[i]))));
        }
        return list;
    }

    private static String names(List<StableListItem> list) {
        StringBuilder text = new StringBuilder();
        for (StableListItem item : list) text.append(item.description.name);
        return text.toString();
    }

    @Test
    public void draggingMovesTheItemInTheList() {
        List<StableListItem> list = items("a", "b", "c", "d");
        DragSortAdapter<StableListItem, DraggableViewHolder<StableListItem>> adapter =
                new DragSortAdapter<>(list, R.layout.waypoint_list_item);
        // Moving from 1 to 3 takes b out and inserts it at index 3: a b c d becomes a c d b.
        adapter.onMoveItem(1, 3);
        assertEquals("acdb", names(list));
        // Moving from 3 to 0 takes b from the end to the front: a c d b becomes b a c d.
        adapter.onMoveItem(3, 0);
        assertEquals("bacd", names(list));
    }

    @Test
    public void swipingAwayRemovesTheItemAndTellsTheListener() {
        List<StableListItem> list = items("a", "b", "c");
        DragSortAdapter<StableListItem, DraggableViewHolder<StableListItem>> adapter =
                new DragSortAdapter<>(list, R.layout.waypoint_list_item);
        List<Object> removed = new ArrayList<>();
        // Records the item and its position in that order, so removed.get(0) is the item and
        // removed.get(1) the position.
        adapter.removeListener = (item, position) -> { removed.add(item); removed.add(position); };
        StableListItem b = list.get(1);
        // A null holder is passed since no views are bound; the call returns the action that is
        // then performed.
        SwipeResultAction action = adapter.onSwipeItem(null, 1, 2);
        action.performAction();
        assertEquals("ac", names(list));
        assertSame(b, removed.get(0));
        // The listener gets the removed item itself and the index it had before removal, 1.
        assertEquals(1, removed.get(1));
    }
}
