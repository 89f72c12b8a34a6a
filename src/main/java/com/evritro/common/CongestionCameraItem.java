/*
 * Camera list item that carries a congestion level and an index, parceled as two ints after the
 * CameraListItem fields.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.TargetItem;

public class CongestionCameraItem extends CameraListItem {
    public int level;
    /**
     * Stays -1 until set or read from a parcel.
     */
    public int index = -1;

    public CongestionCameraItem() {
        super();
    }

    public CongestionCameraItem(TargetItem other) {
        super(other);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads in the order writeToParcel writes: camera item fields, then level, then index.
        super.readFromParcel(in);

        level = in.readInt();
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(level);
        dest.writeInt(index);
    }

    private CongestionCameraItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CongestionCameraItem> CREATOR = new Parcelable.Creator<CongestionCameraItem>() {
        public CongestionCameraItem createFromParcel(Parcel in) {
            return new CongestionCameraItem(in);
        }

        public CongestionCameraItem[] newArray(int size) {
            return new CongestionCameraItem[size];
        }
    };
}
