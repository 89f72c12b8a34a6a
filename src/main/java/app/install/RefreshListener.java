/*
 * Called with no arguments when a refresh is requested.
 */
package app.install;

public interface RefreshListener {
    void onRefresh();
}
