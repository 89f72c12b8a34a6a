/*
 * Makes a SparseBooleanArray parcelable by flattening it into a count, a key array and a value
 * array, then rebuilding it from those three items in the same order.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class ParcelableSparseBooleanArray extends SparseBooleanArray implements Parcelable {

    public ParcelableSparseBooleanArray(int initialCapacity) {
        super(initialCapacity);
    }

    public ParcelableSparseBooleanArray() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Entries are copied by index, so keys[i] and values[i] stay paired, and keyAt yields keys
        // in ascending order. For {3=true, 9=false} the parcel gets 2, [3, 9], [true, false]. An
        // empty array writes 0 and two empty arrays.
        int[] keys = new int[size()];
        boolean[] values = new boolean[size()];
        for (int i = 0; i < size(); i++) {
            keys[i] = keyAt(i);
            values[i] = valueAt(i);
        }
        dest.writeInt(size());
        dest.writeIntArray(keys);
        dest.writeBooleanArray(values);
    }

    public static final Parcelable.Creator<ParcelableSparseBooleanArray> CREATOR =
            new Parcelable.Creator<ParcelableSparseBooleanArray>() {
        @Override
        public ParcelableSparseBooleanArray createFromParcel(Parcel source) {
            // Reads must follow the order writeToParcel uses. The stored count bounds the loop and
            // also serves as the initial capacity.
            int size = source.readInt();
            int[] keys = source.createIntArray();
            boolean[] values = source.createBooleanArray();
            ParcelableSparseBooleanArray array = new ParcelableSparseBooleanArray(size);
            for (int i = 0; i < size; i++) {
                array.put(keys[i], values[i]);
            }
            return array;
        }

        @Override
        public ParcelableSparseBooleanArray[] newArray(int size) {
            return new ParcelableSparseBooleanArray[size];
        }
    };
}
