package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button that only shows the checked state of its list row: it takes no clicks or
 * focus, so the row receives them.
 */
public class InertRadioButton extends AppCompatRadioButton {

    public InertRadioButton(Context context) {
        this(context, null);
    }

    public InertRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }
}
