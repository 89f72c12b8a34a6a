package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are parceled after the ListItem fields as a list that records each child's class.
 */
public class GroupListItem<T extends ListItem> extends ListItem {

    public List<T> children = new ArrayList<>();

    public GroupListItem() {}

    public void addItem(T item) {
        // Null items are dropped, so children never contains null.
        if(item!=null) {
            children.add(item);
        }
    }

    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        try {
            return children.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public int getItemCount() {
        return children.size();
    }

    public GroupListItem(ListItem other) {
        super(other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Each child is read back through the CREATOR of its own class, so subclass fields of
        // the children are restored.
        children.clear();
        in.readList(children, GroupListItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(children);
    }

    private GroupListItem(Parcel in) {
        readFromParcel(in);
    }

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<GroupListItem> CREATOR = new Parcelable.Creator<GroupListItem>() {
        public GroupListItem createFromParcel(Parcel in) {
            return new GroupListItem(in);
        }

        public GroupListItem[] newArray(int size) {
            return new GroupListItem[size];
        }
    };
}
