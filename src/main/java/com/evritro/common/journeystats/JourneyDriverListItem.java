/*
 * Parcelable list row for a driver that adds first name, last name and company to the ListItem
 * fields. Each subclass write and read calls the ListItem version first, so the parcel holds the
 * base block followed by the three strings in the same order on both sides.
 */
package com.evritro.common.journeystats;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

public class JourneyDriverListItem extends ListItem
{
	public String  firstName;
	public String  lastName;
	public String  company;
	
	
	
	/*
	 *
	 * Parcelable Creator
	 */

	public static final Parcelable.Creator<JourneyDriverListItem> CREATOR = new Parcelable.Creator()
	{
		@Override
		public JourneyDriverListItem createFromParcel(Parcel in)
		{
			// The private Parcel constructor runs the implicit ListItem() constructor, then the
			// overriding readFromParcel overwrites every field from the parcel.
			return new JourneyDriverListItem(in);
		}

		@Override
		public JourneyDriverListItem[] newArray(int size)
		{
			return new JourneyDriverListItem[size];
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

		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(company);
	}

	@Override
	public void readFromParcel(Parcel in)
	{
		super.readFromParcel(in);

		firstName = in.readString();
		lastName = in.readString();
		company = in.readString();
	}


	public JourneyDriverListItem()
	{
		this(new ListItem());

		// ListItem() yields id 0, so the id is set to -1 after the delegated constructor.
		id = -1;
	}

	/**
	 * ctor for list view item.
	 * id and mStableId are already set in base ctor.
	 */
	public JourneyDriverListItem(ListItem listItem)
	{
		super(listItem);

		firstName = "";
		lastName = "";
		company = "";
	}

	public JourneyDriverListItem(JourneyDriverListItem other)
	{
		super(other);

		firstName = other.firstName;
		lastName = other.lastName;
		company = other.company;
	}

	public JourneyDriverListItem(int id_, String firstName_, String lastName_, String company_)
	{
		super(id_, new Description());

		firstName = firstName_;
		lastName = lastName_;
		company = company_;
		// The name joins both parts with one space, e.g. "A" and "B" give "A B", and the company
		// goes into description.description.
		description.name = firstName_ + " " + lastName_;
		description.description = company_;
	}


	private JourneyDriverListItem(Parcel in)
	{
		this.readFromParcel(in);
	}
}
