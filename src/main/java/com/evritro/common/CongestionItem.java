/*
 * Parcelable description of a congestion: id, time, delay, distance, a list of congestion levels,
 * an event item, target items and a segment array. getType reduces the level list to its highest
 * value, the constructors copy the list and arrays instead of sharing them, and parceling writes
 * and reads the fields in one fixed order.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CongestionItem implements Parcelable {
    /**
     * getType takes the maximum of these values, so of several levels the one with the highest
     * constant wins.
     */
    public static final int TRAFFIC_CONGESTION_NONE = 0;
    public static final int TRAFFIC_CONGESTION_NONE_SEPARATOR = 1;
    public static final int TRAFFIC_CONGESTION_FREEFLOW = 2;
    public static final int TRAFFIC_CONGESTION_MEDIUM = 3;
    public static final int TRAFFIC_CONGESTION_HIGH = 4;
    public static final int TRAFFIC_CONGESTION_HEAVY = 5;

    public static final int TRAFFIC_EVENT_NONE = 0;

    public int id;
    public int time;
    public int delay;
    public int distance;
    public List<Integer> delayTypes;
    public CongestionTargetItem event;
    public CongestionTargetItem targets[];
    public long segment[];

    /**
     * Returns the largest entry in delayTypes, or 0 if the list is empty or has no positive entry;
     * for example, [2, 4, 3] gives 4, HIGH.
     */
    public int getType() {
        int max = 0;
        for(Integer type : delayTypes) {
            if(type > max) {
                max = type;
            }
        }
        return max;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(time);
        dest.writeInt(delay);
        dest.writeInt(distance);
        dest.writeList(delayTypes);
        dest.writeParcelable(event, flags);
        dest.writeTypedArray(targets, flags);
        dest.writeLongArray(segment);
    }

    public CongestionItem() {
        // A fresh item starts with the single level NONE, empty arrays and an empty event, so
        // getType returns 0 and none of these fields is null.
        delayTypes = new ArrayList<>(Collections.singletonList(TRAFFIC_CONGESTION_NONE));
        targets = new CongestionTargetItem[]{};
        segment = new long[]{};

        event = new CongestionTargetItem();
    }

    public CongestionItem(int id) {
        this();
        this.id = id;
    }

    public CongestionItem(CongestionItem other) {
        // NONE is only a placeholder for the type argument; the next line replaces the list with a
        // copy of all of other's levels.
        this(other.id, other.time, other.delay, other.distance, TRAFFIC_CONGESTION_NONE, other.event, other.targets, other.segment);
        delayTypes = new ArrayList<>(other.delayTypes);
    }

    public CongestionItem(int id, int time, int delay, int distance, int type,
                          CongestionTargetItem event, CongestionTargetItem targets[], long[] segment) {
        this.id = id;
        this.time = time;
        this.delay = delay;
        this.distance = distance;

        delayTypes = new ArrayList<>(Collections.singletonList(type));
        // The event and both arrays are copied, so later changes to the source's arrays do not
        // reach this item; the array elements themselves are shared.
        this.event = new CongestionTargetItem(event);

        this.targets = new CongestionTargetItem[targets.length];
        System.arraycopy(targets, 0, this.targets, 0, targets.length);

        this.segment = new long[segment.length];
        System.arraycopy(segment, 0, this.segment, 0, segment.length);
    }

    private void readFromParcel(Parcel in) {
        id = in.readInt();
        time = in.readInt();
        delay = in.readInt();
        distance = in.readInt();
        // The Parcel constructor does not run the default constructor, so delayTypes is null here
        // and an empty list is made before readList fills it.
        if (delayTypes == null)
            delayTypes = new ArrayList<>();
        in.readList(delayTypes, Integer.class.getClassLoader());
        event = in.readParcelable(CongestionTargetItem.class.getClassLoader());
        targets = in.createTypedArray(CongestionTargetItem.CREATOR);
        segment = in.createLongArray();
    }

    private CongestionItem(Parcel in) {
        readFromParcel(in);
    }

    // The constant static field CREATOR, an object that implements Parcelable.Creator
    public static final Parcelable.Creator<CongestionItem> CREATOR
            = new Parcelable.Creator<CongestionItem>() {
        public CongestionItem createFromParcel(Parcel in) {
            return new CongestionItem(in);
        }

        public CongestionItem[] newArray(int size) {
            return new CongestionItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if(o instanceof CongestionItem) {
            CongestionItem otherCongestionItem = (CongestionItem) o;
            // Equal when delay, time, the number of levels, the number of targets and the events
            // match; id, distance, segment and the list contents are not compared, and an item
            // whose event is null equals nothing.
            return (delay == otherCongestionItem.delay
                    && time == otherCongestionItem.time
                    && delayTypes.size() == otherCongestionItem.delayTypes.size()
                    && targets.length == otherCongestionItem.targets.length
                    && event != null && event.equals(otherCongestionItem.event));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses only values that equals compares, so equal items hash alike; for example, delay 10,
        // time 5, one level and two targets give ((10*31+5)*31+1)*31+2 = 302748.
        int result = delay;
        result = 31 * result + time;
        result = 31 * result + delayTypes.size();
        result = 31 * result + targets.length;
        return result;
    }
}
