/*
 * Shows a route-update panel driven by RouteProbeInfo values passed to updateRouteInfo. When the
 * probe's offset is nonzero, a countdown starts. Its first tick fills in the distance and time
 * differences. That tick also tells the registered RouteUpdateListener whether the probe still
 * matches the native route offset and version. The avoid button passes the probe's crosses to
 * NativeInterface.navigateProbe.
 */
package com.evritro.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evritro.common.RouteProbeInfo;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class TrafficUpdateInfoView extends RelativeLayout{

	public RouteUpdateListener listener;
	public RouteProbeInfo routeInfo;
	public View updateContainer;
	public TextView distanceText;
	public TextView timeText;
	/**
	 * Set for up to 15 minutes (900000 ms) with 100 ms ticks, but onTick cancels it, so each start
	 * acts on one tick.
	 */
	public CountDownTimer updateTimer = new CountDownTimer(15 * 60 * 1000, 100) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			updateContainer.setVisibility(View.VISIBLE);
			distanceText.setText(routeInfo.distanceDiff);
			timeText.setText(routeInfo.timeDiff);

			if (listener != null){
				// True only when the probe's offset is at or past the native route offset and the
				// route versions match; e.g. offset 500 against native 320 on the same version
				// gives true.
				listener.onStateChanged(routeInfo.offset >= NativeInterface.getRouteOffset() && routeInfo.routeVersion == NativeInterface.getRouteVersion());
			}
				
			updateTimer.cancel();
		}
		
		@Override
		public void onFinish() {
			listener.onStateChanged(false);
		}
	};
	
	public TrafficUpdateInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (inflater != null){
			inflater.inflate(R.layout.traffic_situation_update_info, this);
		}
		
		updateContainer = (View)findViewById(R.id.traffic_situation_update);
		distanceText = (TextView)findViewById(R.id.distance_diff);
		timeText = (TextView)findViewById(R.id.time_diff);
		
		Button btn = (Button)findViewById(R.id.avoid);
		if (btn != null){
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks before any updateRouteInfo call do nothing, because routeInfo is
					// still null.
					if (routeInfo != null){
						NativeInterface.navigateProbe(routeInfo.crosses);	
					}
				}
			});
		}
		
	}
	public void updateRouteInfo(RouteProbeInfo routeInfo){
		// Cancelling first drops a pending tick for the previous probe before it is replaced; the
		// listener then reports false until a tick re-evaluates.
		updateTimer.cancel();
		this.routeInfo = routeInfo;
		if (listener != null)
			listener.onStateChanged(false);
		// routeInfo must be non-null here; an offset of zero starts no timer, so the panel texts
		// stay as they were.
		if (this.routeInfo.offset != 0)
			updateTimer.start();
	}
	
	
	public void setLayoutView(RouteUpdateListener listener){
		this.listener = listener;
	}
	
	public interface RouteUpdateListener{
		void onStateChanged(boolean isCurrentRoute);
	}
}
