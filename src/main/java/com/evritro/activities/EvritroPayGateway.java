package com.evritro.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.EshopProfileFragment;
import app.ui.MessageDialogFragment;
import app.ui.PaymentWebFragment;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.navigation.huawei.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity that leads the user through the billing information page and the payment gateway
 * page.
 */

public class EvritroPayGateway extends ToolbarActivityWrapper implements EshopProfileFragment.SaveListener {

    //--Member variables--

    //The eshop products description and ths ID.
    public ProductListItem eshopProduct;

    //One time payment or recurrent payment.
    public int paymentType = 0;

    //Payment and profile fragment.
    public EshopProfileFragment profileFragment;
    public PaymentWebFragment paymentFragment;

    //Displayed page index.
    public int pageIndex = 0;

    //-----------------------------------------------------------------

    public final void showPage(int index) {

        // Only 0 and 1 are handled; any other index commits an empty transaction and keeps the old
        // title. The fragment for the index must exist: paymentFragment is set only by
        // onProfileSaved or by the restore in onCreate.
        pageIndex = index;
        Fragment fragment = null;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (pageIndex) {

            //Profile fragment.
            case 0:
                // The tag must match the lookup in onCreate, so the fragment is found again after
                // recreation.
                fragment = profileFragment;

                //Add profileFragment on the middle of the activity.
                fragmentTransaction.replace(R.id.container, fragment, "FragmentUserProfileEshop");
                setTitleRes(R.string.Billing_information);
                break;

            //Payment fragment.
            case 1:
                // The tag must match the FragmentPayGateway lookup in onCreate.
                fragment = paymentFragment;

                //Add paymentFragment on the middle of the activity.
                fragmentTransaction.replace(R.id.container, fragment, "FragmentPayGateway");
                setTitleRes(R.string.Payment_gateway);
                break;
        }

        fragmentTransaction.commit();
        //Expand the app bar.
        setAppBarExpanded(true, true);
    }

    //-----------------------------------------------------------------

    /**
     * Processed after the profile successfully update.
     */
    @Override
    public void onProfileSaved() {

        // A new payment fragment is built on each save, from the current product and payment type.
        paymentFragment = PaymentWebFragment.newInstance(eshopProduct, paymentType);
        showPage(1);
    }

    //-----------------------------------------------------------------

    /**
     * Go back from the payment page to the profile page, otherwise handle back as usual.
     */
    @Override
    public void onBackPressed() {

        // Back from the payment page returns to the existing profile fragment instead of leaving
        // the activity.
        if (pageIndex == 1) {
            showPage(0);
        } else {
            super.onBackPressed();
        }
    }

    //-----------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Create stuffs in the payment activity.
        setContentView(R.layout.pay_gateway);
        //Show the eshop address as subtitle.
        setSubtitle("https://eshop.example");

        //Get information on the eshop product if exists.
        if (getIntent().hasExtra("eshopProduct")) {
            eshopProduct = getIntent().getParcelableExtra("eshopProduct");
        }

        //Get information on the payment type if exists.
        if (getIntent().hasExtra("paymentType")) {
            paymentType = getIntent().getIntExtra("paymentType", 0);
        }

        //Restore the saved instance if exists.
        if (savedInstanceState != null) {
            //Recover the content.
            pageIndex = savedInstanceState.getInt("interfaceType", 0);
        }

        // Check if product and payment type
        // are given by the start intent
        if (eshopProduct != null && eshopProduct.eshopId != 0) {

            //Search profile fragment.
            profileFragment = (EshopProfileFragment) getSupportFragmentManager().findFragmentByTag("FragmentUserProfileEshop");

            // Reused by tag after recreation; otherwise created with the product and payment type
            // as arguments.
            if (profileFragment == null) {

                //Create the profile fragment with the product and the payment type.
                ProductListItem product = eshopProduct;
                int type = paymentType;
                int mode = EshopProfileFragment.DEFAULT_CODE;
                Bundle arguments = new Bundle(1);
                arguments.putParcelable("eshopProduct", product);
                arguments.putInt("paymentType", type);
                EshopProfileFragment newFragment = new EshopProfileFragment();
                newFragment.setArguments(arguments);
                profileFragment = newFragment;
            }

            //Search payment fragment in case activity is destroyed and recreated.
            paymentFragment = (PaymentWebFragment) getSupportFragmentManager().findFragmentByTag("FragmentPayGateway");

            //Recreate when the activity is rotated.
            if ((paymentFragment == null) && (pageIndex == 1)) {

                // Only needed when the restored page is the payment page; from page 0 it is built
                // later in onProfileSaved.
                paymentFragment = PaymentWebFragment.newInstance(eshopProduct, paymentType);
            }

            showPage(pageIndex);

        } else {

            // Reached when the product is missing or its eshopId is 0; confirming the dialog
            // returns result 0 (RESULT_CANCELED) and closes.
            MessageDialogFragment infoDialog =
                    MessageDialogFragment.
                            newMessageDialog(getString(R.string.Internal_error), 2);

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    setResult(0);

                    finish();
                }
            };

            infoDialog.positiveListener = onClickListener;

            infoDialog.show(getSupportFragmentManager(), "productNotFoundMessageBox");
        }
    }
    //-----------------------------------------------------------------

    /**
     * Save the UI state change info into the <em>savedInstanceState</em>.
     * <p/>
     * The <em>savedInstanceState</em> Bundle is shown to be passed to <code>onCreate</code> and
     * <code>onRestoreInstanceState</code> only if the application is being <b><i>restored</i></b>
     * after having gone away for some time; if it is simply going to background, the
     * <em>savedInstanceState</em> is <u>not</u> used.
     *
     * @param savedInstanceState Saved instance state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        //Save the state.
        savedInstanceState.putInt("interfaceType", pageIndex);
    }
    //-----------------------------------------------------------------


}
