package app.input;

/**
 * A MapTouchCallback for a map that only answers taps.
 */
public interface TapCallback extends MapTouchCallback {
}
