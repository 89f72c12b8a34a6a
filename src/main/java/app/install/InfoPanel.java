package app.install;

import android.graphics.Rect;

/**
 * Takes the map view's margins and bounding rect from the panels laid over it.
 */
public interface InfoPanel {
    void expandBoundingRect(Rect rect);

    void resetBoundingRect();

    void updateBoundingRectFromFragment(Rect rect);

    void updateBoundingRect(Rect rect, Boolean add);
}
