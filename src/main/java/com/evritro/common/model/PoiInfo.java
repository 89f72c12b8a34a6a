/*
 * Plain parcelable record of eight text fields: a description, two address parts and contact and
 * opening details. The number after each field is its position in the parcel, which writeToParcel
 * and readFromParcel follow in the same order.
 */
package com.evritro.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.utils.StringUtil;

import java.util.ArrayList;

public class PoiInfo implements Parcelable
{
    public String description;            // 0
    public String streetNumber;            // 1
    public String postalCity;            // 2
    public String phone;                // 3
    public String fax;                    // 4
    public String email;                // 5
    public String web;                    // 6
    public String opening;                // 7

	/**
	 * Empty parts are skipped and the rest go to StringUtil.join with ", " between them before
	 * trimming; a null street or city throws NullPointerException.
	 */
	public String getAddress() {
		ArrayList<String> parts = new ArrayList<String>();
		if (!streetNumber.isEmpty()) parts.add(streetNumber);
		if (!postalCity.isEmpty()) parts.add(postalCity);
		return StringUtil.join(parts, ", ").trim();
	}




	/*
	 * Parcelable Creator
	 */
	public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator()
	{
		public PoiInfo createFromParcel(Parcel in)
		{
			return new PoiInfo(in);
		}

		public PoiInfo[] newArray(int size)
		{
			return new PoiInfo[size];
		}
	};

	/*
	 *
	 * Parcelable Interface methods
	 */

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel in)
	{
		// Reads the eight strings in the indexed order that writeToParcel writes them.
		description = in.readString();
		streetNumber = in.readString();
		postalCity = in.readString();
		phone = in.readString();
		fax = in.readString();
		email = in.readString();
		web = in.readString();
		opening = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(description);
		dest.writeString(streetNumber);
		dest.writeString(postalCity);
		dest.writeString(phone);
		dest.writeString(fax);
		dest.writeString(email);
		dest.writeString(web);
		dest.writeString(opening);
	}

	public PoiInfo()
	{
		// Empty strings rather than null keep getAddress from failing on a default record.
		this.description = "";
		this.streetNumber = "";
		this.postalCity = "";
		this.phone = "";
		this.fax = "";
		this.email = "";
		this.web = "";
		this.opening = "";
	}

	public PoiInfo(PoiInfo other)
	{
		// Strings are immutable, so sharing the references still leaves the two records
		// independent.
		description = other.description;
		streetNumber = other.streetNumber;
		postalCity = other.postalCity;
		phone = other.phone;
		fax = other.fax;
		email = other.email;
		web = other.web;
		opening = other.opening;
	}

	public PoiInfo(String description, String streetNumber, String postalCity, String telephone, String fax, String email, String web, String opening)
	{
		this.description = description;
		this.streetNumber = streetNumber;
		this.postalCity = postalCity;
		// The telephone argument is stored in phone.
		this.phone = telephone;
		this.fax = fax;
		this.email = email;
		this.web = web;
		this.opening = opening;
	}

	private PoiInfo(Parcel in)
	{
		// Fields start null and are all filled from the parcel.
		this.readFromParcel(in);
	}
}
