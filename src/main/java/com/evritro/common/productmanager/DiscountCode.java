/*
 * Parcelable discount offer holding a code, shop id, SKU, normal and discounted price, currency
 * and an optional expiry Date. The long constructor takes the expiry in seconds and stores null
 * for 0. The copy constructor and the parcel round-trip carry every field, with the Date
 * travelling as a Serializable.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class DiscountCode implements Parcelable {

    public static final Creator<DiscountCode> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel src) {
            return new DiscountCode(src);
        }

        @Override
        public Object[] newArray(int size) {
            return new DiscountCode[size];
        }
    };

    public String code;
    public long eshopId;
    public String sku;
    public double price;
    public double discountPrice;
    public String currency;
    public Date validTo;

    public void readFromParcel(Parcel source) {
        code = source.readString();
        eshopId = source.readLong();
        sku = source.readString();
        price = source.readDouble();
        discountPrice = source.readDouble();
        currency = source.readString();
        // Can come back null, matching a 0 passed to the seconds constructor.
        validTo = (Date) source.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(code);
        dest.writeLong(eshopId);
        dest.writeString(sku);
        dest.writeDouble(price);
        dest.writeDouble(discountPrice);
        dest.writeString(currency);
        dest.writeSerializable(validTo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DiscountCode(DiscountCode discountCode) {
        this.code = discountCode.code;
        this.eshopId = discountCode.eshopId;
        this.sku = discountCode.sku;
        this.price = discountCode.price;
        this.discountPrice = discountCode.discountPrice;
        this.currency = discountCode.currency;
        // Shares the same Date object with the source rather than copying it.
        this.validTo = discountCode.validTo;
    }

    public DiscountCode(String code, long eshopId, String sku, double price, double discountPrice,
            String currency, long validTo) {
        this.code = code;
        this.eshopId = eshopId;
        this.sku = sku;
        this.price = price;
        this.discountPrice = discountPrice;
        this.currency = currency;
        // Seconds are multiplied into milliseconds for Date, so 90 becomes new Date(90000). The
        // multiplication is done in long, and 0 yields null instead of a Date.
        this.validTo = (validTo != 0) ? new Date(validTo * 1000) : null;
    }

    private DiscountCode(Parcel parcel) {
        readFromParcel(parcel);
    }
}
