package app.navigation.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import b.f.a.a.a.c.f;
import b.f.a.a.a.e.g;

import com.evritro.common.WaypointItem;
import com.evritro.navigation.huawei.R;

/**
 * Row view for one waypoint. Holds the drag and swipe state values and offsets that the adapter
 * reads when binding.
 */
public class WaypointViewHolder2 extends AddressViewHolder<WaypointItem> implements g, f {
    public FrameLayout container;
    public int dragPosition = 0;
    public float dragOffsetX;
    public float dragOffsetY;
    public int swipeAction = 0;
    public boolean swipeEnabledFlag = true;
    public View dragHandle;
    public b.f.a.a.a.c.e dragState = new b.f.a.a.a.c.e();
    public TextView iconOverlay;
    /**
     * Limits are ±65536 horizontally and ±65537 vertically. b() and v() return the vertical pair,
     * and i() and f() the horizontal pair.
     */
    public float minTranslation = -65536.0f;
    public float minTranslationY = -65537.0f;
    public float maxTranslation = 65536.0f;
    public float maxTranslationY = 65537.0f;
    public b.f.a.a.a.e.f swipeState = new b.f.a.a.a.e.f();

    @Override
    public void bind(WaypointItem item) {
        super.bind(item);
        // Values 4, 0 and 8 are View.INVISIBLE, VISIBLE and GONE. The handle keeps its space but
        // is hidden for type 1 or reached items.
        int i = 4;
        if (this.dragHandle != null) {
            View view = this.dragHandle;
            if (item.type != 1 && !item.reached) {
                i = 0;
            }
            view.setVisibility(i);
        }
        // The numbered badge is shown only for middle waypoints that have an id and a sequence
        // above 0. The adapter sets sequence before bind.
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
                // Other rows show the item's own icon only when showIcon is set and a resource id
                // exists. Otherwise the icon is removed from the layout.
                if (!this.showIcon || item.getIconResourceId() <= 0) {
                    this.icon.setVisibility(8);
                } else {
                    setIcon(this.icon, item.getIconResourceId());
                    this.icon.setVisibility(0);
                }
            }
        }
        // When drag state bit 2 is set or swipeState.a() is true, the foreground's drawable state
        // is emptied.
        if (((this.dragState.a & 2) != 0) || this.swipeState.a()) {
            this.container.getForeground().setState(new int[0]);
        }
    }

    @Override
    public View k() {
        return this.container;
    }

    @Override
    public void r(int pos) {
        this.dragPosition = pos;
    }

    @Override
    public void g(int swipeState) {
        this.swipeState.a = swipeState;
    }

    @Override
    public void s(int dragState) {
        this.dragState.a = dragState;
    }

    @Override
    public void l(int action) {
        this.swipeAction = action;
    }

    @Override
    public int d() {
        return this.dragPosition;
    }

    @Override
    public int j() {
        return this.dragState.a;
    }

    @Override
    public int n() {
        return this.swipeAction;
    }

    @Override
    public int q() {
        return swipeState.a;
    }

    @Override
    public void a(boolean isEnabled) {
        this.swipeEnabledFlag = isEnabled;
    }

    @Override
    public float c() {
        return this.dragOffsetX;
    }

    @Override
    public float t() {
        return this.dragOffsetY;
    }

    @Override
    public void m(float offset) {
        this.dragOffsetX = offset;
    }

    @Override
    public void e(float offsetY) {
        this.dragOffsetY = offsetY;
    }

    @Override
    public float b() {
        return minTranslationY;
    }

    @Override
    public float f() {
        return maxTranslation;
    }

    @Override
    public float i() {
        return minTranslation;
    }

    @Override
    public float v() {
        return maxTranslationY;
    }

    @Override
    public boolean p() {
        return swipeEnabledFlag;
    }

    @Override
    public void o(float dx, float dy, boolean changeDirection) {
    }

    public WaypointViewHolder2(View itemView) {
        super(itemView);
        // Every item layout must have a container that is a FrameLayout. The drag handle, icon
        // overlay and icon may be missing, and bind checks for them.
        container = (FrameLayout) itemView.findViewById(R.id.container);
        dragHandle = itemView.findViewById(R.id.drag_handle);
        iconOverlay = (TextView) itemView.findViewById(R.id.icon_overlay);
    }
}
