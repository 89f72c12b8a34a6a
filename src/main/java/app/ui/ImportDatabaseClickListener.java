/*
 * Imports the file the dialog names through native code, using either a typed import or a plain
 * one.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;

/**
 * Imports the chosen file into the user database, shows a toast with the outcome, and then calls
 * dismisses the dialog whether or not the import succeeded.
 */
public final class ImportDatabaseClickListener implements DialogInterface.OnClickListener {
	public final ImportDatabaseDialog owner;

	public ImportDatabaseClickListener(ImportDatabaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean result;
		String path = owner.filename;
		// With filepath "dir" and filename "pois.ov2" the path is "dir/pois.ov2"; otherwise the
		// bare filename is passed.
		if (owner.hasFilepath) {
			path = owner.filepath + File.separator + owner.filename;
		}

		// OV2 files use the feature class and text encoding picked in the two spinners; other
		// files pass -1.
		if (owner.isOV2) {
			ListItem featureClass = (ListItem) owner.featureClassSpinner.getSelectedItem();
			ListItem encoding = (ListItem) owner.encodingSpinner.getSelectedItem();
			result = NativeInterface.userDbImportWithFC(path, encoding.id, featureClass.id);
		}
		else {
			result = NativeInterface.userDbImport(path, -1);
		}

		if (result) {
			// The owner's callback hears only about successful imports; a failure produces just
			// the toast.
			owner.callback.onImportFinished();
			Toast.makeText(owner.getActivity(), String.format(owner.getString(R.string._1_was_successfully_imported), owner.filename), Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(owner.getActivity(), String.format(owner.getString(R.string._1_was_not_imported), owner.filename), Toast.LENGTH_LONG).show();
		}

		owner.dismiss();
	}
}
