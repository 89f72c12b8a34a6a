/*
 * Row view for one congestion target. The constructor inflates icon and caption views, and
 * setTarget then fills them from a CongestionTargetItem. The distance caption shows the target's
 * distanceOnRoute minus distanceOffset, formatted by NativeInterface. Captions that would be empty
 * or negative are hidden with GONE.
 */
package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.install.AppContextHolder;

import com.evritro.common.CongestionTargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class CongestionBarItemDetail extends LinearLayout {

    public Context context;

    public LayoutInflater layoutInflater;

    public ImageView icon;

    public TextView caption;

    public TextView secondCaption;

    public TextView extraCaption;

    /**
     * Subtracted from each target's distanceOnRoute in setTarget, so it must be set before
     * setTarget is called.
     */
    public int distanceOffset = 0;

    public CongestionBarItemDetail(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        layoutInflater.inflate(R.layout.congestion_bar_item_detail, this);
        this.icon = (ImageView) this.findViewById(R.id.icon);
        this.caption = (TextView) this.findViewById(R.id.caption);
        this.secondCaption = (TextView) this.findViewById(R.id.second_caption);
        this.extraCaption = (TextView) this.findViewById(R.id.extra_caption);
    }

    public void setTarget(CongestionTargetItem target) {
        // Looks up a drawable named fc_icon_ followed by the target's iconResource. getIdentifier
        // returns 0 when no such drawable exists, and the icon then keeps its previous image.
        int iconResource =
                AppContextHolder.context.getResources().getIdentifier("drawable/fc_icon_" + target.iconResource,
                        "drawable", this.context.getPackageName());
        if (iconResource > 0 && this.icon != null) {
            this.icon.setImageResource(iconResource);
        }
        if (this.caption != null) {
            this.caption.setText(target.description.name);
        }
        if (this.secondCaption != null) {
            this.secondCaption.setText(target.address.toString());
            // Hidden with GONE when the address text is empty, so the row leaves no gap for it.
            this.secondCaption.setVisibility(target.address.toString().isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (this.extraCaption != null) {
            // Only non-negative distances are shown. distanceOnRoute 500 with offset 200 shows
            // 300, while with offset 700 the caption is hidden.
            if (target.distanceOnRoute - this.distanceOffset >= 0) {
                this.extraCaption.setText(
                        NativeInterface.formatDistance(target.distanceOnRoute - this.distanceOffset));
                this.extraCaption.setVisibility(View.VISIBLE);
            } else {
                this.extraCaption.setVisibility(View.GONE);
            }
        }
    }
}
