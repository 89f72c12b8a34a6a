package app.search;

import java.util.List;

/**
 * A result list that a search fills: it is cleared when a new search starts and given the
 * results, with the search's result code, when they arrive.
 */
public interface ItemSelectionListener<T> {
    void clearAndReload();

    void onResult(int resultCode, List<? extends T> results);
}
