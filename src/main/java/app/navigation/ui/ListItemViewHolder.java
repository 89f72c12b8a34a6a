/*
 * Binds a list item into a swipeable row and keeps all swipe bookkeeping in public fields. Binding
 * delegates to the base holder first, then shows a TargetItem's non-empty address in
 * secondCaption. The swipe framework can push values through the setters and read them back
 * through the matching getters, and each pair round-trips one field. bind reads the shared
 * SwipeableItemState to reset the container's foreground state while a swipe is active.
 */
package app.navigation.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemState;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemViewHolder;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.navigation.huawei.R;

/**
 * List row holder that keeps ripple position, bounds, alpha, list position and enabled flag in
 * plain fields for SwipeableItemViewHolder. Each override below only reads or writes one of these fields.
 */
public class ListItemViewHolder<T extends ListItem & StableIdItem> extends ItemViewHolder<T> implements SwipeableItemViewHolder {

    /**
     * Returned as the swipeable container view; it is null if the row layout has no view with the
     * container id, and bind then skips the foreground reset.
     */
    public FrameLayout container;

    /**
     * Single flags object behind getSwipeStateFlags, setSwipeStateFlags and getSwipeState, and the
     * one bind checks with isActive.
     */
    public SwipeableItemState rippleState = new SwipeableItemState();

    public float rippleX;

    public float rippleY;

    /**
     * alpha stores the swipe result code and position stores the after-swipe reaction code; both
     * start at 0 until the setters change them.
     */
    public int alpha = 0;
    public int position = 0;

    /**
     * Reported as the proportional swipe amount mode flag, true until
     * setProportionalSwipeAmountModeEnabled changes it.
     */
    public boolean enabled = true;

    /**
     * Limits returned by the four max swipe getters; left and up start negative, right and down
     * positive, until the setters replace them.
     */
    public float minX = -65536f;
    public float minY = -65537f;
    public float maxX = 65536f;
    public float maxY = 65537f;

    public ListItemViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
    }

    @Override
    public void bind(T item) {
        // The base binding runs first, so the TargetItem address below overrides whatever it put
        // into secondCaption; an empty address leaves that caption as the base left it.
        super.bind(item);

        if (item instanceof TargetItem && secondCaption != null) {
            TargetItem targetItem = (TargetItem)item;
            if (!targetItem.address.toString().isEmpty()) {
                secondCaption.setText(targetItem.address.toString());
                secondCaption.setVisibility(View.VISIBLE);
            }
        }

        // An empty state array drops pressed or focused states from the foreground of a rebound
        // row; this assumes the container has a foreground drawable.
        if (rippleState.isActive()) {
            // Reset the foreground drawable's state
            if (container != null)
                container.getForeground().setState(new int[0]);
        }
    }

    @Override
    public float getSwipeItemHorizontalSlideAmount() {
        return rippleX;
    }

    /**
     * Left empty, so slide amounts change only through the two setSwipeItem slide amount setters.
     */
    @Override
    public void onSlideAmountUpdated(float x, float y, boolean cancelIfFullyAnimated) {

    }

    @Override
    public int getSwipeStateFlags() {
        return rippleState.getFlags();
    }

    @Override
    public void setSwipeStateFlags(int state) {
        rippleState.setFlags(state);
    }

    @Override
    public void setSwipeItemHorizontalSlideAmount(float x) {
        this.rippleX = x;
    }

    @Override
    public float getSwipeItemVerticalSlideAmount() {
        return rippleY;
    }

    @Override
    public void setSwipeItemVerticalSlideAmount(float y) {
        this.rippleY = y;
    }

    @Override
    public float getMaxLeftSwipeAmount() {
        return minX;
    }

    @Override
    public float getMaxUpSwipeAmount() {
        return minY;
    }

    @Override
    public float getMaxRightSwipeAmount() {
        return maxX;
    }

    @Override
    public float getMaxDownSwipeAmount() {
        return maxY;
    }

    @Override
    public View getSwipeableContainerView() {
        return container;
    }

    @Override
    public boolean isProportionalSwipeAmountModeEnabled() {
        return enabled;
    }

    @Override
    public int getSwipeResult() {
        return alpha;
    }

    @Override
    public void setSwipeResult(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAfterSwipeReaction() {
        return position;
    }

    @Override
    public void setAfterSwipeReaction(int position) {
        this.position = position;
    }

    @Override
    public void setProportionalSwipeAmountModeEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public SwipeableItemState getSwipeState() {
        return rippleState;
    }

    @Override
    public void setMaxLeftSwipeAmount(float amount) {
        minX = amount;
    }

    @Override
    public void setMaxUpSwipeAmount(float amount) {
        minY = amount;
    }

    @Override
    public void setMaxRightSwipeAmount(float amount) {
        maxX = amount;
    }

    @Override
    public void setMaxDownSwipeAmount(float amount) {
        maxY = amount;
    }
}
