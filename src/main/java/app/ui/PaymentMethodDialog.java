package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import app.navigation.ui.ListBaseFragment;
import app.navigation.ui.ProductListFragment;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.navigation.huawei.R;

public class PaymentMethodDialog extends ListBaseFragment {

    public ProductListFragment.ProductActionCallback listener;
    public ProductListItem productItem;

    @Override
    public void B0() {
        super.B0();
        this.listener = null;
    }

    @Override
    public void q0(Context context) {
        super.q0(context);
        this.listener = (ProductListFragment.ProductActionCallback) this.F();
    }

    @Override
    public Dialog u1(Bundle savedInstanceState) {
        final Context context = new ContextThemeWrapper(this.F(), R.style.Theme_Evritro_AlertDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_payment_method_dialog, null);

        Bundle arguments = this.g_3;
        if(arguments != null) {
            // Read again each time the dialog is built. The huaweiiap row below dereferences
            // productItem, so "productItem" must be supplied in the arguments.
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

        // The Google Play row is given a listener but is always hidden.
        dlg = view.findViewById(R.id.googleplay);
        if(dlg != null) {
            dlg.setOnClickListener(new DialogConfirmListener(this));
            dlg.setVisibility(View.GONE);
        }

        dlg = view.findViewById(R.id.huaweiiap);
        if(dlg != null) {
            dlg.setOnClickListener(new DismissClickListener2(this));
            // Shown only for products flagged isPlatformIAPManaged.
            dlg.setVisibility(this.productItem.isPlatformIAPManaged ? View.VISIBLE : View.GONE);
        }

        l.b.c.i.a builder = new l.b.c.i.a(F(), R.style.Theme_Evritro_AlertDialog);
        builder.a.r = view;
        // With a null listener, Close just dismisses the dialog.
        builder.e(R.string.Close, null);
        builder.i(R.string.Choose_payment_method);
        return builder.a();
    }

}
