/*
 * Click handler for the POI database import that checks storage read permission before browsing.
 */
package app.startup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
        // When READ_EXTERNAL_STORAGE is not granted, it is requested with code 50.
        // Otherwise showBrowseImportDatabase runs at once.
        if (ContextCompat.checkSelfPermission(this.poiManager, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The single permission is put into a String array, because requestPermissions takes
            // an array.
            ArrayList<String> tempList = new ArrayList<>();
            tempList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            // The answer is delivered to the activity's permission result callback with code 50.
            // In this case the click itself does not open the browser.
            ActivityCompat.requestPermissions(this.poiManager,
                    tempList.toArray(new String[tempList.size()]), 50);
        }
        else {
            this.poiManager.showBrowseImportDatabase();
        }
    }
}
