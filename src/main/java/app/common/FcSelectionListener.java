package app.common;

/**
 * A POI list filtered by one feature class. Returns whether the class changed, in which case the
 * list reloads.
 */
public interface FcSelectionListener {
    boolean setSelectedFcIndex(int featureClass);
}
