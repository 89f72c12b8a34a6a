/*
 * LinearLayout that inflates the congestion bar delay layout through data binding and attaches it
 * to itself. The generated TrafficInfoBinding is kept in binding for callers to fill.
 */
package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.databinding.TrafficInfoBinding;

import com.evritro.navigation.huawei.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import kotlin.jvm.internal.Intrinsics;

public final class CongestionBarDelayView extends LinearLayout {
    public TrafficInfoBinding binding;

    public CongestionBarDelayView(Context context, AttributeSet set) {
        super(context, set);
        // Throws if context is null.
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated views to this layout. The null component means the
        // default binding component is used.
        binding = (TrafficInfoBinding)DataBindingUtil.inflate(inflater, R.layout.congestion_bar_delay, this, true, (DataBindingComponent) null);
    }
}
