/*
 * Row holder that keeps the per-row state the advrecyclerview drag and swipe library reads and
 * writes: state flags, the after-swipe reaction, slide amounts and maximum swipe amounts. Most
 * interface methods just store or return a field. bind adds the drag handle, an optional icon and
 * a reset of the container's foreground.
 */
package app.navigation.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemState;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemViewHolder;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

public final class DraggableViewHolder<T extends ListItem & StableIdItem> extends ItemViewHolder<T>
        implements SwipeableItemViewHolder, DraggableItemViewHolder {

    /**
     * swipeState holds the drag state and dragState holds the swipe state; getDragState,
     * getSwipeState and the flag accessors below all follow this pairing.
     */
    public final DraggableItemState swipeState = new DraggableItemState();
    public final SwipeableItemState dragState = new SwipeableItemState();
    public View dragHandle;
    public boolean dragEnabled = true;
    public FrameLayout container;

    /**
     * Default maximum swipe amounts; the library can replace each one through the setters below.
     */
    public float leftThreshold = -65536f;
    public float leftLimit = -65536f - 1f;
    public float rightThreshold = 65536f;
    public float rightLimit = 65536f + 1f;
    public int swipeFlags;
    public float swipeProgress;
    public int dragFlags;
    public float dragProgress;

    public DraggableViewHolder(View itemLayoutView) {
        super(itemLayoutView);

        dragHandle = itemLayoutView.findViewById(R.id.drag_handle);
        // The foreground reset in bind dereferences container, so item layouts need a view with
        // this id.
        container = itemLayoutView.findViewById(R.id.container);
    }

    @Override
    public void bind(T item) {
        super.bind(item);
        if (dragHandle != null) {
            // Shown on every bind. DragSortAdapter.onBindViewHolder hides it afterwards when drag is disabled.
            dragHandle.setVisibility(View.VISIBLE);
        }
        if (icon != null) {
            // The icon shows only when showIcon is set and the item has a positive resource id;
            // otherwise it is removed from layout.
            if (showIcon && item != null && item.getIconResourceId() > 0) {
                setIcon(icon, item.getIconResourceId());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }

        // Reset the pressed look of the container's foreground
        final boolean swipeEnded = (swipeState.getFlags() & 2) != 0;
        // Runs when bit 2 of swipeState's flags is set or while dragState reports active; the
        // empty state array clears pressed and focused drawables.
        if (swipeEnded || dragState.isActive()) {
            container.getForeground().setState(new int[]{});
        }

    }

    @Override
    public void setSwipeStateFlags(int dragState) {
        // Swipe flags go into dragState, matching getSwipeStateFlags.
        this.dragState.setFlags(dragState);
    }

    @Override
    public void setAfterSwipeReaction(int dragFlags) {
        this.dragFlags = dragFlags;
    }

    @Override
    public void setSwipeItemVerticalSlideAmount(float progress) {
        this.dragProgress = progress;
    }

    @Override
    public void setProportionalSwipeAmountModeEnabled(boolean enabled) {
        // This dragEnabled field also serves as the proportional swipe mode flag and is separate
        // from the adapter's dragEnabled.
        this.dragEnabled = enabled;
    }

    @Override
    public View getSwipeableContainerView() {
        return container;
    }

    @Override
    public float getMaxLeftSwipeAmount() {
        return leftThreshold;
    }

    @Override
    public float getMaxRightSwipeAmount() {
        return rightThreshold;
    }

    @Override
    public float getMaxUpSwipeAmount() {
        // The up and down maxima are kept in leftLimit and rightLimit.
        return leftLimit;
    }

    @Override
    public float getMaxDownSwipeAmount() {
        return rightLimit;
    }

    @Override
    public int getDragStateFlags() {
        // Drag flags come from swipeState, the DraggableItemState.
        return swipeState.getFlags();
    }

    @Override
    public int getSwipeResult() {
        // The swipe result stored by setSwipeResult is kept in swipeFlags, apart from both state
        // objects.
        return swipeFlags;
    }

    @Override
    public float getSwipeItemHorizontalSlideAmount() {
        return swipeProgress;
    }

    @Override
    public void setDragStateFlags(int swipeState) {
        this.swipeState.setFlags(swipeState);
    }

    @Override
    public void setSwipeResult(int swipeFlags) {
        this.swipeFlags = swipeFlags;
    }

    @Override
    public void setSwipeItemHorizontalSlideAmount(float progress) {
        this.swipeProgress = progress;
    }

    @Override
    public void onSlideAmountUpdated(float translationX, float translationY, boolean isCurrentlyActive) {
        // Nothing to do
    }

    @Override
    public boolean isProportionalSwipeAmountModeEnabled() {
        return dragEnabled;
    }

    @Override
    public int getSwipeStateFlags() {
        return dragState.getFlags();
    }

    @Override
    public int getAfterSwipeReaction() {
        // The after-swipe reaction is kept in dragFlags.
        return dragFlags;
    }

    @Override
    public float getSwipeItemVerticalSlideAmount() {
        return dragProgress;
    }

    @Override
    public SwipeableItemState getSwipeState() {
        return dragState;
    }

    @Override
    public DraggableItemState getDragState() {
        return swipeState;
    }

    @Override
    public void setMaxLeftSwipeAmount(float amount) {
        leftThreshold = amount;
    }

    @Override
    public void setMaxUpSwipeAmount(float amount) {
        leftLimit = amount;
    }

    @Override
    public void setMaxRightSwipeAmount(float amount) {
        rightThreshold = amount;
    }

    @Override
    public void setMaxDownSwipeAmount(float amount) {
        rightLimit = amount;
    }

}
