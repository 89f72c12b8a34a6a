package app.search;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;

/**
 * One full-text search for FtsService: the text, the feature classes and the dataset searched, a
 * position that biases the results, and the tab that receives them.
 */
public class PoiSearchRequest {
    /**
     * The targets searched: those of the map data, or the user's own POIs.
     */
    public enum Dataset {
        DEFAULT_TARGETS, USER_POIS
    }

    /**
     * What the results are; a tab that shows several kinds sorts them by it.
     */
    public enum ResultType {
        ADDRESS, POI, FAVORITE
    }

    public String query;
    /**
     * Feature classes searched; empty searches every class.
     */
    public int[] featureClasses = new int[0];
    public boolean anyClass = false;
    public boolean userOnly = false;
    public boolean isExactMatch = false;
    /**
     * Passed to the engine as it is; 0 sets no limit.
     */
    public int limit = 0;
    public WgsPosition position = null;
    public Dataset dataset = Dataset.DEFAULT_TARGETS;
    public ResultType resultType = null;
    public PoiSearchResultTab<TargetItem> listener = null;

    public PoiSearchRequest(String query) {
        this.query = query;
    }

    public void setIds(int[] featureClasses) {
        this.featureClasses = featureClasses;
    }

    public void setPosition(WgsPosition position) {
        this.position = position;
    }

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }
}
