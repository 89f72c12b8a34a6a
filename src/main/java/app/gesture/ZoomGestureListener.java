package app.gesture;

import android.view.ScaleGestureDetector;

/**
 * Told when a zoom by a zoom button ends.
 */
public interface ZoomGestureListener {
    void onScaleEnd(ScaleGestureDetector detector);
}
