package app.search;

import java.util.List;

/**
 * Receives the results of a PoiSearchRequest on the main thread. Code 1000 brings results, 1001
 * marks a search that was interrupted by a newer one.
 */
public interface PoiSearchResultTab<T> {
    void onSearchResult(int resultCode, PoiSearchRequest request, List<? extends T> results);
}
