package app.core;

/**
 * The route finder as the map view knows it.
 */
public interface RouteListener {
}
