/*
 * Parcelable list row for a vehicle that adds a license number and a fuel type to the ListItem
 * fields, with the base block parcelled before these two strings in matching order.
 */
package com.evritro.common.journeystats;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

public class JourneyVehicleListItem extends ListItem
{
	public String licenseNumber;
	public String fuelType;



	/*
	 *
	 * Parcelable Creator
	 */

	public static final Parcelable.Creator<JourneyVehicleListItem> CREATOR = new Parcelable.Creator()
	{
		@Override
		public JourneyVehicleListItem createFromParcel(Parcel in)
		{
			return new JourneyVehicleListItem(in);
		}

		@Override
		public JourneyVehicleListItem[] newArray(int size)
		{
			return new JourneyVehicleListItem[size];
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

		dest.writeString(licenseNumber);
		dest.writeString(fuelType);
	}

	@Override
	public void readFromParcel(Parcel in)
	{
		super.readFromParcel(in);

		licenseNumber = in.readString();
		fuelType = in.readString();
	}



	public JourneyVehicleListItem()
	{
		this(new ListItem());

		// ListItem() gives id 0, so -1 is set after the delegated constructor.
		id = -1;
	}

	/**
	 * ctor for list view item.
	 * id and mStableId are already set in base ctor.
	 */
	public JourneyVehicleListItem(ListItem listItem)
	{
		super(listItem);

		licenseNumber = "";
		fuelType = "";
	}

	/**
	 * copy ctor
	 */
	public JourneyVehicleListItem(JourneyVehicleListItem other)
	{
		super(other);

		licenseNumber = other.licenseNumber;
		fuelType = other.fuelType;
	}

	public JourneyVehicleListItem(int id_, String description_, String licenseNumber_, String fuelType_)
	{
		// description_ becomes the row name through the one-argument Description constructor.
		super(id_, new Description(description_));

		licenseNumber = licenseNumber_;
		fuelType = fuelType_;
		// The fuel type is appended only when non-empty, e.g. "AB 123" with "Diesel" gives "AB
		// 123, Diesel" and with "" just "AB 123"; a null fuelType_ throws NullPointerException.
		description.description = licenseNumber_
				+ (fuelType.isEmpty() ? "" : ", " + fuelType_);
	}


	private JourneyVehicleListItem(Parcel in)
	{
		this.readFromParcel(in);
	}
}
