package app.navigation.ui;

/**
 * A drawer menu entry shown as a header: not clickable, drawn with the sub-item layout.
 */
public class HeaderItem extends SelectableItem {

    public HeaderItem(String name, int rank, boolean enabled) {
        super(name, rank, enabled);
    }
}
