/*
 * TargetItem of type 5 whose extra details are fetched on first use from the native getPoiInfo by
 * record id and then cached. The details travel in a parcel only after they have been loaded,
 * behind a 1/0 flag.
 */
package com.evritro.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiTargetItem extends TargetItem
{
	public PoiInfo mAdditionalInfo;
	private boolean mHasAdditionalInfo = false;



	public PoiInfo getAdditionalInfo()
	{
		if(mAdditionalInfo == null)
		{
			mAdditionalInfo = PoiTargetItem.getPoiInfo(this.id);

			// A missing record yields an empty PoiInfo, and the flag is set either way, so later
			// calls skip the native lookup.
			if(mAdditionalInfo == null)
			{
				mAdditionalInfo = new PoiInfo();
			}
			mHasAdditionalInfo = true;
		}
		return mAdditionalInfo;
	}

	/*
	 *
	 * Parcelable Creator
	 */

	public static final Parcelable.Creator<PoiTargetItem> CREATOR = new Parcelable.Creator()
	{
		@Override
		public PoiTargetItem createFromParcel(Parcel in)
		{
			return new PoiTargetItem(in);
		}

		@Override
		public PoiTargetItem[] newArray(int size)
		{
			return new PoiTargetItem[size];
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

		// The flag goes first so readFromParcel knows whether PoiInfo strings follow; assigning
		// mAdditionalInfo directly leaves it false and the details unparcelled.
		dest.writeInt(mHasAdditionalInfo ? 1 : 0);

		if(mHasAdditionalInfo)
		{
			mAdditionalInfo.writeToParcel(dest, flags);
		}
	}

	@Override
	public void readFromParcel(Parcel in)
	{
		super.readFromParcel(in);

		mHasAdditionalInfo = in.readInt() == 1;

		if(mHasAdditionalInfo)
		{
			mAdditionalInfo = new PoiInfo();
			mAdditionalInfo.readFromParcel(in);
		}
	}



	public PoiTargetItem()
	{
		super(5);
	}

	/**
	 * copy ctor
	 */
	public PoiTargetItem(TargetItem other)
	{
		super(other);

		// The type is forced to 5 whatever other held, and no PoiInfo is copied.
		type = 5;
	}

	public PoiTargetItem(ListItem base, int featureClass_)
	{
		super(base, featureClass_, 5);
	}

	private PoiTargetItem(Parcel in)
	{
		this.readFromParcel(in);
	}


	public native static PoiInfo getPoiInfo(int recordId);
}
