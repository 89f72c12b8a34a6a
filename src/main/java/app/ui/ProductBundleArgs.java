/*
 * Immutable pair of a product version id and a product bundle id, read from fragment arguments and
 * compared by value. Both fromBundle methods require the two keys and throw
 * IllegalArgumentException naming the first key missing. The nested Factory gives the same
 * parsing.
 */
package app.ui;

import android.os.Bundle;

public final class ProductBundleArgs {
   public final long productVersionId;
   public final int productBundleId;

   public ProductBundleArgs(long productVersionId, int productBundleId) {
      this.productVersionId = productVersionId;
      this.productBundleId = productBundleId;
   }

   public static final ProductBundleArgs fromBundle(Bundle bundle) {
      // Set before reading, so values in the bundle are unparceled with this class's loader.
      bundle.setClassLoader(ProductBundleArgs.class.getClassLoader());
      // Keys are checked in order, so a bundle missing both keys reports productVersionId.
      if (!bundle.containsKey("productVersionId")) {
         throw new IllegalArgumentException("Required argument \"productVersionId\" is missing and does not have an android:defaultValue");
      }
      long productVersionId = bundle.getLong("productVersionId");
      if (!bundle.containsKey("productBundleId")) {
         throw new IllegalArgumentException("Required argument \"productBundleId\" is missing and does not have an android:defaultValue");
      }
      int productBundleId = bundle.getInt("productBundleId");
      return new ProductBundleArgs(productVersionId, productBundleId);
   }

   @Override
   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof ProductBundleArgs) {
            ProductBundleArgs other = (ProductBundleArgs) o;
            // Equal only when both ids match; the same instance returns true straight away.
            if (productVersionId == other.productVersionId && productBundleId == other.productBundleId) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      // For example, productVersionId 5 and productBundleId 2 give 5 * 31 + 2 = 157. Objects that
      // are equal under equals always share this hash.
      return Long.hashCode(productVersionId) * 31 + productBundleId;
   }

   @Override
   public String toString() {
      return "FragmentProductBundleExtensionsDownloaderArgs(productVersionId=" + productVersionId
              + ", productBundleId=" + productBundleId + ")";
   }

   public static final class Factory {
      /**
       * Same checks, same exceptions and same result as the outer fromBundle.
       */
      public static final ProductBundleArgs fromBundle(Bundle bundle) {
         bundle.setClassLoader(ProductBundleArgs.class.getClassLoader());
         if (!bundle.containsKey("productVersionId")) {
            throw new IllegalArgumentException("Required argument \"productVersionId\" is missing and does not have an android:defaultValue");
         }
         long productVersionId = bundle.getLong("productVersionId");
         if (!bundle.containsKey("productBundleId")) {
            throw new IllegalArgumentException("Required argument \"productBundleId\" is missing and does not have an android:defaultValue");
         }
         int productBundleId = bundle.getInt("productBundleId");
         return new ProductBundleArgs(productVersionId, productBundleId);
      }
   }
}
