/*
 * Lets a ListItem carry a stable id, kept in the inherited mStableId field and exposed through the
 * StableIdItem getter and setter.
 */
package com.evritro.common;

import app.navigation.ui.StableIdItem;

import com.evritro.common.model.ListItem;

public class StableListItem extends ListItem implements StableIdItem {

	public StableListItem() {
	}
	
	public StableListItem(ListItem base) {
		super(base);
	}

	@Override
	public long getStableId() {
		return mStableId;
	}
	
	@Override
	public void setStableId(long id) {
		mStableId = id;
	}
}
