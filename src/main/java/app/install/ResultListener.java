package app.install;

/**
 * Reports one of three outcomes: data of type T, nothing found, or an error message.
 */
public interface ResultListener<T> {
    void onData(T data);

    void onEmpty();

    void onError(String error);
}
