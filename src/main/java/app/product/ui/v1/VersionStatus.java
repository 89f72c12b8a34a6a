package app.product.ui.v1;

/**
 * Purchase and install status of a product version, as the native product manager reports it.
 */
public enum VersionStatus {
    UNDEFINED                   (0),
    AVAILABLE                   (1),
    PURCHASED                   (2),
    PURCHASED_OLD_VERSION       (3),
    PURCHASED_OLD_REVISION      (4),
    INSTALLED_UP_TO_DATE        (5),
    INSTALLED_OLD_VERSION       (6),
    INSTALLED_OLD_REVISION      (7);


    public int value;


    VersionStatus(int value) {
        this.value = value;
    }

    /**
     * Unknown values fall back to UNDEFINED, the same as 0.
     */
    public static VersionStatus fromValue(int status) {
        for (VersionStatus value : values())
            if (value.value == status)
                return value;

        return UNDEFINED;
    }
}
