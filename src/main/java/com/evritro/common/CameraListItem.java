/*
 * List item for a camera that adds a selection flag and an image path, parcels both after the
 * ListItem fields, and asks native code for the camera's image. getImagePath may request a
 * download through native code before returning the path native code reports for the item's id.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

public class CameraListItem extends ListItem {
    public boolean selected;

    /**
     * Full path of the downloaded image.
     */
    public String imagePath = "";

    public CameraListItem() {
        super();
    }

    /**
     * Copies selection and path; the ListItem constructors leave selected false and imagePath
     * empty.
     */
    public CameraListItem(CameraListItem other) {
        super(other);
        this.selected = other.selected;
        this.imagePath = other.imagePath;
    }

    public CameraListItem(ListItem other) {
        super(other);
    }

    public CameraListItem(ListItem other, boolean selected) {
        super(other);
        this.selected = selected;
    }

    public String getImagePath() {
        int imageState = NativeInterface.getImageState(id);
        boolean autoImageDownload = NativeInterface.getConfigValueB("camera.autoImageDownload");

        // For image states 0 and 1 a forced download is requested when camera.autoImageDownload is
        // on; any other state only looks up the path.
        switch (imageState) {
            case 0:
                if (autoImageDownload)
                    NativeInterface.forceDownloadImage(id);
                break;
            case 1:
                if (autoImageDownload)
                    NativeInterface.forceDownloadImage(id);
                break;
        }

        // The result comes from native code for this id, not from the imagePath field.
        String downloadedImagePath = NativeInterface.imagePathFromCameraID(this.id);
        return downloadedImagePath;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Reads in the order writeToParcel writes: ListItem fields, one byte for selected, then
        // the path.
        selected = in.readByte() != 0;
        imagePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(imagePath);
    }

    private CameraListItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CameraListItem> CREATOR = new Parcelable.Creator<CameraListItem>() {
        public CameraListItem createFromParcel(Parcel in) {
            return new CameraListItem(in);
        }

        public CameraListItem[] newArray(int size) {
            return new CameraListItem[size];
        }
    };
}
