package app.navigation.ui;

import android.view.View;
import android.widget.FrameLayout;

import b.f.a.a.a.c.f;
import b.f.a.a.a.e.g;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

/**
 * Stores drag and swipe state for one row. Every getter and setter here only stores or returns a
 * value.
 */
public final class DraggableViewHolder<T extends ListItem & StableIdItem> extends ItemViewHolder<T>
        implements g, f {

    public final b.f.a.a.a.c.e swipeState = new b.f.a.a.a.c.e();
    public final b.f.a.a.a.e.f dragState = new b.f.a.a.a.e.f();
    public View dragHandle;
    public boolean dragEnabled = true;
    public FrameLayout container;

    public float leftThreshold = -65536f;
    /**
     * Each limit sits one unit past its threshold: -65537 and 65537.
     */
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
        container = itemLayoutView.findViewById(R.id.container);
    }

    @Override
    public void bind(T item) {
        super.bind(item);
        if (dragHandle != null) {
            // Shown on every bind. DragSortAdapter.S hides it afterwards when drag is disabled.
            dragHandle.setVisibility(View.VISIBLE);
        }
        if (icon != null) {
            // Shown only when showIcon is set, the item is non-null and its resource id is
            // positive. Otherwise it is GONE, so a reused holder never keeps an old icon.
            if (showIcon && item != null && item.getIconResourceId() > 0) {
                setIcon(icon, item.getIconResourceId());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }

        // Reset the pressed look of the container's foreground
        final boolean swipeEnded = (swipeState.a & 2) != 0;
        if (swipeEnded || dragState.a()) {
            // An empty state array drops any pressed or focused look drawn by the foreground.
            container.getForeground().setState(new int[]{});
        }

    }

    @Override
    public void g(int dragState) {
        this.dragState.a = dragState;
    }

    @Override
    public void l(int dragFlags) {
        this.dragFlags = dragFlags;
    }

    @Override
    public void e(float progress) {
        this.dragProgress = progress;
    }

    @Override
    public void a(boolean enabled) {
        this.dragEnabled = enabled;
    }

    @Override
    public View k() {
        return container;
    }

    @Override
    public float i() {
        return leftThreshold;
    }

    @Override
    public float f() {
        return rightThreshold;
    }

    @Override
    public float b() {
        return leftLimit;
    }

    @Override
    public float v() {
        return rightLimit;
    }

    @Override
    public int j() {
        return swipeState.a;
    }

    @Override
    public int d() {
        return swipeFlags;
    }

    @Override
    public float c() {
        return swipeProgress;
    }

    @Override
    public void s(int swipeState) {
        this.swipeState.a = swipeState;
    }

    @Override
    public void r(int swipeFlags) {
        this.swipeFlags = swipeFlags;
    }

    @Override
    public void m(float progress) {
        this.swipeProgress = progress;
    }

    @Override
    public void o(float translationX, float translationY, boolean isCurrentlyActive) {
        // Nothing to do
    }

    @Override
    public boolean p() {
        return dragEnabled;
    }

    @Override
    public int q() {
        return dragState.a;
    }

    @Override
    public int n() {
        return dragFlags;
    }

    @Override
    public float t() {
        return dragProgress;
    }

}
