/*
 * Holds a route probe result: an offset, a route version, time and distance differences as both
 * text and raw ints, and an int array of crosses. It is parcelable and writes and reads those
 * fields in one fixed order, so a probe can be sent in an intent extra.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteProbeInfo implements Parcelable {
	public int offset;
	public int routeVersion;
	public String timeDiff;
	public int timeDiffRaw;
	public String distanceDiff;
	public int distanceDiffRaw;
	public int[] crosses;

	/**
	 * Leaves both strings and crosses null and the ints at 0. Parcel writes null strings and
	 * arrays and reads them back as null.
	 */
	public RouteProbeInfo() {
	}

	public RouteProbeInfo(int offset, int routeVersion, String timeDiff, int timeDiffRaw, String distanceDiff, int distanceDiffRaw, int[] crosses) {
		this.offset = offset;
		this.routeVersion = routeVersion;
		this.timeDiff = timeDiff;
		this.timeDiffRaw = timeDiffRaw;
		this.distanceDiff = distanceDiff;
		this.distanceDiffRaw = distanceDiffRaw;

		// Copies the caller's array, so later changes to it do not affect this probe. A null array
		// throws NullPointerException.
		this.crosses = new int[crosses.length];
		System.arraycopy(crosses, 0, this.crosses, 0, crosses.length);
	}

	@Override
    public int describeContents() {
		return 0;
	}
	
	private RouteProbeInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The order must match writeToParcel field for field, or values land in the wrong fields.
	 */
	public void readFromParcel(Parcel in) {
		offset = in.readInt();
		routeVersion = in.readInt();
		timeDiff = in.readString();
		timeDiffRaw = in.readInt();
		distanceDiff = in.readString();
		distanceDiffRaw = in.readInt();
		crosses = in.createIntArray();
	}

	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(offset);
		dest.writeInt(routeVersion);
		dest.writeString(timeDiff);
		dest.writeInt(timeDiffRaw);
		dest.writeString(distanceDiff);
		dest.writeInt(distanceDiffRaw);
		dest.writeIntArray(crosses);
	}

	public static final Creator<RouteProbeInfo> CREATOR = new Creator() {
		
		@Override
        public Object createFromParcel(Parcel in) {
			RouteProbeInfo probe = new RouteProbeInfo(in);
			return probe;
		}
		
		@Override
        public Object[] newArray(int size) {
			return new RouteProbeInfo[size];
		}
	};
}
