/*
 * Same role as StableListItem but for TargetItem: getStableId and setStableId read and write the
 * inherited mStableId field, so the item satisfies StableIdItem.
 */
package com.evritro.common;

import app.navigation.ui.StableIdItem;

import com.evritro.common.model.TargetItem;

/** 
 * Implements StableIdItem
 */
public class StableTargetItem extends TargetItem implements StableIdItem {
	
	public StableTargetItem() {
	}
	
	public StableTargetItem(TargetItem base) {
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
