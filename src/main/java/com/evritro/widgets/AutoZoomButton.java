/*
 * Compound view that inflates the auto-zoom button layout and picks its background selector from
 * the theme. It uses the night selector unless the native config value themeTime equals "day".
 */
package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class AutoZoomButton extends RelativeLayout {
    public View zoomButton;

    public AutoZoomButton(final Context context, final AttributeSet set) {
        super(context, set);
        final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
        int layout = R.layout.map_autozoom_button;
        layoutInflater.inflate(layout, this);
        this.zoomButton = this.findViewById(R.id.button);
        this.updateThemeBackground();
    }
    
    public void updateThemeBackground() {
        boolean z;
        // In the layout editor the native config lookup is skipped, and the day selector is shown.
        if (!this.isInEditMode()) {
            // Any value other than exactly "day" selects the night selector.
            z = (NativeInterface.getConfigValueS("themeTime").equals("day")) ? (false) : (true);
        } else {
            z = false;
        }
        this.zoomButton.setBackgroundResource(z ? R.drawable.zoom_selector_night : R.drawable.zoom_selector_day);
    }
}
