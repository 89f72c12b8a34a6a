/*
 * Shows one product's details from the "product" intent extra and lets the user buy it, either
 * through PurchaseManager or by opening a payment gateway activity for a result. Two headless
 * fragments, found by tag so they survive recreation, run the sign-in task and the
 * purchase-finishing task. Their progress and results arrive through loginCallback and
 * finishCallback, which show and remove tagged progress dialogs. Results that should restart a
 * task are recorded in the awaitingLogin and awaitingFinish flags and acted on in onPostResume
 * rather than inside onActivityResult. A finished purchase ends the activity with RESULT_OK and
 * the "productPurchased" extra set to true.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ProgressDialog;
import app.ui.tasks.LoginFragment;
import app.ui.tasks.PurchaseConsumeFragment;
import app.startup.InAppPurchaseButtonListener;
import app.startup.PurchaseTransactionCallback;
import app.navigation.ui.AdapterException;
import app.product.ui.v1.ProductActionCallback;
import app.product.ui.v1.FeatureKind;
import app.product.ui.v1.ProductType;
import app.purchase.PurchaseManager;
import app.purchase.HuaweiLoginManager;
import app.install.ResultListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.FitYCropXImageView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class InAppPurchaseDetail extends ToolbarActivityWrapper implements ProductActionCallback {
    /**
     * Product being shown. onCreate reads it from the intent, or builds it from an empty ListItem
     * when the extra is absent, so the binding code has an object to read even without the extra.
     */
    public ProductVersionListItem product;
    /**
     * Retained sign-in task fragment. It is reattached to loginCallback in onCreate when found, or
     * in onPostResume when the task is restarted.
     */
    public LoginFragment loginFragment;
    /**
     * When true, onPostResume clears this flag and restarts the login task with loginCallback. Clearing it
     * first means one sign-in result restarts the task only once.
     */
    public boolean awaitingLogin;

    public PurchaseConsumeFragment consumeFragment;
    /**
     * Counterpart of awaitingLogin for consumeFragment: when true, onPostResume clears it and
     * restarts the finishing task with finishCallback.
     */
    public boolean awaitingFinish;

    /**
     * Created at the end of onCreate and cleared and nulled in onDestroy. The null checks in
     * onActivityResult and onDownloadClick skip it before creation or after destruction.
     */
    public PurchaseManager purchaseManager;

    /**
     * Receives the purchase-finishing task's progress. onStart and onFinish show and remove the
     * "FinishInAppPurchaseProgress" dialog, and onResult closes the activity as purchased.
     */
    public ResultListener<Void> finishCallback;

    public InAppPurchaseDetail() {
        super();
        finishCallback = new ResultListener<Void>() {
            @Override
            public void onResult(Void aVoid) {
                Intent result = new Intent();
                // Reports success to the activity that started this one, then closes.
                result.putExtra("productPurchased", true);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onStart(String s) {
                ProgressDialog messageBox = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseProgress");
                // Looking up the tag first keeps a second dialog from stacking when onStart runs
                // again, for example after the task is restarted from onPostResume.
                if(messageBox == null){
                    ProgressDialog.newInstance(getString(R.string.Finishing_your_purchase)).show(
                            getSupportFragmentManager() , "FinishInAppPurchaseProgress");
                }
            }

            @Override
            public void onFinish() {
                ProgressDialog messageBox = (ProgressDialog) getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseProgress");
                if (messageBox != null) {
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(messageBox);
                    // commitAllowingStateLoss lets the removal go through even after the activity
                    // state has been saved, where commit would throw.
                    transaction.commitAllowingStateLoss();
                }
            }
        };
    }

    /**
     * Receives the sign-in task's progress under the "RestoringInAppPurchaseProgress" dialog tag.
     * On a result it opens InAppPurchase with this product's id; FLAG_ACTIVITY_CLEAR_TOP closes
     * the activities above an InAppPurchase instance already in the task, this one included.
     */
    public ResultListener<DnxServicesAccount.LoginStatus> loginCallback = new ResultListener<DnxServicesAccount.LoginStatus>() {
        @Override
        public void onResult(DnxServicesAccount.LoginStatus loginStatus) {
            Intent gateway = new Intent(InAppPurchaseDetail.this, InAppPurchase.class);
            gateway.putExtra("productIdDetail", product.id);
            gateway.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(gateway);
        }

        @Override
        public void onStart(String s) {
            ProgressDialog messageBox = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
            if(messageBox == null){
                ProgressDialog.newInstance(getString(R.string.Restoring_your_purchases)).show(
                        getSupportFragmentManager() , "RestoringInAppPurchaseProgress");
            }
        }

        @Override
        public void onFinish() {
            ProgressDialog messageBox = (ProgressDialog)getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
            if(messageBox != null) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(messageBox);
                transaction.commitAllowingStateLoss();
            }
        }
    };

    @Override
    public void onPostResume() {
        super.onPostResume();
        if(awaitingLogin){
            awaitingLogin = false;
            loginFragment.setLoader(loginCallback);
            loginFragment.restartTask();
        }

        if(awaitingFinish){
            awaitingFinish = false;
            consumeFragment.setLoader(finishCallback);
            consumeFragment.restartTask();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the purchase manager first, whatever the request code, so its
        // purchase flow can pick out its own replies before the branches below.
        if(purchaseManager != null) {
            purchaseManager.onActivityResult(requestCode, data);
        }

        // 10 is the request code that onCancelClick and onDetailsClick use for the payment
        // gateway. A RESULT_OK reply becomes this activity's result with "productPurchased" added,
        // reusing the gateway's intent when it sent one. Any other result code leaves the activity
        // open.
        if(requestCode == 10){
            if(resultCode == RESULT_OK){
                Intent result;
                if(data == null) {
                    result = new Intent();
                }
                else{
                    result = data;
                }

                result.putExtra("productPurchased", true);
                setResult(resultCode, result);
                finish();
            }
        }
        else if (requestCode == 101) {
            // Only a sign-in result that was handled successfully schedules the login task for
            // onPostResume.
            if (HuaweiLoginManager.getInstance().handleSignInResult(data)) {
                awaitingLogin = true;
            }
        } else if (requestCode == 102) {
            // A successful result for request 102 launches the sign-in intent under request 101,
            // whose reply is handled by the branch above. A null intent starts nothing.
            if(resultCode == RESULT_OK) {
                Intent loginIntent = HuaweiLoginManager.getInstance().getSignInIntent();
                if(loginIntent != null){
                    startActivityForResult(loginIntent, 101);
                }
            }
        }

        else {
            // Only codes other than 10, 101 and 102 reach the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If initActivity throws, onCreate stops before any view or fragment is set up, so
        // product, loginFragment, consumeFragment and purchaseManager stay null.
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }

        setContentView(R.layout.in_app_purchase_detail);

        if(getIntent().hasExtra("product")){
            product = getIntent().getParcelableExtra("product");
        }
        else{
            product = new ProductVersionListItem(new ListItem());
        }

        //title
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsingToolbar);
        if(collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(" ");
        }

        FloatingActionButton fab;

        fab = (FloatingActionButton) findViewById(R.id.buy);
        if (fab != null) {
            fab.setOnClickListener(new InAppPurchaseButtonListener(this));
        }

        //elements
        ImageView image;
        TextView name, shortDescription, longDescription, originalPrize, prize;
        View subscription;
        TextView validFrom, validTo;

        image = (FitYCropXImageView)findViewById(R.id.toolbarImage);
        name = (TextView)findViewById(R.id.name);
        shortDescription = (TextView)findViewById(R.id.short_description);
        longDescription = (TextView)findViewById(R.id.long_description);
        originalPrize = (TextView)findViewById(R.id.orig_prize);
        prize = (TextView)findViewById(R.id.price);
        subscription = findViewById(R.id.subscription);
        validFrom = (TextView) findViewById(R.id.valid_from);
        validTo = (TextView)findViewById(R.id.valid_to);

        //setting texts
        if(image != null) {
            // Only the first image URL is loaded, and DiskCacheStrategy.ALL keeps both the source
            // and the transformed image on disk. The header image is hidden when the list is
            // empty.
            if(!product.imageUrls.isEmpty()){
                image.setVisibility(View.VISIBLE);
                String imgUrl = product.imageUrls.get(0);
                RequestManager glide = Glide.with(this);

                RequestBuilder request = glide.asDrawable().load(imgUrl);
                ((RequestBuilder) request.diskCacheStrategy(DiskCacheStrategy.ALL)).into(image);
            }
            else{
                image.setVisibility(View.GONE);
            }
        }

        if(name != null)
            name.setText(product.description.name);

        if(shortDescription != null)
            shortDescription.setText(product.description.description);

        if(longDescription != null) {
            // Html.FROM_HTML_MODE_COMPACT exists from API 24 (N); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                longDescription.setText(Html.fromHtml(product.longDescription, Html.FROM_HTML_MODE_COMPACT));
            } else {
                longDescription.setText(Html.fromHtml(product.longDescription));
            }
        }

        if(originalPrize != null) {
            // The struck-through original price appears only for an unpurchased product whose
            // price differs from its discount price. For example, 10.00 against 7.50 shows both
            // prices, with 10.00 crossed out.
            if(product.isPurchased() || product.price == product.discountPrice) {
                originalPrize.setVisibility(View.GONE);

            }
            else {
                originalPrize.setText(product.formattedPrice);
                originalPrize.setVisibility(View.VISIBLE);
                originalPrize.setPaintFlags(originalPrize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        if(prize != null) {
            // A purchased product shows the Purchased label in capitals; an unpurchased one shows
            // its discount price in its own case.
            prize.setText(product.isPurchased() ? getString(R.string.Purchased) : product.formattedDiscountPrice);
            prize.setAllCaps(product.isPurchased());
        }

        if(product.isPurchased()) {
            if (fab != null) {
                fab.hide();
            }

            // The validity block appears only for an activated TRAFFIC subscription that has both
            // dates set. The end date is shown 86,400,000 ms (one day) earlier, so a validTo at
            // the start of a day displays as the previous day.
            if(product.category == FeatureKind.TRAFFIC && product.type == ProductType.SUBSCRIPTION && product.activated && product.validFrom != null && product.validTo != null) {
                subscription.setVisibility(View.VISIBLE);
                if(validFrom != null) {
                    validFrom.setText((new SimpleDateFormat("dd.MM.yyyy", Locale.US)).format(product.validFrom));
                }
                if(validTo != null) {
                    validTo.setText((new SimpleDateFormat("dd.MM.yyyy", Locale.US)).format(new Date(product.validTo.getTime() - 86400000)));
                }
            }
        }
        else{
            // subscription is hidden for unpurchased products. A purchased product that fails the
            // checks above keeps the layout's own visibility.
            subscription.setVisibility(View.GONE);
        }

        // If the Fragment is non-null, then it is being retained
        // over a configuration change.
        loginFragment = (LoginFragment)getSupportFragmentManager().findFragmentByTag("LoginTaskFragment");
        if (loginFragment != null) {
            // A reused fragment is handed this instance's callback here. A new fragment gets none
            // in onCreate and receives one only when onPostResume restarts its task.
            loginFragment.setLoader(loginCallback);
        }
        else {
            loginFragment = new LoginFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(loginFragment, "LoginTaskFragment");
            transaction.commit();
        }

        // If the Fragment is non-null, then it is being retained
        // over a configuration change.
        consumeFragment = (PurchaseConsumeFragment)getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseTaskFragment");
        if (consumeFragment != null) {
            consumeFragment.setLoader(finishCallback);
        }
        else {
            consumeFragment = new PurchaseConsumeFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(consumeFragment, "FinishInAppPurchaseTaskFragment");
            transaction.commit();
        }

        // Reached only when initActivity succeeded, so a failed start leaves purchaseManager null.
        purchaseManager = new PurchaseManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(purchaseManager != null) {
            purchaseManager.clear();
            purchaseManager = null;
        }
    }

    @Override
    public void onDownloadClick(ProductListItem product) {
        // Creates an in-app purchase request through createPurchaseIntent.
        if(purchaseManager != null) {
            purchaseManager.buyProduct(this, product.sku, new PurchaseTransactionCallback(this));
        }
    }

    @Override
    public void onCancelClick(ProductListItem product) {
        // The two gateway entries differ only in the "paymentType" extra (0 here, 1 in
        // onDetailsClick). Both use request code 10, so their results take the same path in
        // onActivityResult.
        Intent gateway = new Intent(this, EvritroPayGateway.class);
        gateway.putExtra("eshopProduct", product);
        gateway.putExtra("paymentType", 0);
        startActivityForResult(gateway, 10);
    }

    @Override
    public void onDetailsClick(ProductListItem product) {
        Intent gateway = new Intent(this, EvritroPayGateway.class);
        gateway.putExtra("eshopProduct", product);
        gateway.putExtra("paymentType", 1);
        startActivityForResult(gateway, 10);
    }
}
