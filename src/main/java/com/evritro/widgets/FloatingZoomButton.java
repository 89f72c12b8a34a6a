package com.evritro.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.gesture.ZoomGestureListener;

import com.evritro.interfaces.NativeInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A zoom button of the map: the native engine zooms in (mode 1) or out (mode 2) for as long as
 * the button is held; when it is let go, the gesture listener hears that the zoom has ended.
 */
public class FloatingZoomButton extends FloatingActionButton {
    public int zoomingMode = 0;
    public ZoomGestureListener gestureListener;
    public final ScaleGestureDetector scaleDetector;

    public FloatingZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener());
    }

    public void setGestureListener(ZoomGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setZoomingmode(int mode) {
        this.zoomingMode = mode;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                zoom(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zoom(false);
                if (gestureListener != null) {
                    gestureListener.onScaleEnd(scaleDetector);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void zoom(boolean begin) {
        if (zoomingMode == 1) {
            NativeInterface.onZoomIn(begin);
        } else if (zoomingMode == 2) {
            NativeInterface.onZoomOut(begin);
        }
    }
}
