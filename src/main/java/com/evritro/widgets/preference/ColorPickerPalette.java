package com.evritro.widgets.preference;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evritro.navigation.huawei.R;

/**
 * Palette of round color swatches for the color picker dialog. Tapping a swatch checks it and
 * reports its color to the listener.
 */
public class ColorPickerPalette extends GridLayout {

    /**
     * Receives the color of the tapped swatch.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public OnColorSelectedListener onColorSelectedListener = null;

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(5);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
    }

    /**
     * Shows one swatch per color; the swatch equal to selectedColor is checked. Null colors show
     * an empty palette.
     */
    public void setColors(final int[] colors, int selectedColor) {
        removeAllViews();
        if (colors == null)
            return;

        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (final int color : colors) {
            ImageView swatch = new ImageView(getContext());
            Drawable oval = ContextCompat.getDrawable(getContext(), R.drawable.white_oval);
            if (oval != null) {
                oval = oval.mutate();
                oval.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                swatch.setBackground(oval);
            }
            swatch.setScaleType(ImageView.ScaleType.CENTER);
            if (color == selectedColor)
                swatch.setImageResource(R.drawable.ic_check);

            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setColors(colors, color);
                    if (onColorSelectedListener != null)
                        onColorSelectedListener.onColorSelected(color);
                }
            });

            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            addView(swatch, params);
        }
    }
}
