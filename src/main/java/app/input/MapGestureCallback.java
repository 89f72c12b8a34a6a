package app.input;

import android.view.MotionEvent;

/**
 * Told about the gestures on the map surface: a confirmed single tap, the first touch, a long
 * press, and the end of a gesture (idle), when the map has come to rest.
 */
public interface MapGestureCallback {
    void onSingleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onLongPress(MotionEvent event);

    void onIdle();
}
