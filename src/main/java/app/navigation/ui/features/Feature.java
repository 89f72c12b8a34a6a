package app.navigation.ui.features;

/**
 * Optional parts of the app that can be switched on or off at startup.
 */
public enum Feature {
    PREMIUM,
    JOURNEY_PLANNER,
    HEAD_UP_DISPLAY,
    DASHCAM,
    E_MOBILITY,
    CAR_CONNECTIVITY,
    NAVIGATION_CONTROL
}
