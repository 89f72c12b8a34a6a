/*
 * Click listener whose only work is checking that the stored CameraDetailFragment2 is not null,
 * throwing NullPointerException if it is. Otherwise a click has no effect.
 */
package app.ui;

import android.view.View;

import java.util.Objects;

public final class NullCheckClickListener implements View.OnClickListener {
    public final CameraDetailFragment2 owner;

    public NullCheckClickListener(CameraDetailFragment2 cameraDetailFragment2) {
        this.owner = cameraDetailFragment2;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(this.owner);
    }
}
