/*
 * List item with a checked flag, parceled after the ListItem fields as an int, 1 when checked and
 * 0 otherwise.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

public class CheckableListItem extends ListItem {
    public boolean checked = false;

    public CheckableListItem() {
    }

    public CheckableListItem(ListItem other) {
        super(other);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Any positive int reads back as checked, so the written 1 and 0 round-trip.
        checked = in.readInt() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(checked ? 1 : 0);
    }

    private CheckableListItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CheckableListItem> CREATOR = new Parcelable.Creator<CheckableListItem>() {
        public CheckableListItem createFromParcel(Parcel in) {
            return new CheckableListItem(in);
        }

        public CheckableListItem[] newArray(int size) {
            return new CheckableListItem[size];
        }
    };
}
