/*
 * Parcelable list row for one recorded journey, adding times, a distance in metres, driver,
 * vehicle, route, purpose and a duty or private type to the ListItem fields. The full constructor
 * also fills the inherited Description from route, purpose and distance, so generic list code can
 * show the record. Parcelling writes the ListItem block first and the journey fields after it,
 * with the type sent as its int code and read back through JourneyType.toJourneyType.
 */
package com.evritro.common.journeystats;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

import java.util.Locale;

public class JourneyRecordListItem extends ListItem
{
	public String		startTime;
	public String		endTime;
	public int			distance;
	public String		driver;
	public int			driverId;
	public String		vehicle;
	public int			vehicleId;
	public String		route;
	public String		purpose;
	public JourneyType	type;



	/*
	 *
	 * Parcelable Creator
	 */

	public static final Parcelable.Creator<JourneyRecordListItem> CREATOR = new Parcelable.Creator()
	{
		@Override
		public JourneyRecordListItem createFromParcel(Parcel in)
		{
			return new JourneyRecordListItem(in);
		}

		@Override
		public JourneyRecordListItem[] newArray(int size)
		{
			return new JourneyRecordListItem[size];
		}
	};



	/*
	 *
	 * Parcelable Interface methods
	 */

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeInt(distance);
		dest.writeString(driver);
		dest.writeInt(driverId);
		dest.writeString(vehicle);
		dest.writeInt(vehicleId);
		dest.writeString(route);
		dest.writeString(purpose);
		// type must be non-null here; each shown constructor sets it, and on reading an unknown
		// code falls back to PRIVATE.
		dest.writeInt(type.getValue());
	}

	@Override
	public void readFromParcel(Parcel in)
	{
		super.readFromParcel(in);

		startTime = in.readString();
		endTime = in.readString();
		distance = in.readInt();
		driver = in.readString();
		driverId = in.readInt();
		vehicle = in.readString();
		vehicleId = in.readInt();
		route = in.readString();
		purpose = in.readString();
		type = JourneyType.toJourneyType(in.readInt());
	}



	public JourneyRecordListItem()
	{
		this(new ListItem());

		// ListItem() gives id 0, so -1 is set afterwards, while the empty strings and PRIVATE type
		// come from the ListItem constructor below.
		id = -1;
	}

	/**
	 * ctor for list view item.
	 * id and mStableId are already set in base ctor.
	 */
	public JourneyRecordListItem(ListItem listItem)
	{
		super(listItem);

		startTime = "";
		endTime = "";
		driver = "";
		vehicle = "";
		route = "";
		purpose = "";
		// Numeric fields keep their default 0, and PRIVATE is the default journey type.
		type = JourneyType.PRIVATE;
	}

	public JourneyRecordListItem(JourneyRecordListItem other)
	{
		super(other);

		startTime = other.startTime;
		endTime = other.endTime;
		distance = other.distance;
		driver = other.driver;
		driverId = other.driverId;
		vehicle = other.vehicle;
		vehicleId = other.vehicleId;
		route = other.route;
		purpose = other.purpose;
		type = other.type;
	}

	public JourneyRecordListItem(int id_,
	                             String startTime_,
	                             String endTime_,
	                             int distance_,
	                             String driver_,
	                             int driverId_,
	                             String vehicle_,
	                             int vehicleId_,
	                             String route_,
	                             String purpose_,
	                             int type_)
	{
		super(id_, new Description());

		startTime = startTime_;
		endTime = endTime_;
		distance = distance_;
		driver = driver_;
		driverId = driverId_;
		vehicle = vehicle_;
		vehicleId = vehicleId_;
		route = route_;
		purpose = purpose_;
		// Codes other than 0 and 1 become PRIVATE.
		type = JourneyType.toJourneyType(type_);
		description.name = route_;
		description.description = purpose_;
		// Distance is taken as metres and shown in kilometres with two decimals in the default
		// locale, e.g. 1500 gives "1.50 km", or "1,50 km" where the comma is the decimal mark.
		description.extra = String.format(Locale.getDefault(), "%.2f km", distance_ / 1000.0);
	}


	private JourneyRecordListItem(Parcel in)
	{
		this.readFromParcel(in);
	}
}
