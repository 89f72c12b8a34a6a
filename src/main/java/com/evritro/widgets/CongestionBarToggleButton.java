package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatToggleButton;

/**
 * The toggle button of the speed part of the congestion bar overlay.
 */
public class CongestionBarToggleButton extends AppCompatToggleButton {

    public CongestionBarToggleButton(Context context) {
        super(context);
    }

    public CongestionBarToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
