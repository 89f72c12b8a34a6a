package app.ui;

import android.view.View;

public final class DialogConfirmListener implements View.OnClickListener {
    public final PaymentMethodDialog dialog;

    @Override
    public final void onClick(View view) {
        PaymentMethodDialog paymentMethodDialog = this.dialog;
        // Without a listener the click does nothing. m0.dismiss() runs before onProductConfirmed.
        if (paymentMethodDialog.listener != null) {
            paymentMethodDialog.m0.dismiss();
            paymentMethodDialog.listener.onProductConfirmed(paymentMethodDialog.productItem);
        }
    }

    public DialogConfirmListener(PaymentMethodDialog dialog) {
        this.dialog = dialog;
    }
}
