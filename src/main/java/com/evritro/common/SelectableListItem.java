/*
 * Wraps a ListItem with a selected flag that survives parceling: the flag is written as one byte
 * after the parent's fields and read back in the same order, and the CREATOR rebuilds instances
 * through the private parcel constructor.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

public class SelectableListItem extends ListItem  {

	public boolean selected;
	
	public SelectableListItem(ListItem base, boolean select) {
		super(base);
		selected = select;
	}
	
	@Override
	public void readFromParcel(Parcel src) {
		super.readFromParcel(src);
		// Any nonzero byte reads as selected, while writeToParcel only ever emits 1 or 0.
		selected = src.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		
		super.writeToParcel(dest, parcelableFlags);
		dest.writeByte((byte) (selected ? 1 : 0));
	}
	
	public static final Parcelable.Creator<SelectableListItem> CREATOR = new Parcelable.Creator<SelectableListItem>() {

		public SelectableListItem createFromParcel(Parcel source) {
			return new SelectableListItem(source);
		}

		public SelectableListItem[] newArray(int size) {
			return new SelectableListItem[size];
		}
	};
	
	private SelectableListItem(Parcel parcel) {
		readFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
