/*
 * Groups a left and a right RelativeLayout so both travel as one value.
 */
package app.databinding;

import android.widget.RelativeLayout;

public final class PairLayouts {
    public final RelativeLayout leftLayout;
    public final RelativeLayout rightLayout;

    public PairLayouts(RelativeLayout leftLayout, RelativeLayout rightLayout) {
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }
}
