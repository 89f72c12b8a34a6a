/*
 * Extends the product entry with one version's id, numbers, validity window, activation flag and
 * bundles, plus the adapter row type a list uses to draw it. Parceling writes the ProductListItem
 * fields first and appends these after them, so the read and write orders must mirror each other.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ProductVersionListItem extends ProductListItem
{
    public long productVersionId;
    public int version;
    public int revision;
    public Date validFrom;
    public Date validTo;
    public boolean activated;

    public List<ProductBundleListItem> productBundles = new ArrayList<>();

    /**
     * Row kinds for the product list adapter; the values are multiples of 1024, and
     * PRODUCT_ITEM_TYPE is the default.
     */
    public enum ProductListAdapterType
    {
        PRODUCT_ITEM_TYPE(1024),
        PRODUCT_MENU_TYPE(1024 * 2);
        public int value;
        ProductListAdapterType(int value) {
            this.value = value;
        }
    }
    private int mProductListAdapterType = ProductListAdapterType.PRODUCT_ITEM_TYPE.value;

    /**
     * Stores only the enum's int value and returns this for chaining.
     */
    public ProductVersionListItem setProductListAdapterType(ProductListAdapterType type)
    {
        this.mProductListAdapterType = type.value;
        return this;
    }

    public int getProductListAdapterType() {
        return this.mProductListAdapterType;
    }

    // CREATOR
    private ProductVersionListItem(Parcel in) {
        // ProductListItem's parcel constructor is private, so the implicit super() here is its
        // public no-argument constructor. All defaults are therefore set before this override
        // reads the whole parcel from its start.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ProductVersionListItem> CREATOR = new Parcelable.Creator() {
        public ProductVersionListItem createFromParcel(Parcel in) {
            return new ProductVersionListItem(in);
        }

        public ProductVersionListItem[] newArray(int size) {
            return new ProductVersionListItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Adds the version id, version, revision and number of bundles to the parent comparison;
        // the bundles' contents are not compared.
        boolean equals = super.equals(obj);
        if(equals && obj instanceof ProductVersionListItem)
            equals = productVersionId == ((ProductVersionListItem)obj).productVersionId && version == ((ProductVersionListItem)obj).version &&
                revision == ((ProductVersionListItem)obj).revision && productBundles.size() == ((ProductVersionListItem)obj).productBundles.size();
        return equals;
    }

    // Parcelable
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        productVersionId = in.readLong();
        version = in.readInt();
        revision = in.readInt();
        // Dates travel as Serializable and come back null when null was written, matching the null
        // dates the constructors allow.
        validFrom = (Date) in.readSerializable();
        validTo = (Date) in.readSerializable();
        activated = in.readByte() != 0;
        // createTypedArray returns an array, and wrapping it in an ArrayList keeps the bundle list
        // resizable.
        productBundles = new ArrayList<>(Arrays.asList(in.createTypedArray(ProductBundleListItem.CREATOR)));
        // The row type is the last value in the parcel, after the bundles.
        mProductListAdapterType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(productVersionId);
        dest.writeInt(version);
        dest.writeInt(revision);
        dest.writeSerializable(validFrom);
        dest.writeSerializable(validTo);
        dest.writeByte((byte)(activated ? 1 : 0));
        dest.writeTypedArray(productBundles.toArray(new ProductBundleListItem[0]), flags);
        dest.writeInt(mProductListAdapterType);
    }

    // Constructors
    public ProductVersionListItem(ListItem listItem)
    {
        // Bundles stay empty and the row type stays PRODUCT_ITEM_TYPE, as set by the field
        // initializers.
        super(listItem);

        productVersionId = 0;
        version = 0;
        revision = 0;
        validFrom = null;
        validTo = null;
        activated = false;
    }

    public ProductVersionListItem(ProductListItem item)
    {
        super(item);

        productVersionId = 0;
        version = 0;
        revision = 0;
        validFrom = null;
        validTo = null;
        activated = false;
    }

    public ProductVersionListItem(ProductVersionListItem item)
    {
        super(item);
        productVersionId = item.productVersionId;
        version = item.version;
        revision = item.revision;
        // The Date objects are shared with the source, while the bundle list below is copied.
        validFrom = item.validFrom;
        validTo = item.validTo;
        activated = item.activated;
        productBundles = new ArrayList<>(item.productBundles);
        mProductListAdapterType = item.mProductListAdapterType;
    }

    public ProductVersionListItem(ProductListItem item, long productVersionId, int version, int revision, long validFrom, long validTo, boolean activated)
    {
        // Only the ProductListItem part of item is copied, even when item is itself a version
        // item; bundles start empty.
        super(item);

        this.productVersionId = productVersionId;
        this.version = version;
        this.revision = revision;
        // Timestamps arrive in seconds and Date takes milliseconds, and 0 means no bound. Example:
        // 1500 becomes a Date 1,500,000 ms after the epoch.
        this.validFrom = validFrom != 0 ? new Date(validFrom * 1000) : null;
        this.validTo = validTo != 0 ? new Date(validTo * 1000) : null;
        this.activated = activated;
    }
}
