/*
 * Click handler that asks the native layer to force-download the image for the owner fragment's
 * camera, using the camera id read at click time.
 */
package app.ui;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class ForceDownloadClickListener implements View.OnClickListener {
    public final CameraDetailFragment2 owner;

    public ForceDownloadClickListener(CameraDetailFragment2 cameraDetailFragment2) {
        this.owner = cameraDetailFragment2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NativeInterface.forceDownloadImage(this.owner.camera.id);
    }
}
