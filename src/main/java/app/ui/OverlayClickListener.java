/*
 * One shared click listener; every click it gets asks the native interface to hide the real view.
 */
package app.ui;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class OverlayClickListener implements View.OnClickListener {
    public static final OverlayClickListener instance = new OverlayClickListener();

    @Override
    public final void onClick(View view) {
        NativeInterface.hideRealView();
    }
}
