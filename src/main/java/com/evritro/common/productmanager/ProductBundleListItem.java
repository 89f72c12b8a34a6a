/*
 * List entry for a product bundle version: ListItem plus version numbers, sizes, a required flag,
 * item and downloader status, a VersionType and its file groups. COMPARATOR puts required items
 * before the others and orders the rest by localized name. Download state is either refreshed from
 * a ResourceInfo or rolled up from the file groups. The parcel form ends with the file groups as a
 * typed array of ProductBundleFileGroupListItem.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.product.ui.v1.DownloadState;
import app.product.ui.v1.ItemStatus;
import app.product.ui.v1.VersionType;

import com.evritro.common.model.ListItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ProductBundleListItem extends ListItem {

    public static final Comparator<ProductBundleListItem> COMPARATOR = new Comparator() {

        // Called only when at least one side is required. It returns -1 if just the first is
        // required, 1 if the first is not (so the second is), and 0 if both are.
        private int compareRequired(ProductBundleListItem antiparallelComparison, ProductBundleListItem o2) {
            if (antiparallelComparison.isRequired && !o2.isRequired) {
                return -1;
            } else if (!antiparallelComparison.isRequired) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object o, Object o2) {
            ProductBundleListItem listItem0 = (ProductBundleListItem) o;
            ProductBundleListItem listItem1 = (ProductBundleListItem) o2;

            // First sort by required
            if (listItem0.equals(listItem1)) {
                // For items equal under ListItem.equals, required status still decides. Two equal
                // items therefore compare 0 only when both or neither are required.
                if (listItem0.isRequired || listItem1.isRequired) {
                    return compareRequired(listItem0, listItem1);
                }

                return 0;
            } else if (listItem0.isRequired || listItem1.isRequired) {
                // Two required items compare 0 here, so a stable sort such as List.sort keeps them
                // in their input order.
                return compareRequired(listItem0, listItem1);
            }

            // Collator.getInstance() uses the default locale, so non-required names are ordered by
            // that locale's rules rather than by raw char values.
            return Collator.getInstance().compare(listItem0.description.name, listItem1.description.name);
        }
    };

    public static final Parcelable.Creator<ProductBundleListItem> CREATOR = new Parcelable.Creator<ProductBundleListItem>() {
        @Override
        public ProductBundleListItem createFromParcel(Parcel src) {
            return new ProductBundleListItem(src);
        }

        @Override
        public ProductBundleListItem[] newArray(int size) {
            return new ProductBundleListItem[size];
        }
    };

    public long productVersionId;
    public int version;
    public int revision;
    public long compressedSize;
    public long uncompressedSize;
    public long downloadedSize;
    public boolean isRequired;
    public ItemStatus status;
    public DownloadState downloaderStatus;
    public VersionType productFileGroupType;
    public boolean partialDownloadAvailable;
    public List<ProductBundleFileGroupListItem> fileGroups;

    @Override
    public void readFromParcel(Parcel source) {
        // The read order mirrors writeToParcel field by field. Booleans travel as one byte, and
        // any positive byte is read as true.
        super.readFromParcel(source);

        productVersionId = source.readLong();
        version = source.readInt();
        revision = source.readInt();
        compressedSize = source.readLong();
        uncompressedSize = source.readLong();
        downloadedSize = source.readLong();
        isRequired = source.readByte() > 0;
        status = ItemStatus.COMPANION.fromCode(source.readInt());
        downloaderStatus = DownloadState.fromCode(source.readInt());
        productFileGroupType = VersionType.fromCode(source.readInt());
        partialDownloadAvailable = source.readByte() > 0;
        // createTypedArray returns a fixed-size array; wrapping it in an ArrayList keeps
        // fileGroups modifiable.
        fileGroups = new ArrayList<>(
                Arrays.asList(source.createTypedArray(ProductBundleFileGroupListItem.CREATOR))
        );
    }

    public void updateResourceStatus(ResourceInfo info) {
        downloaderStatus = info.state;
        downloadedSize = info.progress;
        // Unlike the file-group version, this also replaces compressedSize with the resource's
        // size.
        compressedSize = info.size;
        status = ItemStatus.COMPANION.fromResourceInfo(info);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        super.writeToParcel(dest, i);
        dest.writeLong(productVersionId);
        dest.writeInt(version);
        dest.writeInt(revision);
        dest.writeLong(compressedSize);
        dest.writeLong(uncompressedSize);
        dest.writeLong(downloadedSize);
        dest.writeByte((byte) (isRequired ? 1 : 0));
        dest.writeInt(status.code);
        dest.writeInt(downloaderStatus.code);
        dest.writeInt(productFileGroupType.value);
        dest.writeByte((byte) (partialDownloadAvailable ? 1 : 0));

        // fileGroups must be non-null here; the zero-length array only tells toArray the element
        // type.
        dest.writeTypedArray(fileGroups.toArray(new ProductBundleFileGroupListItem[0]), i);
    }

    public ProductBundleListItem() {
        status = ItemStatus.UNDEFINED;
        downloaderStatus = DownloadState.ERROR;
        productFileGroupType = VersionType.ALL;
        fileGroups = new ArrayList<>();
    }

    /**
     * Rolls the group states up into this item. status restarts at UNDEFINED and takes the first
     * group's status. After that, only groups that are PROCESSING or PENDING_INSTALL overwrite it,
     * so the last such group wins. For example, [AVAILABLE, PROCESSING, AVAILABLE] ends as
     * PROCESSING. An empty list leaves status UNDEFINED.
     */
    public void updateResourceStatus(List<ProductBundleFileGroupListItem> fileGroupListItems) {
        status = ItemStatus.UNDEFINED;

        for (ProductBundleFileGroupListItem listItem : fileGroupListItems) {

            if (listItem.status == ItemStatus.PROCESSING
                    || listItem.status == ItemStatus.PENDING_INSTALL
                    || status == ItemStatus.UNDEFINED) {
                status = listItem.status;

                // downloaderStatus is not reset first. Once it is DOWNLOADING, EXTRACTING or
                // PENDING_INSTALL, including from before this call, it stays there; otherwise it
                // follows each group that changes status.
                if (downloaderStatus != DownloadState.DOWNLOADING
                        && downloaderStatus != DownloadState.EXTRACTING
                        && downloaderStatus != DownloadState.PENDING_INSTALL) {
                    downloaderStatus = listItem.downloaderStatus;
                }
            }
        }
    }

    public ProductBundleListItem(ListItem listItem) {
        super(listItem);
        status = ItemStatus.UNDEFINED;
        downloaderStatus = DownloadState.ERROR;
        productFileGroupType = VersionType.ALL;
        fileGroups = new ArrayList<>();
    }

    public ProductBundleListItem(ProductBundleListItem rhs) {
        // Copies every field. fileGroups becomes a new list holding the same
        // ProductBundleFileGroupListItem objects, so a change to a group is seen through both
        // items.
        super(rhs);
        status = ItemStatus.UNDEFINED;
        downloaderStatus = DownloadState.ERROR;
        productFileGroupType = VersionType.ALL;
        fileGroups = new ArrayList<>();
        productVersionId = rhs.productVersionId;
        version = rhs.version;
        revision = rhs.revision;
        compressedSize = rhs.compressedSize;
        uncompressedSize = rhs.uncompressedSize;
        downloadedSize = rhs.downloadedSize;
        isRequired = rhs.isRequired;
        status = rhs.status;
        downloaderStatus = rhs.downloaderStatus;
        productFileGroupType = rhs.productFileGroupType;
        partialDownloadAvailable = rhs.partialDownloadAvailable;
        fileGroups = new ArrayList<>(rhs.fileGroups);
    }

    public ProductBundleListItem(long uniqueId, long productVersionId, String assetId,
            String name, String description, int version, int revision,
            long compressedSize, long uncompressedSize,
            boolean isRequired, int status, int productFileGroupType) {
        // The cast keeps only the low 32 bits of uniqueId, and the description's third value is an
        // empty string.
        super((int) uniqueId, new ListItem.Description(name, description, ""), assetId);
        this.status = ItemStatus.UNDEFINED;
        downloaderStatus = DownloadState.ERROR;
        this.productFileGroupType = VersionType.ALL;
        fileGroups = new ArrayList<>();
        this.productVersionId = productVersionId;
        this.version = version;
        this.revision = revision;
        this.compressedSize = compressedSize;
        this.uncompressedSize = uncompressedSize;
        this.downloadedSize = 0;
        this.isRequired = isRequired;
        this.status = ItemStatus.COMPANION.fromCode(status);
        this.downloaderStatus = downloaderStatus;
        this.productFileGroupType = VersionType.fromCode(productFileGroupType);
        partialDownloadAvailable = false;
    }

    private ProductBundleListItem(Parcel parcel) {
        // Defaults, including an empty fileGroups, are set before reading; readFromParcel then
        // replaces fileGroups with the parcel's list.
        status = ItemStatus.UNDEFINED;
        downloaderStatus = DownloadState.ERROR;
        productFileGroupType = VersionType.ALL;
        fileGroups = new ArrayList<>();
        readFromParcel(parcel);
    }
}
