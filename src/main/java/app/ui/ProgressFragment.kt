package app.ui

/**
 * Adds nothing to RouteFinderFragment; all behaviour comes from the base class.
 */
class ProgressFragment : RouteFinderFragment()
