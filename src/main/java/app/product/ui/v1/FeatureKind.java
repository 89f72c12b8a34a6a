/*
 * Lists feature kinds, each holding an integer value that fromValue maps back to its constant.
 */
package app.product.ui.v1;

public enum  FeatureKind {
    NOT_SET     (0),
    MAP         (1),
    SOUNDS      (2),
    FEATURE     (3),
    TRAFFIC     (4);


    public int value;


    FeatureKind(int value) {
        this.value = value;
    }

    /**
     * Values outside 0..4, such as 7 or -1, return NOT_SET, the same result as 0.
     */
    public static FeatureKind fromValue(int featureKind) {
        switch (featureKind) {
            case 0:
                return NOT_SET;

            case 1:
                return MAP;

            case 2:
                return SOUNDS;

            case 3:
                return FEATURE;

            case 4:
                return TRAFFIC;
        }

        return NOT_SET;
    }
}
