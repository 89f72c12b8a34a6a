package app.input;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the map in car mode: the map follows the car and is not moved, the gestures are
 * only reported to the callback. The end of each touch counts as idle.
 */
public class CarTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public final MapTouchCallback callback;
    public final GestureDetector detector;

    public CarTouchListener(Context context, MapTouchCallback callback) {
        this.callback = callback;
        this.detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            callback.onIdle();
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        callback.onDown(e);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.onSingleTap(e);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        callback.onDoubleTap();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        callback.onLongPress(e);
    }
}
