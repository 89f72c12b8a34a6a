/*
 * Notified when its owner starts and when it stops.
 */
package app.install;

public interface LifecycleCallbacks {
    void onStart();

    void onStop();
}
