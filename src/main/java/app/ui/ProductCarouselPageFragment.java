/*
 * One page of a product promotion carousel. It reads a product, an optional discount, a
 * notification type and a feature list from its arguments, then fills in a banner, a name, an
 * offer header, a long description and a reminder checkbox. For three fixed SKUs with a matching
 * discount, the header shows the last valid date and the days left; otherwise it is hidden.
 * Feature rows are added in onActivityCreated, after onViewCreated has found the features layout.
 * Tapping skip may switch off one promo config flag and then closes the hosting carousel activity.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.navigation.ui.LayoutAwareFragment;

import com.evritro.activities.ProductsCarousel;
import com.evritro.common.productmanager.CarouselProductFeature;
import com.evritro.common.productmanager.DiscountCode;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ProductCarouselPageFragment extends LayoutAwareFragment {
   public ProductListItem product;
   public DiscountCode discount;
   public int notificationType;
   public ImageView imageView;
   public TextView captionView;
   public TextView headerView;
   public TextView footerView;
   public LinearLayout featuresLayout;
   public CheckBox checkBox;
   public CarouselListener carouselListener;
   /**
    * Starts empty and is replaced from the arguments with a non-null list, so the feature loop
    * never iterates null.
    */
   public List<CarouselProductFeature> features = new ArrayList<>();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The instance is retained across configuration changes, so product, discount and features
      // persist while the views are rebuilt.
      this.setRetainInstance(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_product_carousel_page, container, false);
   }

   @Override
   public void onDestroyView() {
      // Cleared with the view; the skip handler checks it for null before using it.
      this.carouselListener = null;
      super.onDestroyView();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         // The arguments are read only when present, but the views below dereference product
         // directly, so the arguments must carry a product.
         this.product = (ProductListItem) arguments.getParcelable("product");
         this.discount = (DiscountCode) arguments.getParcelable("discount");
         this.notificationType = arguments.getInt("notificationType");
         List<CarouselProductFeature> argFeatures = arguments.getParcelableArrayList("features");
         this.features = argFeatures != null ? argFeatures : new ArrayList<CarouselProductFeature>();
      }

      imageView = (ImageView) view.findViewById(R.id.banner);
      if (imageView != null) {
         imageView.setImageResource(product.getIconResourceId());
      }
      captionView = (TextView) view.findViewById(R.id.name);
      if (captionView != null){
         captionView.setText(product.description.name);
      }

      headerView = (TextView) view.findViewById(R.id.header);
      if (headerView != null) {
         // The offer header is shown only for three fixed SKUs whose discount targets the same SKU
         // or one fixed base SKU. Every other case hides it.
         if (product.sku.equals("2.evritro.navigation.traffic.europe.3r.trialpromo.1") || product.sku.equals("2.evritro.navigation.traffic.europe.3r.trialpromo.2") || product.sku.equals("2.evritro.navigation.traffic.europe.3r.trialpromo.3")) {
            DiscountCode discount = this.discount;
            if (discount != null && (discount.sku.equals(this.product.sku) || this.discount.sku.equals("2.evritro.navigation.traffic.europe.3r"))) {
               // The days left are rounded up and then one is added. For example, validTo 2.5 days
               // ahead gives ceil(2.5) = 3 and dayCount 4, while validTo 1.5 days past gives
               // ceil(-1.5) = -1 and dayCount 0.
               double days = Math.ceil((double) (this.discount.validTo.getTime() - new Date().getTime()) / 86400000L);
               int dayCount;
               if (days >= 0.0D) {
                  dayCount = (int)days + 1;
               } else {
                  dayCount = 0;
               }

               SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
               // The shown date is one day before validTo. It is formatted in GMT so the device
               // time zone cannot shift it to another day.
               format.setTimeZone(TimeZone.getTimeZone("GMT+0"));

               String validTill = "";
               try {
                  // If formatting throws, validTill stays empty and the message is built with an
                  // empty date.
                  validTill = format.format(new Date(this.discount.validTo.getTime() - 86400000L));
               } catch (IllegalArgumentException e) {
               }

               // dayCount both picks the plural form and fills its count placeholder.
               String text = String.format(Locale.getDefault(), this.getString(R.string.This_special_offer_is_valid_till), validTill, this.getResources().getQuantityString(R.plurals.numberOfDays, dayCount, Integer.valueOf(dayCount)));
               headerView.setText(text);
            } else {
               headerView.setVisibility(8);
            }
         } else {
            headerView.setVisibility(8);
         }
      }

      this.footerView = (TextView)view.findViewById(R.id.footer);
      if (this.footerView != null) {
         // The footer is hidden when the long description is empty.
         if (!this.product.longDescription.isEmpty()) {
            this.footerView.setText(this.product.longDescription);
         } else {
            this.footerView.setVisibility(8);
         }
      }

      View remindContainer = view.findViewById(R.id.remindMeLater_container);
      if (remindContainer != null) {
         // Notification type 8 hides both the reminder container and its checkbox; any other type
         // shows them.
         remindContainer.setVisibility(this.notificationType == 8 ? 8 : 0);
      }

      this.checkBox = (CheckBox)view.findViewById(R.id.remindMeLater);
      CheckBox remindBox = this.checkBox;
      if (remindBox != null) {
         remindBox.setVisibility(this.notificationType == 8 ? 8 : 0);
      }

      View skipView = view.findViewById(R.id.skip);
      if (skipView != null) {
         skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
               CheckBox remindBox = ProductCarouselPageFragment.this.checkBox;
               // An unchecked "remind me later" box turns off the matching carousel notification
               if (remindBox != null && !remindBox.isChecked()) {
                  int notificationType = ProductCarouselPageFragment.this.notificationType;
                  // Types 4 to 7 each map to one promo config flag, which is set to false. Other
                  // types change nothing.
                  if (notificationType != 4) {
                     if (notificationType != 5) {
                        if (notificationType != 6) {
                           if (notificationType == 7) {
                              NativeInterface.setConfigValueB("products.promoCarouselN2ReminderEnabled", false, false);
                           }
                        } else {
                           NativeInterface.setConfigValueB("products.promoCarouselN2Enabled", false, false);
                        }
                     } else {
                        NativeInterface.setConfigValueB("products.promoCarouselN1ReminderEnabled", false, false);
                     }
                  } else {
                     NativeInterface.setConfigValueB("products.promoCarouselN1Enabled", false, false);
                  }
               }

               // When a listener is attached, the carousel activity is finished whether or not a
               // flag was changed. The listener is cast to ProductsCarousel to do this.
               CarouselListener listener = ProductCarouselPageFragment.this.carouselListener;
               if (listener != null) {
                  ((ProductsCarousel)listener).finish();
               }

            }
         });
      }

      this.featuresLayout = (LinearLayout)view.findViewById(R.id.features);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      LinearLayout layout = this.featuresLayout;
      // Rows are added only into an empty layout, so a second call on the same view adds no
      // duplicates.
      if (layout != null && layout.getChildCount() == 0) {
         Iterator iterator = this.features.iterator();

         while(iterator.hasNext()) {
            CarouselProductFeature feature = (CarouselProductFeature)iterator.next();
            // The row is inflated against the layout for its layout params but not attached yet;
            // addView below attaches it.
            View itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.carousel_feature_item, this.featuresLayout, false);
            Context context = this.getContext();
            TextView captionView = (TextView)itemView.findViewById(R.id.caption);
            ImageView iconView = (ImageView)itemView.findViewById(R.id.icon);
            if (captionView != null) {
               captionView.setText(feature.text);
            }

            if (iconView != null) {
               // sortOrder picks the icon and tint: 0 gives a cross tinted primaryLight, 1 a plus
               // tinted gray, and 2 a plus tinted secondaryAccent. Other values keep the row's
               // default icon.
               switch(feature.sortOrder) {
                  case 0:
                     iconView.setImageResource(R.drawable.fab_cross);
                     iconView.setColorFilter(ContextCompat.getColor(context, R.color.primaryLight));
                     break;
                  case 1:
                     iconView.setImageResource(R.drawable.fab_add);
                     iconView.setColorFilter(ContextCompat.getColor(context, R.color.gray));
                     break;
                  case 2:
                     iconView.setImageResource(R.drawable.fab_add);
                     iconView.setColorFilter(ContextCompat.getColor(context, R.color.secondaryAccent));
               }
            }

            LinearLayout targetLayout = this.featuresLayout;
            if (targetLayout != null) {
               targetLayout.addView(itemView);
            }
         }
      }

   }

   /**
    * Returns the field once onViewCreated has filled it, and otherwise reads the product straight
    * from the arguments.
    */
   public ProductListItem getProduct() {
      ProductListItem product = this.product;
      if (product != null) {
         return product;
      }
      return (ProductListItem) getArguments().getParcelable("product");
   }

   /**
    * Marker type with no methods; the skip handler casts it to ProductsCarousel to close the
    * carousel.
    */
   public interface CarouselListener {
   }
}
