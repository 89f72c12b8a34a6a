/*
 * Parcelable record of a store purchase: transaction id, SKU, start time and store provider. Both
 * the int constructor and the parcel reader turn a numeric code into a StoreProvider. Codes 1 and
 * 2 pick Huawei and Apple, and every other value falls back to Google.
 */
package com.evritro.common.model.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.platform.StoreProvider;

public class PurchaseTransaction implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel through the private constructor, and to
     * size arrays of them.
     */
    public static final Creator<PurchaseTransaction> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel src) {
            return new PurchaseTransaction(src);
        }

        @Override
        public Object[] newArray(int size) {
            return new PurchaseTransaction[size];
        }
    };

    public String transactionId;
    public String sku;
    public long beginTime;
    public StoreProvider transactionType;

    public void readFromParcel(Parcel source) {
        // Fields are read in exactly the order writeToParcel writes them. Changing one side
        // without the other shifts every later value.
        transactionId = source.readString();
        sku = source.readString();
        beginTime = source.readLong();

        int value = source.readInt();
        switch (value) {
            case 1:
                transactionType = StoreProvider.Huawei;
                break;
            case 2:
                transactionType = StoreProvider.Apple;
                break;
            default:
                transactionType = StoreProvider.Google;
                break;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(transactionId);
        dest.writeString(sku);
        dest.writeLong(beginTime);
        // Writes the provider's own code. It reads back as the same provider only when that code
        // matches the 1/2 mapping above; otherwise it reads back as Google.
        dest.writeInt(transactionType.code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PurchaseTransaction(String transactionId, String sku, long beginTime,
            int transactionType) {
        this.transactionId = transactionId;
        this.sku = sku;
        this.beginTime = beginTime;
        switch (transactionType) {
            case 1:
                this.transactionType = StoreProvider.Huawei;
                break;
            case 2:
                this.transactionType = StoreProvider.Apple;
                break;
            default:
                this.transactionType = StoreProvider.Google;
                break;
        }
    }

    private PurchaseTransaction(Parcel source) {
        readFromParcel(source);
    }
}
