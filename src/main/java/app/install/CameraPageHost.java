/*
 * A host that recomputes the map's padding when asked.
 */
package app.install;

public interface CameraPageHost {
    void updateMapPadding();
}
