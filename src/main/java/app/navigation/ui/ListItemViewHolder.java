package app.navigation.ui;

import android.view.View;
import android.widget.FrameLayout;

import b.f.a.a.a.e.f;
import b.f.a.a.a.e.g;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.navigation.huawei.R;

/**
 * List row holder that keeps ripple position, bounds, alpha, list position and enabled flag in
 * plain fields for the g interface. Each override below only reads or writes one of these fields.
 */
public class ListItemViewHolder<T extends ListItem & StableIdItem> extends ShowInMapListener<T> implements g {

    public FrameLayout container;

    public f rippleState = new f();

    public float rippleX;

    public float rippleY;

    public int alpha = 0;
    public int position = 0;

    public boolean enabled = true;

    /**
     * The default bounds span about ±65536 on each axis, with y one unit wider than x.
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
        super.bind(item);

        // A non-empty target address replaces the second line set by super.bind. An empty address
        // leaves that line as super.bind left it.
        if (item instanceof TargetItem && secondCaption != null) {
            TargetItem targetItem = (TargetItem)item;
            if (!targetItem.address.toString().isEmpty()) {
                secondCaption.setText(targetItem.address.toString());
                secondCaption.setVisibility(View.VISIBLE);
            }
        }

        if (rippleState.a()) {
            // Reset the foreground drawable's state
            if (container != null)
                container.getForeground().setState(new int[0]);
        }
    }

    @Override
    public float c() {
        return rippleX;
    }

    @Override
    public void o(float x, float y, boolean cancelIfFullyAnimated) {

    }

    @Override
    public int q() {
        return rippleState.a;
    }

    @Override
    public void g(int state) {
        rippleState.a = state;
    }

    @Override
    public void m(float x) {
        this.rippleX = x;
    }

    @Override
    public float t() {
        return rippleY;
    }

    @Override
    public void e(float y) {
        this.rippleY = y;
    }

    @Override
    public float i() {
        return minX;
    }

    @Override
    public float b() {
        return minY;
    }

    @Override
    public float f() {
        return maxX;
    }

    @Override
    public float v() {
        return maxY;
    }

    @Override
    public View k() {
        return container;
    }

    @Override
    public boolean p() {
        return enabled;
    }

    @Override
    public int d() {
        return alpha;
    }

    @Override
    public void r(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int n() {
        return position;
    }

    @Override
    public void l(int position) {
        this.position = position;
    }

    @Override
    public void a(boolean value) {
        enabled = value;
    }
}
