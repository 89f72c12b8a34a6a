/*
 * Bundles the views of the map controls layout so callers reach them by field instead of looking
 * them up. The constructor copies each argument into one public final field without checks, so a
 * null argument stays null until that field is used.
 */
package app.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of fragment_map_controls, fixed once built: the car-mode button (extendedFab),
 * the 2D/3D button (change_orientation, zoomFab), the pin button (show_pin, navigationFab), the
 * route, waypoints and simulation buttons, the own-position button (wgs_position, carModeFab),
 * the compass and the zoom buttons.
 */
public final class MapControlsBinding {
    public final CoordinatorLayout rootView;
    public final ExtendedFloatingActionButton extendedFab;
    public final FloatingActionButton zoomFab;
    public final ConstraintLayout controlsArea;
    public final CoordinatorLayout mapControls;
    public final ConstraintLayout floatingActionButtons;
    public final CompassHolder mapCompass;
    public final FloatingActionButton navigationFab;
    public final FloatingActionButton routeFab;
    public final FloatingActionButton waypointsFab;
    public final FloatingActionButton simulationSpeedFab;
    public final FloatingActionButton simulationStartFab;
    public final FloatingActionButton carModeFab;
    public final ZoomButtons zoomButtons;

    /**
     * Seven parameters are FloatingActionButton, two are ConstraintLayout and two are
     * CoordinatorLayout, so a call with two of them swapped still compiles and wires the wrong
     * view. Callers must keep this exact order, which follows the layout's view names rather than
     * the field names.
     */
    public MapControlsBinding(CoordinatorLayout rootView, ExtendedFloatingActionButton carMode,
                              FloatingActionButton changeOrientation, ConstraintLayout controlsArea,
                              CoordinatorLayout mapControls, ConstraintLayout floatingActionButtons,
                              CompassHolder mapCompass, FloatingActionButton showPin,
                              FloatingActionButton showRoute, FloatingActionButton showWaypoints,
                              FloatingActionButton simulationSpeed, FloatingActionButton simulationStart,
                              FloatingActionButton wgsPosition, ZoomButtons zoomButtons) {
        this.rootView = rootView;
        this.extendedFab = carMode;
        this.zoomFab = changeOrientation;
        this.controlsArea = controlsArea;
        this.mapControls = mapControls;
        this.floatingActionButtons = floatingActionButtons;
        // Kept with its own type, CompassHolder, so callers need no cast to use it.
        this.mapCompass = mapCompass;
        this.navigationFab = showPin;
        this.routeFab = showRoute;
        this.waypointsFab = showWaypoints;
        this.simulationSpeedFab = simulationSpeed;
        this.simulationStartFab = simulationStart;
        // Reach the own-position button through carModeFab; going by the field name alone picks
        // the wrong view.
        this.carModeFab = wgsPosition;
        this.zoomButtons = zoomButtons;
    }
}
