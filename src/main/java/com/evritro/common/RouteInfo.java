/*
 * Carries one route's summary: an id, formatted time, distance and delay, the seconds values for
 * time and delay, a long array of segments and a list of map names. It is parcelable so lists of
 * it can travel in intent extras, and the parcel holds every field except mapNames.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteInfo implements Parcelable {
    public int id;
    public String time;
    public int timeInSeconds;
    public String distance;
    public String delay;
    public int delayInSeconds;
    public long[] segments;
    public List<String> mapNames;

    /**
     * Default route with id 0 and empty strings for time, distance and delay.
     */
    public RouteInfo() {
        this(0, "", "", "");
    }

    public RouteInfo(String time, String distance, String delay) {
        this(0, time, distance, delay);
    }

    public RouteInfo(int id, String time, String distance, String delay) {
        this.id = id;
        this.time = time;
        this.distance = distance;
        this.delay = delay;

        // Every public constructor passes through here, so segments and mapNames are non-null
        // after construction even when no data is given.
        segments = new long[0];
        mapNames = new ArrayList<>();
    }

    public RouteInfo(int id, String time, String distance, String delay, long[] segments) {
        this(id, time, distance, delay);
        // Copies the caller's array, so later changes to it do not reach this route. A null array
        // throws NullPointerException.
        this.segments = new long[segments.length];
        System.arraycopy(segments, 0, this.segments, 0, segments.length);
    }

    public RouteInfo(int id, String time, int timeInSeconds, String distance, String delay, int delayInSeconds, long[] segments, String[] mapNames) {
        this(id, time, distance, delay, segments);
        // The seconds fields are set only here; every other constructor leaves them at 0.
        this.timeInSeconds = timeInSeconds;
        this.delayInSeconds = delayInSeconds;
        // Arrays.asList returns a fixed-size list backed by the given array. add or remove on it
        // throws UnsupportedOperationException, and writes to the array show through in the list.
        this.mapNames = Arrays.asList(mapNames);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    private RouteInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in exactly the order writeToParcel writes. mapNames is not in the parcel, so a route
     * built from a parcel has mapNames null, and calling this on an existing route leaves its
     * mapNames as they were.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        time = in.readString();
        timeInSeconds = in.readInt();
        distance = in.readString();
        delay = in.readString();
        delayInSeconds = in.readInt();
        segments = in.createLongArray();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(time);
        dest.writeInt(timeInSeconds);
        dest.writeString(distance);
        dest.writeString(delay);
        dest.writeInt(delayInSeconds);
        dest.writeLongArray(segments);
    }

    public static final Creator<RouteInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            RouteInfo routeInfo = new RouteInfo(in);
            return routeInfo;
        }

        @Override
        public Object[] newArray(int size) {
            return new RouteInfo[size];
        }
    };
}
