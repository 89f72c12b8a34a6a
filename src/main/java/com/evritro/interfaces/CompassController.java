package com.evritro.interfaces;

import android.os.Handler;

import com.evritro.widgets.CompassView;

public class CompassController {
	public static float directionAngle = 0f;
	// Called from native code with the current compass direction
	private static void InvokeReflect(float tilt) {
		// Store before signalling, so whatever handles message 0 reads the new angle.
		CompassController.directionAngle = tilt;
		Handler handler = CompassView.handler;
		if (handler != null)
			handler.sendEmptyMessage(0);
	}
	
}
