/*
 * List entry for one file group of a product bundle, adding sizes, item and downloader status and
 * a VersionType to ListItem. Every constructor first sets status AVAILABLE, downloaderStatus ERROR
 * and group ALL, then overwrites whatever it has. updateResourceStatus later refreshes download
 * state from a ResourceInfo. The parcel holds the ListItem part followed by this class's fields,
 * and ProductBundleListItem embeds these items as a typed array in its own parcel.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.product.ui.v1.DownloadState;
import app.product.ui.v1.ItemStatus;
import app.product.ui.v1.VersionType;

import com.evritro.common.model.ListItem;

public class ProductBundleFileGroupListItem extends ListItem {

    public static final Creator<ProductBundleFileGroupListItem> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel src) {
            return new ProductBundleFileGroupListItem(src);
        }

        @Override
        public Object[] newArray(int size) {
            return new ProductBundleFileGroupListItem[size];
        }
    };

    public long totalSize;
    public long downloadedSize;
    public ItemStatus status;
    public DownloadState downloaderStatus;
    public VersionType productFileGroup;

    @Override
    public void readFromParcel(Parcel source) {
        // The base fields come first, matching the super call at the top of writeToParcel.
        super.readFromParcel(source);

        // downloadedSize is not part of the parcel, so a rebuilt item has it at 0 until
        // updateResourceStatus runs.
        totalSize = source.readLong();
        status = ItemStatus.COMPANION.fromCode(source.readInt());
        productFileGroup = VersionType.fromCode(source.readInt());
        downloaderStatus = DownloadState.fromCode(source.readInt());
    }

    public void updateResourceStatus(ResourceInfo info) {
        downloaderStatus = info.state;
        downloadedSize = info.progress;
        // Unlike ProductBundleListItem's version of this method, this one leaves totalSize
        // unchanged.
        status = ItemStatus.COMPANION.fromResourceInfo(info);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        super.writeToParcel(dest, i);
        dest.writeLong(totalSize);
        dest.writeInt(status.code);
        dest.writeInt(productFileGroup.value);
        dest.writeInt(downloaderStatus.code);
    }

    public ProductBundleFileGroupListItem() {
        status = ItemStatus.AVAILABLE;
        downloaderStatus = DownloadState.ERROR;
        productFileGroup = VersionType.ALL;
    }

    public ProductBundleFileGroupListItem(ListItem listItem) {
        super(listItem);
        status = ItemStatus.AVAILABLE;
        downloaderStatus = DownloadState.ERROR;
        productFileGroup = VersionType.ALL;
    }

    public ProductBundleFileGroupListItem(ProductBundleFileGroupListItem rhs) {
        // downloadedSize is not copied, so the copy starts it at 0.
        super(rhs);
        status = ItemStatus.AVAILABLE;
        downloaderStatus = DownloadState.ERROR;
        productFileGroup = VersionType.ALL;
        totalSize = rhs.totalSize;
        status = rhs.status;
        downloaderStatus = rhs.downloaderStatus;
        productFileGroup = rhs.productFileGroup;
    }

    public ProductBundleFileGroupListItem(long uniqueId, long totalSize, int productFileGroup,
            int status) {
        // The cast keeps only the low 32 bits of uniqueId.
        super((int) uniqueId, new ListItem.Description());
        this.status = ItemStatus.AVAILABLE;
        downloaderStatus = DownloadState.ERROR;
        this.productFileGroup = VersionType.ALL;
        this.totalSize = totalSize;
        this.productFileGroup = VersionType.fromCode(productFileGroup);
        this.status = ItemStatus.COMPANION.fromCode(status);
    }

    private ProductBundleFileGroupListItem(Parcel parcel) {
        status = ItemStatus.AVAILABLE;
        downloaderStatus = DownloadState.ERROR;
        productFileGroup = VersionType.ALL;
        readFromParcel(parcel);
    }
}
