/*
 * Lets the user pick a payment method for one product. The hosting activity is taken as the
 * ProductActionCallback on attach and dropped on detach. onCreateDialog reads the productItem
 * argument and wires each payment row to its own listener class, each given this fragment. The
 * Close button only dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;
import app.product.ui.v1.ProductActionCallback;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.navigation.huawei.R;

public class PaymentMethodDialog extends ListBaseFragment {

    public ProductActionCallback listener;
    public ProductListItem productItem;

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement ProductActionCallback; otherwise attaching throws
        // ClassCastException.
        this.listener = (ProductActionCallback) this.getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = new ContextThemeWrapper(this.getActivity(), R.style.Theme_Evritro_AlertDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_payment_method_dialog, null);

        Bundle arguments = this.getArguments();
        if(arguments != null) {
            this.productItem = arguments.getParcelable("productItem");
        }

        View dlg = view.findViewById(R.id.external_pay_gateway);
        if(dlg != null) {
            dlg.setOnClickListener(new SecondaryClickListener(this));
        }

        dlg = view.findViewById(R.id.paypal);
        if(dlg != null) {
            dlg.setOnClickListener(new ConfirmClickListener(this));
        }

        dlg = view.findViewById(R.id.googleplay);
        if(dlg != null) {
            dlg.setOnClickListener(new DialogConfirmListener(this));
            // This row gets a listener but is always hidden.
            dlg.setVisibility(View.GONE);
        }

        dlg = view.findViewById(R.id.huaweiiap);
        if(dlg != null) {
            dlg.setOnClickListener(new DismissClickListener2(this));
            // productItem must be present whenever this row exists, because its
            // isPlatformIAPManaged flag is read without a null check.
            dlg.setVisibility(this.productItem.isPlatformIAPManaged ? View.VISIBLE : View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Evritro_AlertDialog);
        builder.setView(view);
        // A null listener means the button simply dismisses the dialog.
        builder.setPositiveButton(R.string.Close, null);
        builder.setTitle(R.string.Choose_payment_method);
        return builder.create();
    }

}
