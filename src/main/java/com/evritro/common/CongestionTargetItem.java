/*
 * POI target item extended with a distance along the route, parceled as an int after the
 * PoiTargetItem fields.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.PoiTargetItem;
import com.evritro.common.model.TargetItem;

import java.util.Objects;

public class CongestionTargetItem extends PoiTargetItem {
    public int distanceOnRoute;

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        distanceOnRoute = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(distanceOnRoute);
    }

    public CongestionTargetItem() {
    }

    /**
     * distanceOnRoute stays 0 with this constructor.
     */
    public CongestionTargetItem(TargetItem other) {
        super(other);
    }

    public CongestionTargetItem(TargetItem other, int distanceOnRoute) {
        super(other);
        this.distanceOnRoute = distanceOnRoute;
    }

    private CongestionTargetItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CongestionTargetItem> CREATOR = new Parcelable.Creator<CongestionTargetItem>() {
        public CongestionTargetItem createFromParcel(Parcel in) {
            return new CongestionTargetItem(in);
        }

        public CongestionTargetItem[] newArray(int size) {
            return new CongestionTargetItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o instanceof CongestionTargetItem) {
            CongestionTargetItem other = (CongestionTargetItem) o;
            // Equality looks at id, feature class and icon resource only; Objects.equals treats
            // two null icons as equal, and distanceOnRoute is not compared.
            return (this.id == other.id && this.featureClass == other.featureClass &&
                    Objects.equals(this.iconResource, other.iconResource));

        } else {
            return false;
        }
    }
}
