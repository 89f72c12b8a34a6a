/*
 * Puts a CameraDetailFragment2 owner behind the CallbacksImageView image-finished listener
 * interface and keeps that fragment reference.
 */
package app.ui;

import com.evritro.widgets.CallbacksImageView;

public final class ImageCallback implements CallbacksImageView.ImageFinishedListener {
    public final CameraDetailFragment2 owner;

    public ImageCallback(CameraDetailFragment2 cameraDetailFragment2) {
        this.owner = cameraDetailFragment2;
    }
}
