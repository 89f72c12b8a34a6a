/*
 * Lists product version types, each holding an integer value.
 */
package app.product.ui.v1;

/**
 * Product version type.
 */
public enum VersionType {
    BASE        (0),
    EXTENSION   (1),
    ALL         (2);


    public int value;


    VersionType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 0 or 1, such as 2, 5 or -1, returns ALL.
     */
    public static VersionType fromCode(int type) {
        switch (type) {
            case 0:
                return BASE;

            case 1:
                return EXTENSION;

            default:
                return ALL;
        }
    }
}
