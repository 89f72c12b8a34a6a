/*
 * Dialog fragment that shows the HMS error dialog for an error code and request code passed as
 * arguments, and tells the host activity through DismissListener when the dialog is dismissed. The
 * listener is taken from the activity on attach, left null if the activity does not implement
 * DismissListener, and cleared on detach.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.huawei.hms.api.HuaweiApiAvailability;

public class RouteErrorDialog extends DialogFragment {
    public DismissListener listener;

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        DismissListener dismissListener = this.listener;
        // With no listener set, no host is notified.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (DismissListener) getActivity();
        } catch (ClassCastException e) {
            this.listener = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Defaults of 10 and 0 apply when the keys are missing; arguments must be set, since
        // getArguments is dereferenced directly.
        int i = getArguments().getInt("errorCode", 10);
        int i2 = getArguments().getInt("requestCode", 0);
        return HuaweiApiAvailability.getInstance().getErrorDialog(getActivity(), i, i2);
    }
}
