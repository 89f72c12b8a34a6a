package app.ui;

import android.content.DialogInterface;

/**
 * Any button press only calls t1(false, false) on the export dialog. The clicked index is ignored.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final ExportPoiDialog fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.t1(false, false);
    }

    public DismissDialogListener(ExportPoiDialog fragment) {
        this.fragment = fragment;
    }
}
