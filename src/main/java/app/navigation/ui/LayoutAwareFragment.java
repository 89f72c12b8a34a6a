package app.navigation.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import app.install.CameraPageHost;

/**
 * The common fragment base. registerLayoutListener waits for the next layout pass of the view
 * and then lets the CameraPageHost, this fragment or the one holding it, update the map padding
 * from the new sizes.
 */
public class LayoutAwareFragment extends Fragment {

    /**
     * Does nothing while the fragment has no view. The listener removes itself after the first
     * layout pass, so each call updates the padding once.
     */
    public void registerLayoutListener() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Fragment parent = getParentFragment();
                if (LayoutAwareFragment.this instanceof CameraPageHost) {
                    ((CameraPageHost) LayoutAwareFragment.this).updateMapPadding();
                } else if (parent instanceof CameraPageHost) {
                    ((CameraPageHost) parent).updateMapPadding();
                }
            }
        });
    }
}
