package app.install;

/**
 * Follows a background load: onStart with its progress message, then onFinish, then onResult
 * with the loaded data of type T.
 */
public interface ResultListener<T> {
    void onResult(T data);

    void onFinish();

    void onStart(String message);
}
