package app.install;

/**
 * A row of the drawer menu: a separator, a header or an item that is enabled or not.
 */
public interface MenuItemModel {
    boolean isHeader();

    boolean isSeparator();

    boolean isEnabled();
}
