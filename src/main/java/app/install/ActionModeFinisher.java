package app.install;

/**
 * Ends the host's action mode, if one is active.
 */
public interface ActionModeFinisher {
    void finishActionMode();
}
