/*
 * Shows a three-page swipeable carousel of navigation product offers. Each page is a
 * ProductCarouselPageFragment built from a product and an optional discount taken from the
 * launching Intent. onCreate chooses which incoming products and discounts fill pages 0 and 1,
 * while page 2 always keeps the built-in basic navigation placeholder. It then hands the fragments
 * to ProductPagerAdapter through a map keyed by page position. The tab listener and the buy button
 * both look up the current fragment in that map by tab position, and updatePriceViews refreshes
 * the shared price, strike-through and buy views for that page.
 */
package com.evritro.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.ProductCarouselPageFragment;
import app.product.ui.v1.VersionStatus;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.productmanager.CarouselProductFeature;
import com.evritro.common.productmanager.DiscountCode;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.navigation.huawei.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Each page fragment gets this activity as its carouselListener in createProductFragment.
 */
public class ProductsCarousel extends ToolbarActivityWrapper implements ProductCarouselPageFragment.CarouselListener {
    /**
     * Stays 0 when the Intent has no "notificationType" extra, and is passed unchanged to every
     * page.
     */
    public int notificationType = 0;
    /**
     * Defaults to an empty list, so without the extra the matching loop in onCreate runs zero
     * times and the placeholder products stay.
     */
    public ArrayList<ProductListItem> notificationProducts = new ArrayList<>();
    public ArrayList<DiscountCode> notificationProductDiscounts = new ArrayList<>();
    public TextView priceView;
    public TextView discountView;
    public Button buyButton;
    public ViewPager viewPager;
    public ProductPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public TabLayout.OnTabSelectedListener tabChangeListener;

    /**
     * Changes the passed product in place: it clears longDescription, then sets the name and icon
     * by SKU, and marks basic navigation as PURCHASED. It then builds the feature list and packs
     * everything into the fragment arguments. An unknown SKU keeps its name and icon but gets the
     * basic feature set from the default branch.
     */
    public final ProductCarouselPageFragment createProductFragment(ProductListItem product, DiscountCode productDiscountCode, int notificationType) {
        // Cleared first, so only the three trialpromo SKUs end up with a long description.
        product.longDescription = "";
        switch (product.sku) {
            case "2.evritro.navigation.premium":
                product.description.name = getString(R.string.Premium_navigation);
                product.setIconResourceId(R.drawable.carousel_premium);
                break;
            case "2.evritro.navigation.traffic.europe.3r":
                product.description.name = getString(R.string.Real_time_traffic_information_with_Premium_navigation);
                product.setIconResourceId(R.drawable.carousel_premium_traffic);
                break;
            case "evritro.navigation.basic":
                product.description.name = getString(R.string.Basic_navigation);
                product.setIconResourceId(R.drawable.carousel_basic);
                // Basic is forced to PURCHASED, so updatePriceViews shows the Free text and hides
                // the buy button for this page.
                product.status = VersionStatus.PURCHASED;
                break;
            case "2.evritro.navigation.traffic.europe.3r.trialpromo.1":
            case "2.evritro.navigation.traffic.europe.3r.trialpromo.2":
            case "2.evritro.navigation.traffic.europe.3r.trialpromo.3":
                // The full-price text is filled with formattedPrice, which is the undiscounted
                // price of the trial product.
                product.longDescription = String.format(Locale.getDefault(), getString(R.string.Full_price_of_real_time_traffic_information_with_Premium_navigation_is_), product.formattedPrice);
                product.description.name = getString(R.string.Real_time_traffic_information_with_Premium_navigation);
                product.setIconResourceId(R.drawable.carousel_premium_traffic);
                break;
        }

        String sku = product.sku;
        // The integer passed with each feature depends on the SKU. For example, real-time traffic
        // gets 0 for premium and basic but 2 for the traffic SKUs.
        ArrayList<CarouselProductFeature> features = new ArrayList<>();
        switch (sku) {
            case "2.evritro.navigation.premium":
                features.add(new CarouselProductFeature(getString(R.string.promo_carousel_real_time_traffic), 0));
                features.add(new CarouselProductFeature(getString(R.string.promo_carousel_traffic_cameras), 2));
                features.add(new CarouselProductFeature(getString(R.string.promo_carousel_voice_navigation), 2));
                break;
            case "2.evritro.navigation.traffic.europe.3r":
            case "2.evritro.navigation.traffic.europe.3r.trialpromo.1":
            case "2.evritro.navigation.traffic.europe.3r.trialpromo.2":
            case "2.evritro.navigation.traffic.europe.3r.trialpromo.3":
                features.add(new CarouselProductFeature(getString(R.string.promo_carousel_real_time_traffic), 2));
                features.add(new CarouselProductFeature(getString(R.string.promo_carousel_traffic_cameras), 2));
                features.add(new CarouselProductFeature(getString(R.string.promo_carousel_voice_navigation), 2));
                break;
            case "evritro.navigation.basic":
            default:
                features.add(new CarouselProductFeature(getString(R.string.promo_carousel_real_time_traffic), 0));
                features.add(new CarouselProductFeature(getString(R.string.promo_carousel_basic_traffic_cameras), 1));
                features.add(new CarouselProductFeature(getString(R.string.promo_carousel_basic_voice_navigation), 1));
                break;
        }
        // These two are added after the switch for every SKU, so each page always lists five
        // features.
        features.add(new CarouselProductFeature(getString(R.string.promo_carousel_route_planning), 2));
        features.add(new CarouselProductFeature(getString(R.string.promo_carousel_offline_maps), 2));

        ProductCarouselPageFragment f = new ProductCarouselPageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        // productDiscountCode may be null, as it always is for the basic page, and a null is
        // stored under this key.
        bundle.putParcelable("discount", productDiscountCode);
        bundle.putInt("notificationType", notificationType);
        bundle.putParcelableArrayList("features", features);
        f.setArguments(bundle);
        // The listener is set on the instance, not in the Bundle, so only this instance carries
        // it.
        f.carouselListener = this;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_carousel);

