package app.input;

/**
 * The callback of CarTouchListener, which also reports double taps.
 */
public interface MapTouchCallback extends MapGestureCallback {
    void onDoubleTap();
}
