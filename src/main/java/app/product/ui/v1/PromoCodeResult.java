package app.product.ui.v1;

public enum PromoCodeResult {
    NOT_SET(0),
    OK_CODE_USED(1),
    OK_CODE_NOT_USED(2),
    INVALID_CODE(3),
    CODE_DISABLED(4),
    NO_CODE_USAGE_AVAILABLE(5),
    OK_CODE_ALREADY_USED(6);

    /**
     * The number is not stored, so fromValue is the only mapping between numbers and values.
     */
    PromoCodeResult(int value) {
    }

    /**
     * Unknown values fall back to NOT_SET, the same as 0.
     */
    public static PromoCodeResult fromValue(int promoCodeResult) {
        switch (promoCodeResult) {
            case 0:
                return NOT_SET;

            case 1:
                return OK_CODE_USED;

            case 2:
                return OK_CODE_NOT_USED;

            case 3:
                return INVALID_CODE;

            case 4:
                return CODE_DISABLED;

            case 5:
                return NO_CODE_USAGE_AVAILABLE;

            case 6:
                return OK_CODE_ALREADY_USED;
        }

        return NOT_SET;
    }
}
