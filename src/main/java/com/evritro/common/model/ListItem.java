/*
 * Base list row that carries an id, a stable id, a name/description/extra text triple, an icon
 * name and id, and an adapter row kind, and parcels them. Each shown subclass extends
 * writeToParcel and readFromParcel by calling these first, so this fixed field order leads their
 * parcels. Equality uses the id and the text triple, and COMPARATOR sorts rows by name with the
 * default-locale collator.
 */
package com.evritro.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.Comparator;

public class ListItem implements Parcelable
{
    public static class Description
    {
        public String name;
        public String description;
        public String extra;


        @Override
        public boolean equals(Object other)
        {
            boolean result = false;

            // A null name, description or extra on this side throws NullPointerException, and only
            // another Description can be equal.
            if (other instanceof Description)
            {
                result = this.name.equals(((Description) other).name)
                        && this.description.equals(((Description) other).description)
                        && this.extra.equals(((Description) other).extra);
            }

            return result;
        }


        public Description()
        {
            name = "";
            description = "";
            extra = "";
        }

        public Description(String name)
        {
            this.name = name;
            description = "";
            extra = "";
        }

        public Description(String name, String description, String extra)
        {
            this.name = name;
            this.description = description;
            this.extra = extra;
        }

        /** The name, as a widget row hands it on. */
        @Override
        public String toString()
        {
            return name;
        }
    }



    /**
     * Enumeration holding indication if item is selectable or not
     * and if it is holding an actual description or is a header/footer.
     */
    public enum ListAdapterType
    {
        /**
         * Each constant is a distinct power of two (1, 2, 4, 8, 16), and a row stores one of these
         * values through setListAdapterType.
         */
        ITEM_TYPE_HEADER(1),
        ITEM_TYPE_ITEM(1 << 1),
        ITEM_TYPE_FOOTER(1 << 2),
        ITEM_TYPE_ITEM_FORBID_ACTION_MODE(1 << 3),
        ITEM_TYPE_HIGHLIGHTED_MESSAGE(1 << 4);

        public int value;
        ListAdapterType(int v) { value = v; }
    }

    public static final Comparator<ListItem> COMPARATOR =  new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            int result = 0;
            ListItem listItemA = (ListItem) o1;
            ListItem listItemB = (ListItem) o2;

            // Equal rows short-circuit to 0; otherwise names are ordered by the default-locale
            // Collator, so two rows with different ids but the same name also compare as 0.
            if(!listItemA.equals(listItemB))
            {
                result = Collator.getInstance().compare(listItemA.description.name, listItemB.description.name);
            }
            return result;
        }
    };

	public int id;

	/**
	 * Starts at -1; among the shown methods only the copy constructor and readFromParcel change
	 * it.
	 */
	public long mStableId = -1;

	public Description description;

	public String iconResource;

	private int mIconResourceId;

	/**
	 * Holds a ListAdapterType value, an ordinary item by default.
	 */
	private int mListAdapterType = ListAdapterType.ITEM_TYPE_ITEM.value;


	/*
	 *
	 * Parcelable Creator
	 */

	public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator()
	{
		@Override
		public ListItem createFromParcel(Parcel in)
		{
			return new ListItem(in);
		}

		@Override
		public ListItem[] newArray(int size)
		{
			return new ListItem[size];
		}
	};



	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object other)
	{
		// Rows match on id and Description only; icon fields, stable id and row kind are ignored.
		return other instanceof ListItem
				   && this.id == ((ListItem) other).id
				   && this.description.equals(((ListItem) other).description);
	}

	/*
	 *
	 * Accessor methods
	 */
	public int getIconResourceId()
	{
		return mIconResourceId;
	}

	public int getListAdapterType()
	{
		return mListAdapterType;
	}

	/*
	 *
	 * Mutator methods
	 */
	public ListItem setIconResourceId(int iconResourceId)
	{
		mIconResourceId = iconResourceId;

		// Returning this lets the setters be chained.
		return this;
	}

	public ListItem setListAdapterType(ListAdapterType type)
	{
		mListAdapterType = type.value;

		return this;
	}


	/*
	 *
	 * Parcelable Interface methods
	 */

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// readFromParcel reads these eight values in exactly this order; changing one side without
		// the other shifts every later field, including subclass fields.
		dest.writeInt(id);
		dest.writeString(description.name);
		dest.writeString(description.description);
		dest.writeString(description.extra);
		dest.writeString(iconResource);
		dest.writeInt(mIconResourceId);

		dest.writeLong(mStableId);
		dest.writeInt(mListAdapterType);
	}

	public void readFromParcel(Parcel in)
	{
		id = in.readInt();
		// A fresh Description is made, so a parcelled copy never shares one with its source.
		description = new Description();
		description.name = in.readString();
		description.description = in.readString();
		description.extra = in.readString();
		iconResource = in.readString();
		mIconResourceId = in.readInt();

		mStableId = in.readLong();
		mListAdapterType = in.readInt();
	}


	public ListItem()
	{
		// Id 0 with empty texts and icon name, while the stable id keeps -1.
		this(0, "", "", "", "");
	}

	/**
	 * copy ctor
	 */
	public ListItem(ListItem other)
	{
		id = other.id;
		mStableId = other.mStableId;
		// The Description is copied, so editing the copy's name leaves the other item as it was.
		description = new Description(other.description.name, other.description.description, other.description.extra);
		iconResource = other.iconResource;
		mIconResourceId = other.mIconResourceId;

		mListAdapterType = other.mListAdapterType;
	}

	public ListItem(int id, Description description)
	{
		this(id, description, "");
	}

	public ListItem(int id, Description description, String iconResource)
	{
		this.id = id;
		// The given Description is kept by reference, not copied, so later edits to it change this
		// row.
		this.description = description;
		this.iconResource = iconResource;
		mIconResourceId = 0;
	}

	public ListItem(int id, String name, String description, String extra, String iconResource)
	{
		this.id = id;
		this.description = new Description(name, description, extra);
		this.iconResource = iconResource;
		mIconResourceId = 0;
	}

	private ListItem(Parcel in)
	{
		this.readFromParcel(in);
	}
}
