/*
 * Shows either the car position marker or a "+ distance" label. setOffset swaps their visibility
 * according to whether the offset is positive.
 */
package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.Locale;

public class CongestionBarOffsetView extends RelativeLayout {

    public LayoutInflater layoutInflater;

    public View carPosition;

    public TextView offsetText;

    public CongestionBarOffsetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutInflater.inflate(R.layout.congestion_bar_route_offset, this);
        this.offsetText = (TextView) findViewById(R.id.congestion_offset_text);
        this.carPosition = this.findViewById(R.id.car_position);
    }

    public void setOffset(int navigationOffset) {
        // A zero or negative offset shows the car marker and clears and hides the text.
        if (navigationOffset > 0) {
            this.carPosition.setVisibility(View.GONE);
            // Builds "+ " followed by the formatted distance, using the default locale.
            this.offsetText.setText(
                    String.format(Locale.getDefault(), "+ %s",
                            NativeInterface.formatDistance(navigationOffset * 100 * 100)));
            this.offsetText.setVisibility(View.VISIBLE);
        } else {
            this.offsetText.setText("");
            this.offsetText.setVisibility(View.GONE);
            this.carPosition.setVisibility(View.VISIBLE);
        }
    }
}
