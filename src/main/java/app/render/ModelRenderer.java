/*
 * Renderer for 3D model views. setMode stores a mode and switches native rendering to type 1. The
 * next update runs the native GUI setup for mode 20 or 21 at 20 fps, then notifies the mode
 * callback of the attached Fragment3DModelView.
 */
package app.render;

import com.evritro.fragments.Fragment3DModelView;
import com.evritro.interfaces.NativeInterface;

public class ModelRenderer extends BaseRenderer {

    public int mode;
    public int lastMode;

    public ModelListener modelListener = null;

    public ModelRenderer(final SizeListener listener) {

        super(listener);

    }

    @Override
    public void setMode(final int type, final boolean isInNavigationMode) {

        this.mode = type;

        NativeInterface.setRenderType(1);

    }

    @Override
    public void update() {

        // mode and lastMode both start at 0, so nothing happens until setMode gives a different
        // value, and setting the same mode again re-runs nothing.
        if (this.lastMode == this.mode) {

            return;

        }

        this.lastMode = this.mode;

        switch (this.mode) {

            case 20: {

                NativeInterface.initCarsGUI();

                super.frameRate = 20;

                break;

            }

            case 21: {

                NativeInterface.initBuildingsGUI(203);

                super.frameRate = 20;

                break;

            }

            default:
                break;

        }

        if (this.modelListener != null) {

            // modelListener must be a Fragment3DModelView, or this cast throws ClassCastException.
            // The callback runs on every mode change, including modes that run no setup.
            final Fragment3DModelView.ModeCallback callback = ((Fragment3DModelView) this.modelListener).modeCallback;

            if (callback != null) {

                callback.onModeChanged();

            }

        }

    }

    public interface ModelListener {}

}
