/*
 * Shows a dialog for importing a POI database file. It displays the file name, optionally the
 * file's directory, and, for OV2 files, a feature-class choice and an encoding choice. onCreate
 * reads the arguments into filename, filepath, isOV2 and hasFilepath, and onCreateDialog builds
 * the views from these fields, so onCreate must run first. The lists, spinners and text views are
 * kept in public fields of this fragment, which is also handed to the Import and Cancel listeners.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.install.ImportCallbacks;
import app.navigation.ui.ListBaseFragment;
import app.navigation.ui.SpinnerListAdapter;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImportDatabaseDialog extends ListBaseFragment {
    public ImportCallbacks callback = null;
    public String filename = "";
    public String filepath = "";
    public boolean isOV2 = false;
    public boolean hasFilepath;
    public TextView filenameText = null;
    public TextView filepathText = null;
    public Spinner featureClassSpinner = null;
    public Spinner encodingSpinner = null;
    /**
     * Both lists back the spinner adapters and are cleared and refilled in place rather than
     * replaced.
     */
    public List<ListItem> featureClasses = new ArrayList();
    public List<ListItem> encodings = new ArrayList();

    /**
     * isOV2 marks an OV2 file. isFilenameFilepath means filename is a full path that onCreate splits into
     * name and directory.
     */
    public static ImportDatabaseDialog newInstance(String filename, boolean isOV2, boolean isFilenameFilepath) {
        ImportDatabaseDialog importDatabaseDialog = new ImportDatabaseDialog();
        Bundle bundle = new Bundle();
        bundle.putString("filename", filename);
        bundle.putBoolean("isOV2", isOV2);
        bundle.putBoolean("isFilenameFilepath", isFilenameFilepath);
        importDatabaseDialog.setArguments(bundle);
        return importDatabaseDialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // A missing filename becomes the empty string.
            String string = bundle2.getString("filename", "");
            this.isOV2 = bundle2.getBoolean("isOV2");
            boolean isFilenameFilepath = bundle2.getBoolean("isFilenameFilepath");
            this.hasFilepath = isFilenameFilepath;
            if (isFilenameFilepath) {
                // Splits a full path, so "/data/pois/cafe.ov2" gives filename "cafe.ov2" and
                // filepath "/data/pois". A bare name has no parent, which leaves filepath null.
                File file = new File(string);
                this.filename = file.getName();
                this.filepath = file.getParent();
                return;
            }
            // Otherwise the string is taken as the name alone, and filepath keeps its empty
            // default.
            this.filename = string;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The hosting activity must implement ImportCallbacks, or this cast throws
        // ClassCastException.
        this.callback = (ImportCallbacks) getActivity();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View inflate = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_import_user_database, null);
        TextView textView = (TextView) inflate.findViewById(R.id.filename_text);
        this.filenameText = textView;
        textView.setText(this.filename);
        View findViewById = inflate.findViewById(R.id.filepath_title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.filepath_text);
        this.filepathText = textView2;
        // The directory title and text are shown only when the argument was a full path.
        if (this.hasFilepath) {
            textView2.setText(this.filepath);
        } else {
            findViewById.setVisibility(8);
            this.filepathText.setVisibility(8);
        }
        this.featureClassSpinner = (Spinner) inflate.findViewById(R.id.feature_class_spinner);
        this.encodingSpinner = (Spinner) inflate.findViewById(R.id.encoding_spinner);
        if (this.isOV2) {
            ListItem[] allFeatureClasses2 = NativeInterface.getAllFeatureClasses(true);
            this.featureClasses.clear();
            // A null result from native code leaves featureClasses empty, so the spinner shows no
            // entries.
            if (allFeatureClasses2 != null) {
                for (ListItem listItem : allFeatureClasses2) {
                    // Entries with id 4110 are left out. Each kept entry gets the icon resource
                    // named fc_icon_ followed by its id, which is 0 when no such drawable exists.
                    // The icon is set on the native entry before it is copied into featureClasses.
                    if (listItem.id != 4110) {
                        int identifier = getResources().getIdentifier("drawable/fc_icon_" + listItem.id, "drawable", getActivity().getPackageName());
                        listItem.setIconResourceId(identifier);
                        this.featureClasses.add(new ListItem(listItem));
                    }
                }
            }
            SpinnerListAdapter spinnerListAdapter = new SpinnerListAdapter(this.featureClasses, R.layout.target_list_item);
            this.featureClassSpinner.setAdapter(spinnerListAdapter);
            // Both spinner listeners have empty bodies, so a selection change triggers nothing
            // here; the chosen positions stay readable from the spinner fields.
            this.featureClassSpinner.setOnItemSelectedListener(new FeatureClassSpinnerListener(this));
            ListItem[] encodingList = NativeInterface.encodingList();
            this.encodings.clear();
            if (encodingList != null) {
                this.encodings.addAll(Arrays.asList(encodingList));
            }
            SpinnerListAdapter spinnerListAdapter2 = new SpinnerListAdapter(this.encodings, R.layout.target_list_item);
            this.encodingSpinner.setAdapter(spinnerListAdapter2);
            this.encodingSpinner.setOnItemSelectedListener(new EncodingSpinnerListener(this));
        } else {
            // Non-OV2 files hide both spinners together with their labels.
            inflate.findViewById(R.id.feature_class_spinner_text_view).setVisibility(8);
            this.featureClassSpinner.setVisibility(8);
            inflate.findViewById(R.id.encoding_spinner_text_view).setVisibility(8);
            this.encodingSpinner.setVisibility(8);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        String title = getString(R.string.Import_POI_database);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setView(inflate);
        alertDialogBuilder.setPositiveButton(R.string.Import, new ImportDatabaseClickListener(this));
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.Cancel), new DismissClickListener(this));
        return alertDialogBuilder.create();
    }
}
