/*
 * Fragment listing in-app products in a recycler view, grouped under section headers, followed by
 * menu entries for entering a product code, active licences and restoring purchases. loadItems
 * waits for any login in progress, reads available and purchased products from NativeInterface,
 * checks which SKUs the platform store offers through PurchaseManager, and sorts them into
 * sections. A trial or expired-premium message may go first. Existing purchases are reported to
 * the host activity, which must implement PurchaseListener. The needsReload flag makes loadItems
 * build the list once per reload(), and pendingProductId lets a product be selected automatically
 * once data arrives.
 */
package com.evritro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.install.AppContextHolder;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.ItemViewHolder;
import app.network.NetworkState;
import app.product.ui.v1.FeatureKind;
import app.product.ui.v1.ProductType;
import app.product.ui.v1.ProductVersionAdapter;
import app.purchase.PurchaseManager;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.account.DnxServicesAccount.LoginStatus;
import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentInAppPurchaseProducts extends FragmentRecyclerView<ProductVersionListItem, ItemViewHolder<ProductVersionListItem>, BaseRecyclerAdapter<ProductVersionListItem, ItemViewHolder<ProductVersionListItem>>> implements
        FragmentRecyclerView.DataSource<ProductVersionListItem> {

    /**
     * Product id to select automatically; 0 means none. onDataEmpty consumes it, and loadItems
     * skips the purchase report while it is set.
     */
    public long pendingProductId = 0L;
    public PurchaseListener listener = null;

    public PurchaseManager purchaseManager;

    /**
     * True until loadItems has built the list; reload() sets it again.
     */
    public boolean needsReload = true;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            this.listener = (PurchaseListener) this.getActivity();
        } catch (ClassCastException cce) {
            // Attaching to an activity without PurchaseListener fails right away, naming the
            // activity.
            throw new ClassCastException(this.getActivity().toString() + " must implement IFragmentInAppPurchaseProducts");
        }
        // The fragment supplies its own items through loadItems.
        this.dataSource = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The PurchaseManager is built from the application context and cleared in onDestroy.
        this.purchaseManager = new PurchaseManager(AppContextHolder.context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inapp_recycler_view, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager created in onCreate.
        this.purchaseManager.clear();
    }

    @Override
    public void onDetach() {
        // Cleared before detaching so purchase results are not delivered to an activity that is
        // going away.
        this.listener = null;
        super.onDetach();
    }

    /**
     * Without isAdded(), or when no drawable named "eshop_" plus iconResource exists, the icon
     * comes from the ProductType ordinal. Reordering that enum changes these icons. 0 means no
     * icon.
     */
    public final int resolveIconResource(final ProductListItem plItem) {
        // Resources and context are reached only while attached. The lookup is by name, e.g.
        // iconResource "maps" looks up "drawable/eshop_maps", and getIdentifier returns 0 when no
        // such drawable exists.
        if (isAdded()) {
            int resourceId = this.getResources().getIdentifier("drawable/eshop_" + plItem.iconResource,
                    "drawable", this.getContext().getPackageName());
            if (resourceId > 0) {
                return resourceId;
            }
        }
        // Fallback icon chosen by the position of the product type in its enum
        switch (plItem.type.ordinal()) {
            case 1:
                return R.drawable.ic_settings_map;
            case 2:
                return R.drawable.ic_menu_download_dark;
            case 3:
            case 4:
                return R.drawable.ic_menu_favorite_dark;
            default:
                return 0;
        }
    }

    @Override
    public void onDataEmpty() {
        // Selects the first item whose id matches the pending id through contentCallbacks, then
        // clears the pending id.
        if (this.pendingProductId > 0L) {
            // click the pending product
            for (ProductVersionListItem pvItem : this.items) {
                if (pvItem.id == this.pendingProductId) {
                    if (this.contentCallbacks != null) {
                        ((ContentCallbacks<ProductVersionListItem>) this.contentCallbacks).onItemSelected(pvItem);
                    }
                    break;
                }
            }
            // Reset even when no item matched, so the automatic selection is attempted only once.
            this.pendingProductId = 0L;
        }
    }

    @Override
    public void reload() {
        // Sets the flag and empties items before the base reload runs, so loadItems builds a fresh
        // list instead of returning an empty one.
        this.needsReload = true;
        this.items.clear();
        super.reload();
    }

    @Override
    public List<ProductVersionListItem> loadItems() {

        // List containing all the data
        List<ProductVersionListItem> tmp = new ArrayList<>();
        if (!this.needsReload) {
            // already has data
            return tmp;
        }
        // Cleared before any work, so a second call without reload() returns an empty list even if
        // this one returns early.
        this.needsReload = false;

        // Different product types as a categories
        List<ProductVersionListItem> maps = new ArrayList<>();
        List<ProductVersionListItem> features = new ArrayList<>();
        List<ProductVersionListItem> trafficData = new ArrayList<>();
        List<ProductVersionListItem> soundLanguages = new ArrayList<>();
        List<ProductVersionListItem> downloadable = new ArrayList<>();
        List<ProductVersionListItem> subscription = new ArrayList<>();

        // Wait for a running login to finish
        int slept = 0;
        // Polls every 100 ms for at most 100 rounds, about 10 seconds, blocking the calling
        // thread; an interrupt stops the wait at once.
        while (NativeInterface.currentLoginStatus() == LoginStatus.IN_PROGRESS && slept < 100) {
            try {
                Thread.sleep(100);
                slept++;
            } catch (InterruptedException e) {
                break;
            }
        }

        LoginStatus loginStatus = NativeInterface.currentLoginStatus();

        // A failed login gets one new attempt, and its result decides what is loaded.
        if (loginStatus == LoginStatus.ERR_FAILED_LOGIN) { // try to login

            loginStatus = NativeInterface.login();
        }


        String currency = NativeInterface.getConfigValueS("products.eshop.currency");

        // pre-fill the arrays
        ProductListItem[] pAll = new ProductListItem[0];
        ProductVersionListItem[] pPurchased = new ProductVersionListItem[0];

        // Only a successful regular or anonymous login fetches products; otherwise both arrays
        // stay empty and no product sections are built.
        if (loginStatus == LoginStatus.OK_REGULAR || loginStatus == LoginStatus.OK_ANONYMOUS) {
            // read actual values
            pPurchased = NativeInterface.getPurchasedProductVersions();
            pAll = NativeInterface.getAvailableProducts(currency);
        }

        ArrayList<String> skuList = new ArrayList<>();
        for (ProductListItem plItem : pAll) {
            skuList.add(plItem.sku);
        }

        // Query the platform store for the available SKUs
        this.purchaseManager.loadProducts(skuList);

        for (ProductListItem plItem : pAll) {
            // An item is marked store-managed only when the store knows its SKU, and never for the
            // truetrac project type.
            plItem.isPlatformIAPManaged = this.purchaseManager.hasProduct(plItem.sku);

            if ("com.evritro.project.truetrac".equals(NativeInterface.getAppInfoProjectType())) {
                plItem.isPlatformIAPManaged = false;
            }
            plItem.setIconResourceId(resolveIconResource(plItem));
            // The first matching branch wins, so a SUBSCRIPTION product with category FEATURE
            // lands in features. An item matching no branch is not listed.
            if (plItem.type == ProductType.MAP
                    || plItem.category == FeatureKind.MAP) {
                maps.add(new ProductVersionListItem(plItem));
            } else if(plItem.category == FeatureKind.FEATURE) {
                features.add(new ProductVersionListItem(plItem));
            } else if ( plItem.category == FeatureKind.SOUNDS) {
                soundLanguages.add(new ProductVersionListItem(plItem));
            } else if ( plItem.category == FeatureKind.TRAFFIC) {
                trafficData.add(new ProductVersionListItem(plItem));
            } else if (plItem.type == ProductType.SUBSCRIPTION
                    || plItem.type == ProductType.UPGRADE_SUBSCRIPTION) {
                subscription.add(new ProductVersionListItem(plItem));
            } else if ( plItem.type == ProductType.DOWNLOADABLE ) {
                downloadable.add(new ProductVersionListItem(plItem));
            }
        }

        // purchased items
        for (ProductVersionListItem pvItem : pPurchased) {
            // Each purchased entry is read as a ProductListItem for its type, category and
            // visibility.
            ProductListItem plItem = (ProductListItem) pvItem;

            // Purchased items are listed only when visibleAfterPurchase is set; they use the same
            // sections and follow the available products in each.
            if (plItem.visibleAfterPurchase) {
                plItem.setIconResourceId(resolveIconResource(plItem));
                if (plItem.type == ProductType.MAP
                        || plItem.category == FeatureKind.MAP) {
                    maps.add(pvItem);
                } else if(plItem.category == FeatureKind.FEATURE) {
                    features.add(pvItem);
                } else if ( plItem.category == FeatureKind.SOUNDS) {
                    soundLanguages.add(pvItem);
                } else if ( plItem.category == FeatureKind.TRAFFIC) {
                    trafficData.add(pvItem);
                } else if (plItem.type == ProductType.SUBSCRIPTION
                        || plItem.type == ProductType.UPGRADE_SUBSCRIPTION) {
                    subscription.add(pvItem);
                } else if ( plItem.type == ProductType.DOWNLOADABLE ) {
                    downloadable.add(pvItem);
                }
            }
        }

        boolean isActivated = NativeSerialCodes.isActivated();
        // True when activated without a timebomb; the expired branch below relies on its negation.
        boolean isTimebombActive = isActivated && !NativeSerialCodes.isTimebomb();
        boolean showTimebomb = isActivated
                && NativeSerialCodes.isTimebomb()
                && !NativeSerialCodes.isExpiredTimebomb();

        int days = -1;

        if (showTimebomb) {
            long current = new Date().getTime();
            long millisecondsLeft = NativeSerialCodes.timebombValidUntil() - current;

            // Rounded up to whole days: 36 hours left gives 2 and 1 ms gives 1; a negative
            // remainder is clamped to 0 on the next line.
            days = (int) Math.ceil((double) millisecondsLeft / (24 * 60 * 60 * 1000));

            // Minimum number of days
            days = Math.max(0, days);
        }

        // Add a trial or an expired premium message
        // - Show expired message only if user has activated the app
        // - Only one message shown at time
        if (showTimebomb) {
            // The plural form of the day count is chosen from days, which is at least 0 here.
            String message = String.format(Locale.getDefault(),
                    AppContextHolder.context.getString(
                            R.string.Trial_period_for_Premium_navigation_expire_on__1),
                    AppContextHolder.context
                            .getResources()
                            .getQuantityString(R.plurals.numberOfDays, days, days));
            tmp.add(new ProductVersionListItem(new ListItem(0,
                    new ListItem.Description(message))
                    .setIconResourceId(R.drawable.icon_menu_upgrade_premium)
                    .setListAdapterType(
                            ListItem.ListAdapterType.ITEM_TYPE_HIGHLIGHTED_MESSAGE)));
        } else if (isActivated && !isTimebombActive) {
            tmp.add(new ProductVersionListItem(new ListItem(0,
                    new ListItem.Description(AppContextHolder.context
                            .getString(
                                    R.string.premium_period_expired)))
                    .setIconResourceId(R.drawable.icon_menu_upgrade_premium)
                    .setListAdapterType(
                            ListItem.ListAdapterType.ITEM_TYPE_HIGHLIGHTED_MESSAGE)));
        }

        // Sections appear in this order: maps, features, traffic, subscription, voices, other.
        // Each is added only while isAdded() holds.
        if (!maps.isEmpty() && isAdded()) {
            // Section headers use id 0 and the header adapter type; each section's products follow
            // its header.
            tmp.add(new ProductVersionListItem(new ListItem(0,
                    new ListItem.Description(AppContextHolder.context.getString(
                            R.string.Maps_data)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            tmp.addAll(maps);
        }

        if (!features.isEmpty() && isAdded()) {
            // add the categories to the list
            tmp.add(new ProductVersionListItem(new ListItem(0,
                    new ListItem.Description(AppContextHolder.context.getString(
                            R.string.Premium_features)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            tmp.addAll(features);
        }

        if (!trafficData.isEmpty() && isAdded()) {
            tmp.add(new ProductVersionListItem(new ListItem(0,
                    new ListItem.Description(AppContextHolder.context.getString(
                            R.string.Traffic_info)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            tmp.addAll(trafficData);
        }

        if (!subscription.isEmpty() && isAdded()) {
            tmp.add(new ProductVersionListItem(new ListItem(0,
                    new ListItem.Description(AppContextHolder.context.getString(
                            R.string.Subscription)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            tmp.addAll(subscription);
        }

        if (!soundLanguages.isEmpty() && isAdded()) {
            tmp.add(new ProductVersionListItem(new ListItem(0,
                    new ListItem.Description(AppContextHolder.context.getString(
                            R.string.Voice_language_selection)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            tmp.addAll(soundLanguages);
        }

        if (!downloadable.isEmpty()  && isAdded()) {
            tmp.add(new ProductVersionListItem(new ListItem(0,
                    new ListItem.Description(AppContextHolder.context.getString(
                            R.string.Other)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            tmp.addAll(downloadable);
        }

        // With nothing to show and no usable network, the list is returned empty, without the menu
        // entries. A null context skips this check.
        if (tmp.isEmpty() && AppContextHolder.context != null
                && !NetworkState.isUsable(AppContextHolder.context, false, false)) {
            return tmp;
        }

        // A header with no text separates the products from the menu entries.
        tmp.add(new ProductVersionListItem(new ListItem(
                0,
                new ListItem.Description())
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)
        ));

        // Enter product key
        ProductVersionListItem pvItem = new ProductVersionListItem(
                new ListItem(
                        -100,
                        new ListItem.Description(
                                AppContextHolder.context.getString(
                                        R.string.Entering_the_product_code)))
        );
        pvItem.setProductListAdapterType(ProductVersionListItem.ProductListAdapterType.PRODUCT_MENU_TYPE);
        pvItem.setIconResourceId(R.drawable.content_promo_code);

        tmp.add(pvItem);

        // Active license codes
        pvItem = new ProductVersionListItem(
                new ListItem(
                        -120,
                        new ListItem.Description(
                                AppContextHolder.context.getString(
                                        R.string.Your_active_licenses)))
        );

        pvItem.setProductListAdapterType(ProductVersionListItem.ProductListAdapterType.PRODUCT_MENU_TYPE);
        pvItem.setIconResourceId(R.drawable.content_licences);
        tmp.add(pvItem);

        // Restore purchases
        String account = "";
        // The login name is read only when isLoginValid returns false; an empty name keeps the
        // plain restore caption.
        if (!NativeSerialCodes.isLoginValid()) {
            account = NativeSerialCodes.getLogin();
        }

        ListItem.Description description = new ListItem.Description(AppContextHolder.context.getString(
                R.string.Restore_previous_purchases));

        if (!account.isEmpty()) {
            description.name = AppContextHolder.context
                    .getString(R.string.Logged_user);
            description.description = account;

            // An anonymous session appends the error text to the account, e.g. "name - Error".
            if (loginStatus == LoginStatus.OK_ANONYMOUS) {
                description.description += " - "
                        +
                        AppContextHolder.context
                                .getString(R.string.Error);
            }
        }

        pvItem = new ProductVersionListItem(
                new ListItem(-110, description)
        );
        pvItem.setProductListAdapterType(ProductVersionListItem.ProductListAdapterType.PRODUCT_MENU_TYPE);

        pvItem.setIconResourceId(R.drawable.content_googleplay);
        tmp.add(pvItem);

        // Existing purchases are loaded only when no product is pending, and reported only if
        // either source returns something.
        if (this.pendingProductId == 0L) {
            // Load current purchases
            List<PurchaseTransaction> nativeResult = Arrays.asList(NativeInterface.purchaseTransactionsInfo());
            List<PurchaseTransaction> googleResult = this.purchaseManager.queryPurchases();

            if (!nativeResult.isEmpty() || !googleResult.isEmpty()) {
                if (this.listener != null) {
                    // The store purchases are passed as the first argument and the native
                    // transactions as the second.
                    this.listener.onPurchasesLoaded(googleResult, nativeResult);
                }
            }
        }
        return tmp;
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        // The adapter is built on the same items list that reload() clears and that onDataEmpty
        // searches.
        return new ProductVersionAdapter(this.items, R.layout.eshop_product_list_item);
    }

    public interface PurchaseListener {
        void onPurchasesLoaded(List<PurchaseTransaction> googleResult, List<PurchaseTransaction> nativeResult);
    }
}
