/*
 * Holds one traffic violation record (zone, location, date, time, fine, points and remarks) on top
 * of a ListItem. Instances come from a semicolon-separated string, from a name and remarks, from a
 * base ListItem, or from a Parcel. writeToParcel and readFromParcel must keep the same field order
 * after the parent's data.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

public class TrafficViolationItem extends ListItem {

	public String zone;
	public String location;
	public String time;
	public String date;
	public int fine;
	public int points = 0;
	public String remarks;
	
	/**
	 * String fields start as empty strings rather than null.
	 */
	public TrafficViolationItem() {
		remarks = "";
		date = "";
		time = "";
		location = "";
		zone = "";
	}
	public TrafficViolationItem(ListItem base) {
		super(base);
	}
	
	/** Builds the item from a semicolon-separated record. */
	public TrafficViolationItem(String jsonItem, int unique_id) {
		remarks = "";
		date = "";
		time = "";
		location = "";
		zone = "";
		
		id = unique_id;
		
		// An empty record only sets the id and leaves every text field empty.
		if(jsonItem.isEmpty()) {
			return;
		}
		// Fields are taken by position, so "A;Z1;Main St;d;t;80" gives name A, zone Z1, location
		// Main St and fine 80, and missing trailing fields keep their defaults. Index 6 is
		// skipped, so points stays 0, and anything past index 7 is ignored.
		String[] jsonItems = jsonItem.split(";");
		
		for(int i = 0; i < jsonItems.length; i++) {
			switch(i) {
			case 0:
				description.name = jsonItems[i];
				break;
			case 1:
				zone = jsonItems[i];
				break;
			case 2:
				location = jsonItems[i];
				break;
			case 3:
				date = jsonItems[i];
				break;
			case 4:
				time = jsonItems[i];
				break;
			case 5:
				try {
					fine = Integer.valueOf(jsonItems[i]);
				}
				catch(NumberFormatException e) {}
				break;
			case 6:
				break;
			case 7:
				remarks = jsonItems[i];
				break;
			}
		}
	}
	
	public TrafficViolationItem(String name, int id, String remarks) {
		super(id, new Description(name));
		this.remarks = remarks;
	}
	
	@Override
	public void readFromParcel(Parcel src) {
		super.readFromParcel(src);
		
		zone = src.readString();
		location = src.readString();
		time = src.readString();
		date = src.readString();
		fine = src.readInt();
		points = src.readInt();
		remarks = src.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		
		super.writeToParcel(dest, parcelableFlags);
		dest.writeString(zone);
		dest.writeString(location);
		dest.writeString(time);
		dest.writeString(date);
		dest.writeInt(fine);
		dest.writeInt(points);
		dest.writeString(remarks);

	}
	
	public static final Parcelable.Creator<TrafficViolationItem> CREATOR = new Parcelable.Creator<TrafficViolationItem>() {

		public TrafficViolationItem createFromParcel(Parcel source) {
			return new TrafficViolationItem(source);
		}

		public TrafficViolationItem[] newArray(int size) {
			return new TrafficViolationItem[size];
		}
	};
	
	private TrafficViolationItem(Parcel parcel) {
		readFromParcel(parcel);
	}
}
