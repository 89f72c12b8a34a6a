package com.evritro.widgets.floatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/**
 * A round action button with a normal colour and an indeterminate (busy) state.
 */
public class FloatingActionButton extends AppCompatImageButton {

    private boolean indeterminate;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the button shows that work is going on.
     */
    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        setActivated(indeterminate);
    }

    /**
     * Tints the button with the colour resource.
     */
    public void setColorNormalResId(int colorResId) {
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResId)));
    }
}
