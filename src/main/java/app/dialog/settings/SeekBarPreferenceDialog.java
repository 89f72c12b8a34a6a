package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;

import app.navigation.common.CommonInterface;

import com.evritro.navigation.huawei.R;

/**
 * Seek bar dialog for a distance in kilometres. The bar starts at 0, and every value it shows or
 * reports is offset by minValue.
 */
public class SeekBarPreferenceDialog extends l.t.e implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public TextView valueText = null;
    public TextView titleView = null;
    public SeekBar seekBar = null;
    public String title = null;
    public int maxValue = 0;
    public int minValue = 0;
    /**
     * This is the bar position, not the distance: distance = savedProgress + minValue.
     */
    public int savedProgress = 0;
    public DistanceChangeListener changeListener = null;

    public interface DistanceChangeListener {

    public abstract boolean onValueChanged(Preference preference, Object value);
    }

    @Override
    public void A0() {

        if (this.m0 != null && this.G) {
            
            this.m0.setDismissMessage(null);
        }
        // Saved before super.A0 so that A1 and z1 restore the same position when the view is built
        // again.
        this.savedProgress = this.seekBar.getProgress();
        super.A0();
    }

    @Override
    public View A1(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.seek_bar_preference, null);
        this.titleView = (TextView) view.findViewById(R.id.splash_text);
        this.valueText = (TextView) view.findViewById(R.id.value_text);
        this.seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        if (this.title != null) {
            
            this.titleView.setText(this.title);
        } else {
            
            // 8 is View.GONE, so a dialog without a title leaves no empty space for it.
            this.titleView.setVisibility(8);
        }
        // SRC_IN tints both track and thumb with the primary color and keeps their own shapes.
        this.seekBar.getProgressDrawable().setColorFilter(l.h.c.a.b(context, R.color.primary), PorterDuff.Mode.SRC_IN);
        this.seekBar.getThumb().setColorFilter(l.h.c.a.b(context, R.color.primary), PorterDuff.Mode.SRC_IN);
        this.seekBar.setOnSeekBarChangeListener(this);
        // The range is shifted to start at 0: minValue 1 and maxValue 50 give a max of 49.
        this.seekBar.setMax(this.maxValue - this.minValue);
        this.seekBar.setProgress(this.savedProgress);
        return view;
    }

    @Override
    public void B1(boolean positiveResult) {
        
        if (positiveResult) {
        	// Converts the position back to a distance, e.g. position 9 with minValue 1 reports
        	// 10.
        	this.changeListener.onValueChanged(this.y1(), this.seekBar.getProgress() + this.minValue);
        }
    }

    @Override
    public void onClick(View view) {

        this.savedProgress = this.seekBar.getProgress();
        this.m0.dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

        // Both the plural form and the shown number use the distance, not the raw position.
        String distanceName = CommonInterface.CONTEXT.getResources().getQuantityString(R.plurals.distanceInKilometers, progress + this.minValue, progress + this.minValue);
        this.valueText.setText(distanceName);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

    }

    @Override
    public void t0(Bundle icicle) {
        
        super.t0(icicle);
        this.m1(true);
    }

    @Override
    public Dialog u1(Bundle savedInstanceState) {

        Context context = new ContextThemeWrapper(this.F(), R.style.Theme_Evritro_AlertDialog);
        l.b.c.i.a builder = new l.b.c.i.a(context, R.style.Theme_Evritro_AlertDialog);
        builder.a.d = this.y1().S;
        builder.a.c = this.y1().U;
        builder.f(this.y1().V, this);
        builder.c(this.y1().W, this);
        View view = this.A1(context);
        this.z1(view);
        builder.a.r = view;
        Dialog dialog = builder.a();
        // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, applied only when this instance is also an l.t.a.
        if ((Object) this instanceof l.t.a) {
            
            dialog.getWindow().setSoftInputMode(5);
        }
        return dialog;
    }

    @Override
    public void z1(View view) {

        super.z1(view);
        // setMax must come before setProgress, because the bar clamps progress to its current max.
        this.seekBar.setMax(this.maxValue - this.minValue);
        this.seekBar.setProgress(this.savedProgress);
    }
}
