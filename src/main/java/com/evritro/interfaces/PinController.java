/*
 * Holds the current map target as shared static state. setTarget copies a TargetItem's id and WGS
 * coordinates after clearing the old values. InvokeReflect wakes PinView by posting an empty
 * message to PinView's static handler, if that handler exists.
 */
package com.evritro.interfaces;

import android.os.Handler;

import com.evritro.common.model.TargetItem;
import com.evritro.widgets.PinView;

public class PinController {

    public static int targetX = 80;
    public static int targetY = 80;

    public static int targetLongitude;
    public static int targetLatitude;

    public static int targetId;

    public static native void PinReflect();
    
    private static void InvokeReflect() {
        final Handler handler = PinView.handler;
        if (handler == null)
            return;
        else
            handler.sendEmptyMessage(0);
    }
    
    public static void clearTarget() {
        targetId = 0;
        targetLongitude = 0;
        targetLatitude = 0;
    }

    public static void setTarget(TargetItem location) {
        // Clearing first means a target without a WGS position keeps zero coordinates instead of
        // the previous target's.
        clearTarget();
        targetId = location.id;
        if (location.getWgsPosition() != null) {
            targetLongitude = location.getWgsPosition().getLongitude();
            targetLatitude = location.getWgsPosition().getLatitude();
        }
    }
}
