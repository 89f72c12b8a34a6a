package app.core;

/**
 * Links the map and its controls: the map controls ask for info, the map reports zoom changes.
 * Each side overrides what it answers; the rest does nothing.
 */
public interface ControlListener {
    default void onInfoRequested() {
    }

    default void onZoomChanged() {
    }
}
