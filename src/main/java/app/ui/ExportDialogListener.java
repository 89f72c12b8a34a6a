/*
 * Exports the user database to the filename held by ExportPoiDialog when a dialog button is
 * pressed, reports the outcome with a toast, and closes the dialog. The filename is read at click
 * time from the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public final class ExportDialogListener implements DialogInterface.OnClickListener {
    public final ExportPoiDialog fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExportPoiDialog exportPoiDialog = this.fragment;
        // userDbExport reports success as a boolean. Either way a long toast names the file, and
        // the dialog is dismissed afterwards.
        if (NativeInterface.userDbExport(exportPoiDialog.filename)) {
            // Duration 1 is Toast.LENGTH_LONG; the filename is formatted into the resource
            // string's placeholder.
            Toast.makeText(exportPoiDialog.getActivity(), String.format(exportPoiDialog.getString(R.string._1_was_successfully_exported), new Object[]{exportPoiDialog.filename}), 1).show();
        } else {
            Toast.makeText(exportPoiDialog.getActivity(), String.format(exportPoiDialog.getString(R.string._1_was_not_exported), new Object[]{exportPoiDialog.filename}), 1).show();
        }
        exportPoiDialog.dismiss();
    }

    public ExportDialogListener(ExportPoiDialog exportPoiDialog) {
        this.fragment = exportPoiDialog;
    }
}
