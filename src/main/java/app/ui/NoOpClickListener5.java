/*
 * Click handler whose only effect is a null check on its owner fragment: it throws
 * NullPointerException for a null owner and otherwise does nothing.
 */
package app.ui;

import android.view.View;

import java.util.Objects;

public final class NoOpClickListener5 implements View.OnClickListener {
    public final CameraDetailFragment2 owner;

    public NoOpClickListener5(CameraDetailFragment2 cameraDetailFragment2) {
        this.owner = cameraDetailFragment2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Objects.requireNonNull(this.owner);
    }
}
