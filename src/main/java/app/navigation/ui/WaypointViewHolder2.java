/*
 * Row holder for waypoint items that shows an item and stores the per-row state read and written
 * through the swipe and drag holder accessors. bind shows the drag handle only for movable rows
 * and chooses between a numbered waypoint badge and the item's own icon. WaypointListAdapter reads
 * dragState, swipeState, container and dragHandle for backgrounds and drag hit tests.
 */
package app.navigation.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemState;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemViewHolder;

import com.evritro.common.WaypointItem;
import com.evritro.navigation.huawei.R;

public class WaypointViewHolder2 extends AddressViewHolder<WaypointItem> implements SwipeableItemViewHolder, DraggableItemViewHolder {
    /**
     * This is the swipeable view and the target of background changes. bind and the adapter use it
     * without null checks.
     */
    public FrameLayout container;
    /**
     * Holds the swipe result stored by setSwipeResult and returned by getSwipeResult.
     */
    public int dragPosition = 0;
    /**
     * Horizontal slide amount stored for the swipe accessors; the adapter resets it to 0 on every
     * bind.
     */
    public float dragOffsetX;
    public float dragOffsetY;
    /**
     * After-swipe reaction stored by setAfterSwipeReaction.
     */
    public int swipeAction = 0;
    /**
     * Proportional swipe amount mode flag; it is true until the setter changes it.
     */
    public boolean swipeEnabledFlag = true;
    public View dragHandle;
    public DraggableItemState dragState = new DraggableItemState();
    public TextView iconOverlay;
    /**
     * Limits are ±65536 horizontally and ±65537 vertically. the up and down amounts are the vertical
     * pair, and the left and right amounts the horizontal pair.
     */
    public float minTranslation = -65536.0f;
    public float minTranslationY = -65537.0f;
    public float maxTranslation = 65536.0f;
    public float maxTranslationY = 65537.0f;
    public SwipeableItemState swipeState = new SwipeableItemState();

    @Override
    public void bind(WaypointItem item) {
        super.bind(item);
        // i starts as View.INVISIBLE (4). It becomes VISIBLE (0) only for rows that are neither
        // type 1 nor reached, the same rows onCheckCanStartDrag lets drag.
        int i = 4;
        if (this.dragHandle != null) {
            View view = this.dragHandle;
            if (item.type != 1 && !item.reached) {
                i = 0;
            }
            view.setVisibility(i);
        }
        // A type 0 row with a positive id and sequence shows its position as a number over the
        // waypoint badge. For example, the row at position 2 shows 2.
        if (item.type == 0 && item.sequence > 0 && item.id > 0) {
            if (this.iconOverlay != null) {
                this.iconOverlay.setText(String.valueOf(item.sequence));
            }
            if (this.icon != null) {
                setIcon(this.icon, R.drawable.skin_waypoints_wp_number);
                this.icon.setVisibility(0);
            }
        } else {
            if (this.iconOverlay != null) {
                this.iconOverlay.setText("");
            }
            if (this.icon != null) {
                // The icon is hidden with GONE (8) unless showIcon is set and the item has a
                // positive icon resource.
                if (!this.showIcon || item.getIconResourceId() <= 0) {
                    this.icon.setVisibility(8);
                } else {
                    setIcon(this.icon, item.getIconResourceId());
                    this.icon.setVisibility(0);
                }
            }
        }
        // When drag state bit 2 is set or the swipe state is active, the foreground's drawable state
        // is emptied.
        if (((this.dragState.getFlags() & 2) != 0) || this.swipeState.isActive()) {
            // When this branch runs, container must have a foreground drawable.
            this.container.getForeground().setState(new int[0]);
        }
    }

    @Override
    public View getSwipeableContainerView() {
        return this.container;
    }

    @Override
    public void setSwipeResult(int pos) {
        // This stores the swipe result, despite the field's name.
        this.dragPosition = pos;
    }

    @Override
    public void setSwipeStateFlags(int swipeState) {
        this.swipeState.setFlags(swipeState);
    }

    @Override
    public void setDragStateFlags(int dragState) {
        this.dragState.setFlags(dragState);
    }

    @Override
    public void setAfterSwipeReaction(int action) {
        this.swipeAction = action;
    }

    @Override
    public int getSwipeResult() {
        return this.dragPosition;
    }

    @Override
    public int getDragStateFlags() {
        return this.dragState.getFlags();
    }

    @Override
    public int getAfterSwipeReaction() {
        return this.swipeAction;
    }

    @Override
    public int getSwipeStateFlags() {
        return swipeState.getFlags();
    }

    @Override
    public void setProportionalSwipeAmountModeEnabled(boolean isEnabled) {
        this.swipeEnabledFlag = isEnabled;
    }

    /**
     * Slide amounts are kept exactly as the setters give them; no method here computes a value.
     */
    @Override
    public float getSwipeItemHorizontalSlideAmount() {
        return this.dragOffsetX;
    }

    @Override
    public float getSwipeItemVerticalSlideAmount() {
        return this.dragOffsetY;
    }

    @Override
    public void setSwipeItemHorizontalSlideAmount(float offset) {
        this.dragOffsetX = offset;
    }

    @Override
    public void setSwipeItemVerticalSlideAmount(float offsetY) {
        this.dragOffsetY = offsetY;
    }

    @Override
    public float getMaxUpSwipeAmount() {
        // The up and left limits return the stored negative bounds; down and right return the
        // positive ones. Each setter below replaces what its matching getter returns.
        return minTranslationY;
    }

    @Override
    public float getMaxRightSwipeAmount() {
        return maxTranslation;
    }

    @Override
    public float getMaxLeftSwipeAmount() {
        return minTranslation;
    }

    @Override
    public float getMaxDownSwipeAmount() {
        return maxTranslationY;
    }

    @Override
    public boolean isProportionalSwipeAmountModeEnabled() {
        return swipeEnabledFlag;
    }

    @Override
    public void onSlideAmountUpdated(float dx, float dy, boolean changeDirection) {
    }

    @Override
    public SwipeableItemState getSwipeState() {
        return swipeState;
    }

    @Override
    public DraggableItemState getDragState() {
        return dragState;
    }

    @Override
    public void setMaxLeftSwipeAmount(float amount) {
        minTranslation = amount;
    }

    @Override
    public void setMaxUpSwipeAmount(float amount) {
        minTranslationY = amount;
    }

    @Override
    public void setMaxRightSwipeAmount(float amount) {
        maxTranslation = amount;
    }

    @Override
    public void setMaxDownSwipeAmount(float amount) {
        maxTranslationY = amount;
    }

    public WaypointViewHolder2(View itemView) {
        super(itemView);
        // container must be a FrameLayout in the layout. dragHandle, iconOverlay and the icon may
        // be absent, since bind checks each for null.
        container = (FrameLayout) itemView.findViewById(R.id.container);
        dragHandle = itemView.findViewById(R.id.drag_handle);
        iconOverlay = (TextView) itemView.findViewById(R.id.icon_overlay);
    }
}
