package app.navigation.ui;

/**
 * getItemId returns these ids, so each one must stay unique and fixed for its item.
 */
public interface StableIdItem {
    // sets the stable id of the item
    void setStableId(long id);

    // returns the stable id of the item
    long getStableId();
}
