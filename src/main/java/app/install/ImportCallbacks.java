package app.install;

/**
 * Receives input as a string, or a request to clear it.
 */
public interface ImportCallbacks {
    void onClear();

    void onInput(String data);
}