        // Presence is checked before each list read, so an absent extra keeps the default empty
        // list.
        notificationType = getIntent().getIntExtra("notificationType", 0);
        if (getIntent().hasExtra("notificationProducts"))
            notificationProducts = getIntent().getParcelableArrayListExtra("notificationProducts");
        if (getIntent().hasExtra("notificationProductDiscounts"))
            notificationProductDiscounts = getIntent().getParcelableArrayListExtra("notificationProductDiscounts");

        priceView = (TextView) findViewById(R.id.price);
        discountView = (TextView) findViewById(R.id.discount);
        if (discountView != null) {
            // The paint flag is ORed in, so discountView shows the original price struck through
            // without losing its other paint flags.
            discountView.setPaintFlags(discountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        buyButton = (Button) findViewById(R.id.buy);
        if (buyButton != null) {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ProductsCarousel.this, InAppPurchase.class);
                    // The selected tab position is used as the map key; if no fragment is stored
                    // there, the click does nothing.
                    ProductCarouselPageFragment f = pagerAdapter.pages.get(tabLayout.getSelectedTabPosition());
                    if (f != null) {
                        // The chosen product's id reaches InAppPurchase under "productIdDetail".
                        i.putExtra("productIdDetail", f.getProduct().id);
                        startActivity(i);
                    }
                }
            });
        }

        pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        HashMap<Integer, ProductCarouselPageFragment> pages = new HashMap<>();

        // These placeholders carry only a SKU and are used when the Intent has no matching
        // product. secondProduct is never replaced, because the loop below has no case for basic.
        ProductListItem firstProduct = new ProductListItem(), secondProduct = new ProductListItem(), thirdProduct = new ProductListItem();
        firstProduct.sku = "2.evritro.navigation.traffic.europe.3r.trialpromo.1";
        thirdProduct.sku = "2.evritro.navigation.premium";
        secondProduct.sku = "evritro.navigation.basic";
        DiscountCode firstProductDiscount = null, secondOrThirdProductDiscount = null;

        // A traffic SKU replaces the page 0 product and premium replaces the page 1 product, each
        // as a copy. If several products match, the last one wins.
        for (ProductListItem product : notificationProducts) {
            switch (product.sku) {
                case "2.evritro.navigation.traffic.europe.3r":
                case "2.evritro.navigation.traffic.europe.3r.trialpromo.1":
                case "2.evritro.navigation.traffic.europe.3r.trialpromo.2":
                case "2.evritro.navigation.traffic.europe.3r.trialpromo.3":
                    firstProduct = new ProductListItem(product);
                    break;
                case "2.evritro.navigation.premium":
                    thirdProduct = new ProductListItem(product);
                    break;
            }

            // The discount scan sits inside the product loop, so it repeats once per product and
            // again keeps the last matching discount. With two products and two discounts, four
            // discount checks run. With no products, no discount is picked even if some were
            // passed in. Basic discounts are ignored.
            if (notificationProductDiscounts != null) {
                for (DiscountCode discount : notificationProductDiscounts) {
                    switch (discount.sku) {
                        case "2.evritro.navigation.traffic.europe.3r":
                        case "2.evritro.navigation.traffic.europe.3r.trialpromo.1":
                        case "2.evritro.navigation.traffic.europe.3r.trialpromo.2":
                        case "2.evritro.navigation.traffic.europe.3r.trialpromo.3":
                            firstProductDiscount = new DiscountCode(discount);
                            break;
                        case "evritro.navigation.basic":
                            break;
                        case "2.evritro.navigation.premium":
                            secondOrThirdProductDiscount = new DiscountCode(discount);
                            break;
                    }
                }
            }
        }

        //Add all 3 products to pager
        pages.put(0, createProductFragment(firstProduct, firstProductDiscount, notificationType));
        // Page order is traffic at 0, premium at 1 and basic at 2. These keys 0..2 give getCount 3
        // with no gaps.
        pages.put(1, createProductFragment(thirdProduct, secondOrThirdProductDiscount, notificationType));
        pages.put(2, createProductFragment(secondProduct, null, notificationType));

        // The whole map is swapped in before setAdapter, so the adapter reports three pages from
        // its first count.
        pagerAdapter.pages = pages;
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Wrapping ViewPagerOnTabSelectedListener keeps tab taps moving the pager while
        // onTabSelected also refreshes the price views.
        TabLayout.OnTabSelectedListener pageListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabChangeListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                pageListener.onTabReselected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                pageListener.onTabUnselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageListener.onTabSelected(tab);

                ProductCarouselPageFragment f = pagerAdapter.pages.get(tab.getPosition());
                if (f != null) {
                    ProductListItem product = f.getProduct();
                    if (product != null)
                        updatePriceViews(product);
                }
            }
        };
        tabLayout.addOnTabSelectedListener(tabChangeListener);
        // Page 0 is shown without animation, and its price views are set directly below rather
        // than through the tab listener.
        viewPager.setCurrentItem(0, false);

        ProductCarouselPageFragment f = pages.get(0);
        updatePriceViews(f.getProduct());
    }

    /**
     * If the status is AVAILABLE, the discounted price is shown and the full price appears struck
     * through only when the two differ. For example, price 10 with discountPrice 7 shows
     * formattedDiscountPrice plus a crossed-out formattedPrice, while equal prices hide
     * discountView. Any other status shows Free for basic and Purchased otherwise, in capitals,
     * and hides both the discount view and the buy button.
     */
    public final void updatePriceViews(ProductListItem product) {
        if (product.status == VersionStatus.AVAILABLE) {
            priceView.setText(product.formattedDiscountPrice);
            priceView.setAllCaps(false);
            if (product.discountPrice != product.price) {
                discountView.setText(String.valueOf(product.formattedPrice));
                discountView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
            }
            buyButton.setVisibility(View.VISIBLE);
        } else {
            if (product.sku.equals("evritro.navigation.basic")) {
                priceView.setText(getString(R.string.Free));
            } else {
                priceView.setText(getString(R.string.Purchased));
            }
            priceView.setAllCaps(true);
            discountView.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate. The null checks cover an onCreate that did
        // not get that far.
        if (tabLayout != null && tabChangeListener != null)
            tabLayout.removeOnTabSelectedListener(tabChangeListener);
        super.onDestroy();
    }

    /**
     * Serves the pages straight from the map that onCreate fills; getItem returns null for a
     * position that has no key.
     */
    public class ProductPagerAdapter extends FragmentPagerAdapter {
        public java.util.Map<Integer, ProductCarouselPageFragment> pages = new HashMap<>();

        public ProductPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            // Page count is the map size, so keys must run 0..size-1 without gaps or getItem returns
            // null.
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }
}
