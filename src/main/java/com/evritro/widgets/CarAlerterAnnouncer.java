/*
 * Compound view that inflates a speed-alert frame, alert text, exclamation mark and radar
 * announcer icon from one layout. Once started, the timer hides the announcer icon after five
 * seconds. It then tells the AlertListener set through setLayoutView whether the alert frame is
 * still visible.
 */
package com.evritro.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evritro.navigation.huawei.R;

public class CarAlerterAnnouncer extends RelativeLayout {

    public AlertListener listener;

    public ImageView announcerIcon;

    public ImageView alertExclamationMark;

    public TextView alertText;

    public FrameLayout alertFrame;

    /**
     * Duration and interval are both 5000 ms, and onTick is empty, so only onFinish has any
     * effect.
     */
    public CountDownTimer timer = new CountDownTimer(5000, 5000) {
        public void onFinish() {
            if (announcerIcon != null) {
                // The value 4 is View.INVISIBLE, so the icon keeps its space in the layout while
                // hidden.
                announcerIcon.setVisibility(4);
            }

            if (listener != null) {
                // Reports false both when the frame was not found and when it is not visible.
                listener.onVisibilityChanged(alertFrame != null && alertFrame.getVisibility() == View.VISIBLE);
            }
            timer.cancel();
        }

        public void onTick(long j) {
        }
    };

    public CarAlerterAnnouncer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.car_alerter_and_announcer, this);
        alertFrame = (FrameLayout) this.findViewById(R.id.speed_alert_frame);
        alertText = (TextView) findViewById(R.id.speed_alert_text);
        alertExclamationMark = (ImageView) this.findViewById(R.id.speed_alert_exclamation_mark);
        announcerIcon = (ImageView) this.findViewById(R.id.radar_announcer);
    }

    public void setLayoutView(AlertListener listener) {
        this.listener = listener;
    }

    public interface AlertListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
