/*
 * Purchase button handler that checks the native login status and then does nothing, starts
 * sign-in, or shows the payment method dialog for the activity's product.
 */
package app.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.PaymentMethodDialog;
import app.purchase.HuaweiLoginManager;

import com.evritro.activities.InAppPurchaseDetail;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

/**
 * Click listener starting sign-in or showing the payment method dialog.
 */
public final class InAppPurchaseButtonListener implements View.OnClickListener {

    public final InAppPurchaseDetail detailActivity;

    public InAppPurchaseButtonListener(InAppPurchaseDetail detailActivity) {
        super();

        this.detailActivity = detailActivity;
    }

    @Override
    final public void onClick(View v) {
        // Ordinal 5 does nothing. Ordinals 1, 2 and 3 break out to sign-in. Ordinal 4 goes to
        // sign-in only when shouldSignIn is true, and otherwise falls into the dialog branch, as
        // do 0 and any other value.
        switch (NativeInterface.currentLoginStatus().ordinal()) {
            case 5:
                // do nothing
                return;
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                if (NativeSerialCodes.shouldSignIn()) {
                    break;
                }
                // fall through
            default:
                final PaymentMethodDialog dialog = new PaymentMethodDialog();
                Bundle args = new Bundle();
                args.putParcelable("productItem", this.detailActivity.product);
                dialog.setArguments(args);
                dialog.show(this.detailActivity.getSupportFragmentManager(), "PaymentMethodDialog");
                return;
        }
        // Only the break cases reach this point. If there is no sign-in intent, the click does
        // nothing. Otherwise the result returns to the activity with request code 101.
        Intent intent = HuaweiLoginManager.getInstance().getSignInIntent();
        if (intent != null) {
            this.detailActivity.startActivityForResult(intent, 101);
        }
    }

}
