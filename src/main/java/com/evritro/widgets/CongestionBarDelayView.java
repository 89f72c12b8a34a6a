package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.databinding.TrafficInfoBinding;

import c.w.c.j;

import com.evritro.navigation.huawei.R;

import l.k.d;
import l.k.f;

public final class CongestionBarDelayView extends LinearLayout {
    public TrafficInfoBinding binding;

    public CongestionBarDelayView(Context context, AttributeSet set) {
        super(context, set);
        j.e(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        int defaultIndex = TrafficInfoBinding.DEFAULT_INDEX;
        d mapper = f.a;
        // This inflates congestion_bar_delay directly into this layout (the attach flag is true)
        // and keeps the generated binding in binding.
        binding = (TrafficInfoBinding)f.c(inflater, R.layout.congestion_bar_delay, this, true, ViewDataBinding.b(null));
    }
}
