/*
 * Product bundle list item that adds an int headerType. Its parcel form is the full
 * ProductBundleListItem parcel followed by one int. That int is written through
 * HeaderTypeCodes.toCode and mapped back by a switch in readFromParcel.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

import lib.enums.codes.HeaderTypeCodes;

public class ProductBundleListHeaderItem extends ProductBundleListItem {

    public static final Creator<ProductBundleListHeaderItem> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel src) {
            return new ProductBundleListHeaderItem(src);
        }

        @Override
        public Object[] newArray(int size) {
            return new ProductBundleListHeaderItem[size];
        }
    };

    public int headerType;

    public ProductBundleListHeaderItem() {}

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        // Codes 0, 1 and 2 become 1, 2 and 3, and codes 4 and 5 stay as they are. Code 3 or any
        // other code falls back to 1.
        int type = source.readInt();
        switch (type) {
            case 0:
                headerType = 1;
                break;
            case 1:
                headerType = 2;
                break;
            case 2:
                headerType = 3;
                break;
            case 4:
                headerType = 4;
                break;
            case 5:
                headerType = 5;
                break;
            default:
                headerType = 1;
                break;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        super.writeToParcel(dest, i);
        dest.writeInt(HeaderTypeCodes.toCode(headerType));
    }

    public ProductBundleListHeaderItem(ListItem listItem, int headerType) {
        super(listItem);
        this.headerType = headerType;
    }

    private ProductBundleListHeaderItem(Parcel parcel) {
        // The implicit super() call sets the ProductBundleListItem defaults, including an empty
        // fileGroups list, before this read.
        readFromParcel(parcel);
    }
}
