package app.navigation.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import app.install.CameraPageHost;

import com.evritro.common.ActivityWrapper;

/**
 * The common fragment base. registerLayoutListener waits for the next layout pass of the view
 * and then lets the CameraPageHost, this fragment or the one holding it, update the map padding
 * from the new sizes.
 */
public class LayoutAwareFragment extends Fragment {

    /**
     * The fragment's part of onCreate: Fragment.onCreate, then, in an ActivityWrapper, its check that
     * the native code runs.
     *
     * @throws AdapterException when the app is being relaunched through Splash; the caller returns
     *                          at once
     */
    public void checkNativeRunning(Bundle savedInstanceState) throws AdapterException {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ActivityWrapper) {
            ((ActivityWrapper) getActivity()).relaunchIfNativeStopped();
        }
    }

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
