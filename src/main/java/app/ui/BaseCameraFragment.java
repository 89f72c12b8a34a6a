package app.ui;

import android.os.Bundle;

/**
 * A camera pager that can fill itself with the cameras nearest to its first camera. Each new
 * content is passed on to restoreNearestCameras, which subclasses use to start or keep that
 * search; here it does nothing.
 */
public class BaseCameraFragment extends CameraPagerFragment {

    @Override
    public void setData(Bundle bundle, boolean flag) {
        super.setData(bundle, flag);
        restoreNearestCameras(bundle, flag);
    }

    public void restoreNearestCameras(Bundle savedInstanceState, boolean hasFailed) {
    }
}
