package app.core;

/**
 * Told by the map view when the map comes to rest after a gesture (onIdle) and asked to show or
 * hide the pin (togglePin). The map view is also the control listener of the map controls.
 */
public interface MapListener extends ControlListener {
    default void onIdle() {
    }

    default void togglePin() {
    }
}
