package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.huawei.hms.api.HuaweiApiAvailability;

/**
 * Shows the HMS availability error dialog and tells the host when it is dismissed.
 */
public class RouteErrorDialog extends l.n.b.b_2 {
    public DismissListener listener;

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public void B0() {
        super.B0();
        // Once cleared, later onDismiss calls notify nobody.
        this.listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DismissListener dismissListener = this.listener;
        // With no listener set, dismissal has no further effect.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (DismissListener) F();
        } catch (ClassCastException e) {
            this.listener = null;
        }
    }

    @Override
    public Dialog u1(Bundle bundle) {
        // If the arguments lack these keys, the dialog uses errorCode 10 and requestCode 0.
        int i = this.g_3.getInt("errorCode", 10);
        int i2 = this.g_3.getInt("requestCode", 0);
        return HuaweiApiAvailability.getInstance().getErrorDialog(F(), i, i2);
    }
}
