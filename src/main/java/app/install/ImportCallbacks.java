package app.install;

/**
 * Hears of a file chosen for import and of a finished import.
 */
public interface ImportCallbacks {
    void onImportFinished();

    void onFileChosen(String filename);
}
