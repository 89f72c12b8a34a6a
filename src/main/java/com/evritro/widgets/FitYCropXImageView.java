/*
 * Each time the view's frame is set, builds an image matrix from the drawable's intrinsic size and
 * the new frame, then lets ImageView lay out as usual; the matrix only takes effect because the
 * scale type is MATRIX.
 */
package com.evritro.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that scales its image to the view's height and crops the sides, keeping the
 * image centred horizontally.
 */
public class FitYCropXImageView extends AppCompatImageView {

    public FitYCropXImageView(Context context) {
        this(context, null);
    }

    public FitYCropXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicHeight() > 0) {
            float scale = (float) (b - t) / drawable.getIntrinsicHeight();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Example: a 300×100 frame and a 200×50 drawable give scale 2, a scaled width of 400
            // and a shift of (300 − 400) / 2 = −50, cutting 50 px from each side.
            matrix.postTranslate(((r - l) - drawable.getIntrinsicWidth() * scale) / 2f, 0f);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
