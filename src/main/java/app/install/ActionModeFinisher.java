package app.install;

/**
 * Callback with no arguments signalling that the action has finished.
 */
public interface ActionModeFinisher {
    void onFinished();
}
