/*
 * Handles a view click for PaymentMethodDialog by closing the dialog and passing its productItem
 * to the dialog's listener. The dialog's state is read when the click happens, not when the
 * listener is created.
 */
package app.ui;

import android.view.View;

public final class DialogConfirmListener implements View.OnClickListener {
    public final PaymentMethodDialog dialog;

    @Override
    public final void onClick(View view) {
        PaymentMethodDialog paymentMethodDialog = this.dialog;
        // Without a listener the click does nothing. getDialog().dismiss() runs before onDownloadClick.
        if (paymentMethodDialog.listener != null) {
            paymentMethodDialog.getDialog().dismiss();
            paymentMethodDialog.listener.onDownloadClick(paymentMethodDialog.productItem);
        }
    }

    public DialogConfirmListener(PaymentMethodDialog dialog) {
        this.dialog = dialog;
    }
}
