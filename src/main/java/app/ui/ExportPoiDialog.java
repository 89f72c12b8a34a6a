/*
 * Builds the confirmation dialog for exporting the user POI database. onCreate reads the filename
 * argument. onCreateDialog shows that name, picks the export directory, stores it in the native
 * configuration, persists the configuration and displays the path. The Export button goes to
 * ExportDialogListener and Cancel to DismissDialogListener, and both are given this fragment.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;
import app.install.AppContextHolder;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;

public class ExportPoiDialog extends ListBaseFragment {

    /**
     * Stays empty until onCreate reads the arguments. A bundle that lacks the filename key sets it
     * to null.
     */
    public String filename = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            this.filename = getArguments().getString("filename");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_export_user_database, null);

        ((TextView)view.findViewById(R.id.username)).setText(this.filename);
        TextView exportPath = view.findViewById(R.id.export_path);

        // get external storage path
        String dir = null;
        File pubDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "RouteGuide");
        // mkdirs returns false when the folder already exists, so isDirectory separates an
        // existing folder from a failure. Only a real failure logs and leaves dir null. The folder
        // is created again each time the dialog is built.
        if(!pubDir.mkdirs() && !pubDir.isDirectory()) {
            String errorMessage = "Public directory cannot be created (" + pubDir.getAbsolutePath() + ")";
            Log.e("RouteGuide", errorMessage);
        } else {
            // The path ends in a separator so a file name can be appended directly, as in
            // .../Documents/RouteGuide/ plus the name.
            dir = pubDir.getAbsolutePath() + File.separator;
        }

        if(dir == null) {
            // fallback to the app data directory
            dir = AppContextHolder.getFilesPath(getActivity()) + "user" + File.separator + "pois" + File.separator + "export" + File.separator;
        }

        // The same key is written with both flag values, and writeUserConfigFile runs only after
        // both calls.
        NativeInterface.setConfigValueS("user.pois.exportDir", dir, true);
        NativeInterface.setConfigValueS("user.pois.exportDir", dir, false);
        NativeInterface.writeUserConfigFile();

        exportPath.setText(dir);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Evritro_AlertDialog);
        String title = getString(R.string.Export_POI_database);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.Export, new ExportDialogListener(this));
        builder.setNegativeButton(getResources().getString(R.string.Cancel), new DismissDialogListener(this));

        return builder.create();
    }

}
