package app.ui

import app.core.RouteListener

/**
 * Subclasses RouteFinderFragment and also implements RouteListener, adding no members of its own.
 */
class ProgressFragment : RouteFinderFragment(), RouteListener
