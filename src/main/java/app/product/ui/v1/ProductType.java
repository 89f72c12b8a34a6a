/*
 * Lists product group types, each holding an integer value that fromValue maps back to its
 * constant.
 */
package app.product.ui.v1;

/**
 * Product group type.
 */
public enum ProductType {
    NOT_SET                 (0),
    MAP                     (1),
    DOWNLOADABLE            (2),
    SUBSCRIPTION            (3),
    UPGRADE_SUBSCRIPTION    (4);


    public int value;


    ProductType(int value) {
        this.value = value;
    }

    /**
     * Any value outside 0..4 returns NOT_SET, so an unknown type cannot be told apart from 0.
     */
    public static ProductType fromValue(int productType) {
        switch (productType) {
            case 0:
                return NOT_SET;

            case 1:
                return MAP;

            case 2:
                return DOWNLOADABLE;

            case 3:
                return SUBSCRIPTION;

            case 4:
                return UPGRADE_SUBSCRIPTION;
        }

        return NOT_SET;
    }
}
