/*
 * Holds the zoom-in and zoom-out FloatingZoomButtons of a layout as final fields, so callers can
 * wire both buttons from one object.
 */
package app.databinding;

import android.widget.LinearLayout;

import com.evritro.widgets.FloatingZoomButton;

public final class ZoomButtons {
    public final FloatingZoomButton zoomInButton;
    public final FloatingZoomButton zoomOutButton;

    public ZoomButtons(LinearLayout container, FloatingZoomButton zoomInButton, FloatingZoomButton zoomOutButton) {
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
    }
}
