package app.ui;

import android.content.DialogInterface;

/**
 * Any button press only dismisses the export dialog. The clicked index is ignored.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final ExportPoiDialog fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.dismiss();
    }

    public DismissDialogListener(ExportPoiDialog fragment) {
        this.fragment = fragment;
    }
}
