/*
 * Holds a named, ranked menu entry for MenuItemModel that is never a separator and counts as a
 * header only when the object is a HeaderItem instance.
 */
package app.navigation.ui;

import app.install.MenuItemModel;

public class SelectableItem implements MenuItemModel {

    public int rank;
    public boolean enabled;
    public boolean checkable;
    public String name;
    public String description;

    public SelectableItem(String name, int rank, boolean enabled) {
        this.name = name;
        // Both constructors start with an empty description; this one also leaves checkable false.
        this.description = "";
        this.rank = rank;
        this.enabled = enabled;
        this.checkable = false;
    }

    public SelectableItem(String name, int rank, boolean enabled, boolean checkable) {
        this.name = name;
        this.description = "";
        this.rank = rank;
        this.enabled = enabled;
        this.checkable = checkable;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isSeparator() {
        return false;
    }

    @Override
    public boolean isHeader() {

        return (this instanceof HeaderItem);
    }
}
