package app.startup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.evritro.activities.UserPoiManager;

import java.util.ArrayList;

/**
 * Listener invoked when requesting permission to access storage.
 */
public final class UserPoiStoragePermissionListener implements View.OnClickListener {
    public final UserPoiManager poiManager;

    public UserPoiStoragePermissionListener(UserPoiManager poiManager) {
        super();

        this.poiManager = poiManager;
    }

    @Override
    public final void onClick(View v) {
        // When READ_EXTERNAL_STORAGE is not granted, it is passed to l.h.b.a.c with code 50.
        // Otherwise onStoragePermissionGranted runs at once.
        if (l.h.c.a.a(this.poiManager, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ArrayList<String> tempList = new ArrayList<>();
            tempList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            l.h.b.a.c(this.poiManager,
                    tempList.toArray(new String[tempList.size()]), 50);
        }
        else {
            this.poiManager.onStoragePermissionGranted();
        }
    }
}
