/*
 * Draws the theme's list divider between recycler items, either below each item or to its right.
 * getItemOffsets reserves the divider's intrinsic size next to every child, and onDraw paints the
 * drawable into that gap. Both must therefore take the same orientation branch.
 */
package app.navigation.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public Drawable divider;
    // 0 = horizontal, 1 = vertical
    public int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Takes the divider from the listDivider attribute of the context's theme; the TypedArray
        // is recycled right after the read.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // Only 0 and 1 are accepted; any other value throws after the drawable has already been
        // read.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.orientation == 1) {
            // Orientation 1 reserves a gap under each item as tall as the divider.
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (this.orientation == 0) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bar starts at the child's right edge plus its right margin. A right edge of
                // 200 and a margin of 8 with a 2 px wide divider give bounds 208 to 210, spanning
                // the parent's padded height.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + this.divider.getIntrinsicWidth();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }
        } else {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same as above turned sideways: a child bottom of 300 with margin 0 and a 1 px
                // divider fills 300 to 301 across the padded width.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + this.divider.getIntrinsicHeight();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }
        }
    }
}
