/*
 * Parcelable value of a feature text and its integer sort order. The private Parcel constructor,
 * reached through CREATOR, reads the two fields back in the same order writeToParcel writes them:
 * string first, then int.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

public class CarouselProductFeature implements Parcelable {

    public static final Creator<CarouselProductFeature> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel src) {
            return new CarouselProductFeature(src);
        }

        @Override
        public Object[] newArray(int size) {
            return new CarouselProductFeature[size];
        }
    };

    public String text;
    public int sortOrder;

    public CarouselProductFeature(String text, int sortOrder) {
        this.text = text;
        this.sortOrder = sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // text may be null; Parcel.writeString accepts null and readString returns it as null.
        dest.writeString(text);
        dest.writeInt(sortOrder);
    }

    private CarouselProductFeature(Parcel parcel) {
        text = parcel.readString();
        sortOrder = parcel.readInt();
    }
}
