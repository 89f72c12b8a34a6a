/*
 * Parcelable set of invoice fields: first and last name, address, city, zip, company, ico, dic and
 * alpha3CountryCode, all strings. Instances come from the nine-argument constructor, from a
 * field-by-field copy that delegates to it, or from a Parcel read through CREATOR. writeToParcel
 * and readFromParcel walk the nine strings in the same fixed order.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceUserInfo implements Parcelable {

    public static final Creator<InvoiceUserInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel src) {
            return new InvoiceUserInfo(src);
        }

        @Override
        public Object[] newArray(int size) {
            return new InvoiceUserInfo[size];
        }
    };

    public String firstName;
    public String lastName;
    public String address;
    public String city;
    public String zip;
    public String company;
    public String ico;
    public String dic;
    public String alpha3CountryCode;

    public void readFromParcel(Parcel source) {
        // The order must match writeToParcel exactly. Because every field is a string, a mismatch
        // would not fail; it would silently put values into the wrong fields.
        firstName = source.readString();
        lastName = source.readString();
        address = source.readString();
        city = source.readString();
        zip = source.readString();
        company = source.readString();
        ico = source.readString();
        dic = source.readString();
        alpha3CountryCode = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(zip);
        dest.writeString(company);
        dest.writeString(ico);
        dest.writeString(dic);
        dest.writeString(alpha3CountryCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public InvoiceUserInfo(InvoiceUserInfo invoiceUserInfo) {
        // Copies references only, which is enough because Strings are immutable.
        this(invoiceUserInfo.firstName, invoiceUserInfo.lastName, invoiceUserInfo.address,
                invoiceUserInfo.city, invoiceUserInfo.zip, invoiceUserInfo.company, invoiceUserInfo.ico,
                invoiceUserInfo.dic, invoiceUserInfo.alpha3CountryCode);
    }

    public InvoiceUserInfo(String firstName, String lastName, String address, String city,
            String zip, String company, String ico, String dic, String alpha3CountryCode) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.address = address;
        this.city = city;
        this.zip = zip;
        this.company = company;
        this.ico = ico;
        this.dic = dic;
        this.alpha3CountryCode = alpha3CountryCode;
    }

    private InvoiceUserInfo(Parcel parcel) {
        // Fills fields only through the public readFromParcel, so CREATOR and any later refill of
        // an existing object share one decoding path.
        readFromParcel(parcel);
    }
}
