package app.navigation.common;

/**
 * Bulk actions of a bundle list header: cancel, update, download or remove every bundle of the
 * product.
 */
public interface BundleActions {
    void cancelAll();

    void updateAll();

    void downloadAll();

    void removeAll();
}
