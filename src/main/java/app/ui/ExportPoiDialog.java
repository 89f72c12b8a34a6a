package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.navigation.ui.ListBaseFragment;
import app.install.AppContextHolder;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;

public class ExportPoiDialog extends ListBaseFragment {

    /**
     * Stays "" without arguments. If arguments exist but lack "filename", it becomes null.
     */
    public String filename = "";

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        if(this.g_3 != null) {
            this.filename = this.g_3.getString("filename");
        }
    }

    @Override
    public Dialog u1(Bundle savedInstanceState) {
        ContextThemeWrapper context = new ContextThemeWrapper(F(), R.style.Theme_Evritro_AlertDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_export_user_database, null);

        ((TextView)view.findViewById(R.id.username)).setText(this.filename);
        TextView exportPath = view.findViewById(R.id.export_path);

        // get external storage path
        String dir = null;
        File pubDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "RouteGuide");
        // mkdirs returns false when the directory already exists, so isDirectory separates
        // "already there" from a real failure.
        if(!pubDir.mkdirs() && !pubDir.isDirectory()) {
            String errorMessage = "Public directory cannot be created (" + pubDir.getAbsolutePath() + ")";
            Log.e("RouteGuide", errorMessage);
        } else {
            dir = pubDir.getAbsolutePath() + File.separator;
        }

        if(dir == null) {
            // fallback to the app data directory
            dir = AppContextHolder.getFilesPath(F()) + "user" + File.separator + "pois" + File.separator + "export" + File.separator;
        }

        // The directory is written under both flag values and the user config file is rewritten
        // here. The choice is therefore persisted when the dialog is built, even if the user later
        // cancels.
        NativeInterface.setConfigValueS("user.pois.exportDir", dir, true);
        NativeInterface.setConfigValueS("user.pois.exportDir", dir, false);
        NativeInterface.writeUserConfigFile();

        exportPath.setText(dir);

        l.b.c.i.a builder = new l.b.c.i.a(F(), R.style.Theme_Evritro_AlertDialog);
        String title = Y(R.string.Export_POI_database);
        AlertController.b_2 params = builder.a;
        params.d = title;
        params.r = view;
        builder.e(R.string.Export, new ExportDialogListener(this));
        builder.c(T().getString(R.string.Cancel), new DismissDialogListener(this));

        return builder.a();
    }

}
