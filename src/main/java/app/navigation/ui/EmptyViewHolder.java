/*
 * Recycler holder whose bind leaves the row untouched: no background, caption or icon is set from
 * the item.
 */
package app.navigation.ui;

import android.view.View;

import com.evritro.common.model.ListItem;

public class EmptyViewHolder<T extends ListItem> extends ItemViewHolder<T> {

	public EmptyViewHolder(View itemLayoutView) {
		super(itemLayoutView);
	}

	@Override
	public void bind(T item) { }
}
