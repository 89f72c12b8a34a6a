package app.ui;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

/**
 * The auto-zoom button of the map: a tap turns auto-zoom off and hides the button.
 */
public final class StopAutozoomListener implements View.OnClickListener {
    public final MapFragment fragment;

    public StopAutozoomListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NativeInterface.setAutozoom(false);
        fragment.autoZoomTimer.cancel();
        fragment.hideAutoZoom();
    }
}
