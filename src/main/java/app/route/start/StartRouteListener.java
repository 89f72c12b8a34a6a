/*
 * Empty implementation of the navigator fragment's route action listener, adding no behavior.
 */
package app.route.start;

import app.ui.AccessibilityNavigatorFragment;

public class StartRouteListener implements AccessibilityNavigatorFragment.RouteActionListener {
}
