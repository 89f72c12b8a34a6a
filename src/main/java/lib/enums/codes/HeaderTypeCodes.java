package lib.enums.codes;

/**
 * Wire codes of bundle list header types: the inverse of the mapping in
 * ProductBundleListHeaderItem.readFromParcel (header types 1, 2, 3, 4 and 5 are codes 0, 1, 2, 4
 * and 5).
 */
public final class HeaderTypeCodes {

    private HeaderTypeCodes() {}

    public static int toCode(int headerType) {
        switch (headerType) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 0;
        }
    }
}
