/*
 * Product entry for list screens that adds shop, price and purchase-status fields to ListItem and
 * carries them across Parcel boundaries. readFromParcel and writeToParcel must visit the fields in
 * the same order, after the ListItem part, and ProductVersionListItem appends its own fields
 * behind these. The constructors cover defaults, copies, and the flat argument list of the full
 * constructor.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.product.ui.v1.FeatureKind;
import app.product.ui.v1.ProductType;
import app.product.ui.v1.VersionStatus;

import com.evritro.common.model.ListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductListItem extends ListItem
{
    public long eshopId;
    public String sku;
    public String longDescription;
    public ProductType type;
    public FeatureKind category;
    public VersionStatus status;

    /**
     * Starts as an empty mutable list, so an item built without images never holds null here.
     */
    public List<String> imageUrls = new ArrayList<>();

    public double price;
    public double discountPrice;
    public String formattedPrice;
    public String formattedDiscountPrice;
    public String currency;
    public boolean visibleAfterPurchase;
    public boolean hiddenForDownload;
    public boolean isPlatformIAPManaged;

    /**
     * A product installed in any version counts as purchased, so four statuses qualify, not only
     * PURCHASED.
     */
    public boolean isPurchased()
    {
        return status == VersionStatus.PURCHASED ||
                status == VersionStatus.INSTALLED_UP_TO_DATE ||
                status == VersionStatus.INSTALLED_OLD_VERSION ||
                status == VersionStatus.INSTALLED_OLD_REVISION;
    }

    /**
     * Marks the item as bought without replacing an installed status: INSTALLED_OLD_VERSION stays
     * as it is, while UNDEFINED becomes PURCHASED. Returns this for chaining.
     */
    public ProductListItem setIsPurchased()
    {
        if(!isPurchased()) status = VersionStatus.PURCHASED;
        return this;
    }

    @Override
    public ProductListItem setIconResourceId(int resourceId)
    {
        super.setIconResourceId(resourceId);
        return this;
    }

    // CREATOR
    private ProductListItem(Parcel in) {
        // The implicit super() runs ListItem's no-argument constructor, and the field initializers
        // run before the parcel is read, so imageUrls is already a list to fill.
        readFromParcel(in);
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds items through the private parcel
     * constructor.
     */
    public static final Parcelable.Creator<ProductListItem> CREATOR = new Parcelable.Creator() {
        public ProductListItem createFromParcel(Parcel in) {
            return new ProductListItem(in);
        }

        public ProductListItem[] newArray(int size) {
            return new ProductListItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // An object that is not a ProductListItem is judged by ListItem's rules alone; otherwise
        // type, eshopId and sku must also match.
        boolean equals = super.equals(obj);
        if(equals && obj instanceof ProductListItem)
            equals = type == ((ProductListItem)obj).type && eshopId == ((ProductListItem)obj).eshopId && sku.equals(((ProductListItem)obj).sku);
        return equals;
    }

    // Parcelable
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        eshopId = in.readLong();
        sku = in.readString();
        longDescription = in.readString();
        type = ProductType.fromValue(in.readInt());
        category = FeatureKind.fromValue(in.readInt());
        status = VersionStatus.fromValue(in.readInt());

        // Fills the list created by the field initializer, mirroring writeStringList below.
        in.readStringList(imageUrls);

        price = in.readDouble();
        discountPrice = in.readDouble();
        formattedPrice = in.readString();
        formattedDiscountPrice = in.readString();
        currency = in.readString();

        // Two flags travel as bytes and the last one as an int. This must match writeToParcel
        // exactly, or every later read shifts, including the subclass's.
        visibleAfterPurchase = in.readByte() != 0;
        hiddenForDownload = in.readByte() != 0;
        isPlatformIAPManaged = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(eshopId);
        dest.writeString(sku);
        dest.writeString(longDescription);
        // Enums are sent as their value codes and turned back with fromValue on read.
        dest.writeInt(type.value);
        dest.writeInt(category.value);
        dest.writeInt(status.value);

        dest.writeStringList(imageUrls);
        dest.writeDouble(price);
        dest.writeDouble(discountPrice);
        dest.writeString(formattedPrice);
        dest.writeString(formattedDiscountPrice);
        dest.writeString(currency);

        dest.writeByte((byte)(visibleAfterPurchase ? 1 : 0));
        dest.writeByte((byte)(hiddenForDownload ? 1 : 0));
        dest.writeInt(isPlatformIAPManaged ? 1 : 0);
    }

    // Constructors
    public ProductListItem()
    {
        // Defaults for every product field come from the ListItem constructor below.
        this(new ListItem());
    }

    public ProductListItem(ListItem listItem)
    {
        super(listItem);

        eshopId = 0;
        sku = "";
        longDescription = "";
        type = ProductType.NOT_SET;
        category = FeatureKind.NOT_SET;
        status = VersionStatus.UNDEFINED;

        price = 0;
        discountPrice = 0;
        formattedPrice = "";
        formattedDiscountPrice = "";
        currency = "";

        visibleAfterPurchase = false;
        // New items start hidden for download; the full constructor and the copy constructor take
        // this flag from their source instead.
        hiddenForDownload = true;
        isPlatformIAPManaged = false;
    }

    public ProductListItem(ProductListItem item)
    {
        super(item);
        eshopId = item.eshopId;
        sku = item.sku;
        longDescription = item.longDescription;
        type = item.type;
        category = item.category;
        status = item.status;

        price = item.price;
        discountPrice = item.discountPrice;
        formattedPrice = item.formattedPrice;
        formattedDiscountPrice = item.formattedDiscountPrice;
        currency = item.currency;

        visibleAfterPurchase = item.visibleAfterPurchase;
        hiddenForDownload = item.hiddenForDownload;

        // The image list is copied, so changes to the copy do not reach the source; the immutable
        // strings are shared.
        imageUrls = new ArrayList<>(item.imageUrls);
        isPlatformIAPManaged = item.isPlatformIAPManaged;
    }

    public ProductListItem(long id, long eshopId, String sku, int productType, int featureKind, int status, String name, String shortDescription,
                           String longDescription, double price, double discountPrice, String formattedPrice, String formattedDiscountPrice,
                           String currency, String iconUrl, String[] imageUrls,boolean visibleAfterPurchase, boolean hiddenForDownload)
    {
        // The long id is narrowed to int for ListItem, and the Description gets an empty third
        // text.
        super((int)id, new Description(name, shortDescription, ""), iconUrl);
        this.eshopId = eshopId;
        this.sku = sku;
        this.longDescription = longDescription;
        this.type = ProductType.fromValue(productType);
        this.category = FeatureKind.fromValue(featureKind);
        this.status = VersionStatus.fromValue(status);

        this.price = price;
        this.discountPrice = discountPrice;
        this.formattedPrice = formattedPrice;
        this.formattedDiscountPrice = formattedDiscountPrice;
        this.currency = currency;

        this.visibleAfterPurchase = visibleAfterPurchase;
        this.hiddenForDownload = hiddenForDownload;

        // A null or empty array leaves the empty list from the field initializer; otherwise
        // Arrays.asList wraps the caller's array.
        if (imageUrls != null && imageUrls.length > 0)
            this.imageUrls = Arrays.asList(imageUrls);

        // There is no argument for this flag, so items built this way always have it false.
        this.isPlatformIAPManaged = false;
    }
}
