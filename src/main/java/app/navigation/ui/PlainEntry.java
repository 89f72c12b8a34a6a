/*
 * Selectable item whose fourth base-constructor flag is always false.
 */
package app.navigation.ui;

public class PlainEntry extends SelectableItem {
	public PlainEntry(String title, int id, boolean checked) {
		super(title, id, checked, false);
	}
}
