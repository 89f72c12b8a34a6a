/*
 * Notified when a screen is shown, hidden or cancelled.
 */
package app.install;

public interface ScreenCallbacks {
    void onCancel();

    void onHide();

    void onShow();
}
