/*
 * Stores a WGS coordinate as fixed-point integers, degrees times 10,000,000, so that it parcels as
 * two ints. Constructors and set take longitude before latitude, and double and float inputs are
 * scaled and truncated toward zero. Location supplies the formatted-text conversion and the
 * distance calculation. The position (0, 0) serves as the unset value.
 */
package com.evritro.common;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class WgsPosition implements Parcelable {
			
	/**
	 * For example, 13.405 degrees becomes 134050000, and 180 degrees gives 1,800,000,000, which
	 * still fits in an int.
	 */
	public static final int DEGREE_MULTIPLIER = 10000000;
	public int latitude;
	public int longitude;
	
	public WgsPosition() {
		latitude = 0;
		longitude = 0;
	}

	public WgsPosition(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public WgsPosition(double longitude, double latitude) {
		this.longitude = (int) (longitude * DEGREE_MULTIPLIER);
		this.latitude = (int) (latitude * DEGREE_MULTIPLIER);
	}
	
	public WgsPosition(float longitude, float latitude) {
		this.longitude = (int) (longitude * DEGREE_MULTIPLIER);
		this.latitude = (int) (latitude * DEGREE_MULTIPLIER);
	}

	/**
	 * A null Location leaves both fields 0, which isValid reports as invalid.
	 */
	public WgsPosition(Location location) {
		if (location != null) {
			this.longitude = (int) (location.getLongitude() * DEGREE_MULTIPLIER);
			this.latitude = (int) (location.getLatitude() * DEGREE_MULTIPLIER);
		}
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}


	public void set(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public void set(double longitude, double latitude) {
		this.longitude = (int) (longitude * DEGREE_MULTIPLIER);
		this.latitude = (int) (latitude * DEGREE_MULTIPLIER);
	}

	@Override
	public String toString() {
		return this.longitude + "; " + this.latitude;
	}
	/**
	 * type is passed to Location.convert; if that throws IllegalArgumentException for the type or
	 * value, the raw integer form is returned instead.
	 */
	public String toString(int type) {
		String result;
		try {
			result = Location.convert(((double) longitude / (double) DEGREE_MULTIPLIER), type) + "; "
					+ Location.convert(((double) latitude / (double) DEGREE_MULTIPLIER), type);
		} catch (IllegalArgumentException e) {
			result = toString();
		}

		return result;
	}

	public boolean isValid() {
		return !(longitude == 0 && latitude == 0);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeInt(longitude);
		dest.writeInt(latitude);
	}
	
	public void readFromParcel(Parcel src) {
		longitude = src.readInt();
		latitude = src.readInt();
	}

	public static final Parcelable.Creator<WgsPosition> CREATOR = new Parcelable.Creator<WgsPosition>() {

		public WgsPosition createFromParcel(Parcel source) {
			return new WgsPosition(source);
		}

		public WgsPosition[] newArray(int size) {
			return new WgsPosition[size];
		}
	};
	
	private WgsPosition(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	/**
	 * Returns the distance in meters via Location.distanceBetween, or 0 if either position is
	 * null; the divisions are done in float before widening to double.
	 */
	public static float distanceBetween(WgsPosition position1, WgsPosition position2) {
		if(position1 == null || position2 == null)
			return 0;
		float results[] = new float[1];
		Location.distanceBetween((float)position1.latitude / DEGREE_MULTIPLIER,
				(float)position1.longitude / DEGREE_MULTIPLIER,
				(float)position2.latitude / DEGREE_MULTIPLIER,
				(float)position2.longitude / DEGREE_MULTIPLIER,
				results);
		return results[0];
	}

}
