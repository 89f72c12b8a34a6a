package app.input;

/**
 * The callback of TouchGestureDetector: the map moves and zooms under the finger, and the pin
 * follows taps and long presses.
 */
public interface PinGestureCallback extends MapGestureCallback {
}
