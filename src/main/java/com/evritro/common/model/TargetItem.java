/*
 * List row that adds an address, a type code, a feature class and a lazily loaded WGS position to
 * ListItem. The position is cached after the first native getTargetWgsPos lookup or a
 * setWgsPosition call. It is parcelled after the address, type and feature class, which follow the
 * ListItem block.
 */
package com.evritro.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.WgsPosition;

public class TargetItem extends ListItem
{
	public Address address;
	public int     type;
	public int     featureClass;
	private        WgsPosition    wgsPosition		    = null;

	public int					distanceOnRouteKm 		= 0;
	

	public native static Object getTargetWgsPos(Object o, int i);
	
	public String getNameWithAddress()
	{
		// An empty address falls back to description.description, which the nine-argument
		// constructor fills from name4SearchMap.
		String nameWithAddress = address.toString();
		if (nameWithAddress.isEmpty())
		{
			nameWithAddress = description.description;
		}

		// without a name the address is shown alone, otherwise it is appended after a separator
		return description.name + (description.name.isEmpty() ? nameWithAddress
				: (nameWithAddress.isEmpty() ? "" : ", " + nameWithAddress));
	}

	public WgsPosition getWgsPosition() {
		// The id is boxed for the native call; a null result is not cached, so the lookup repeats
		// on each call until it returns a position.
		if(wgsPosition == null) {
			wgsPosition = (WgsPosition) getTargetWgsPos(id, 8);
		}
		return wgsPosition;
	}

	public void setWgsPosition(int latPos, int lonPos) {

		wgsPosition = new WgsPosition(latPos,lonPos);

	}



	public static class Address
	{
		public String streetNumber;
		public String postalCity;


		@Override
		public boolean equals(Object other)
		{
			boolean result = false;

			if(other instanceof Address)
			{
				result = this.streetNumber.equals(((Address) other).streetNumber)
						&& this.postalCity.equals(((Address) other).postalCity);
			}

			return result;
		}

		@Override
		public String toString()
		{
			// Same separator rule as the row name, e.g. ("Main St 5", "Town") gives "Main St 5,
			// Town", and an empty part leaves only the other with no comma.
			return streetNumber + (streetNumber.isEmpty() ? postalCity
					: (postalCity.isEmpty() ? "" : ", " + postalCity));
		}


		public Address()
		{
			streetNumber = "";
			postalCity = "";
		}

		public Address(String streetNumber, String postalCity)
		{
			this.streetNumber = streetNumber;
			this.postalCity = postalCity;
		}
	}



	// -------------- Parcelable --------------

	/*
	 * Parcelable Creator
	 */
	public static final Parcelable.Creator<TargetItem> CREATOR = new Parcelable.Creator()
	{
		public TargetItem createFromParcel(Parcel in)
		{
			return new TargetItem(in);
		}

		public TargetItem[] newArray(int size)
		{
			return new TargetItem[size];
		}
	};


	@Override
	public String toString()
	{
		// Lists id, type, feature class, icon id and name; address and position are left out.
		return "TargetItem: " + id + "; " + type + "; " + featureClass + "; "
				+ getIconResourceId() + " (" + iconResource + "); " + description.name;
	}

	/*
	 *
	 * Parcelable Interface methods
	 */

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		dest.writeString(address.streetNumber);
		dest.writeString(address.postalCity);
		dest.writeInt(type);
		dest.writeInt(featureClass);
		// writeParcelable accepts a null position, so an item whose position was never loaded
		// reads back null and fetches it again on demand.
		dest.writeParcelable(wgsPosition, flags);

	}

	@Override
	public void readFromParcel(Parcel in)
	{
		super.readFromParcel(in);

		address = new Address();
		address.streetNumber = in.readString();
		address.postalCity = in.readString();
		type = in.readInt();
		featureClass = in.readInt();
		wgsPosition =  in.readParcelable(WgsPosition.class.getClassLoader());

	}


	public TargetItem()
	{
		// Type 8 is the default code, also used by TargetItem(ListItem).
		this(8);
	}

	public TargetItem(int type)
	{
		this.address = new Address();
		// The implicit ListItem() call gives id 0 and empty texts.
		this.type = type;
	}

	/**
	 * copy ctor
	 */
	public TargetItem(TargetItem other)
	{
		super(other);

		// The Address object itself is shared with other, so editing its fields shows in both
		// items.
		address = other.address;
		type = other.type;
		featureClass = other.featureClass;
		wgsPosition = other.wgsPosition;
	}

	public TargetItem(ListItem base)
	{
		this(base, 0, 8);
	}

    /**
     * id and mStableId are already set in base ctor.
     */
    public TargetItem(ListItem base, int featureClass_, int type_)
    {
        super(base);

        this.address = new Address();
        this.featureClass = featureClass_;
        this.type = type_;
    }

	public TargetItem(int id, String name, String name4SearchMap, String description, String streetNumber, String postalCity
			, String iconResource, int featureClass_, int type_)
	{
		// name4SearchMap lands in description.description and the description argument in
		// description.extra.
		super(id, new Description(name, name4SearchMap, description), iconResource);

		this.address = new Address(streetNumber, postalCity);
		this.featureClass = featureClass_;
		this.type = type_;
	}


	private TargetItem(Parcel in)
	{
		this.readFromParcel(in);
	}
}
