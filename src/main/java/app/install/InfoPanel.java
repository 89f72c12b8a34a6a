package app.install;

import android.graphics.Rect;

/**
 * Rectangle show and hide events, reset, and viewport changes with a nullable Boolean.
 */
public interface InfoPanel {
    void onRectHidden(Rect rect);

    void onReset();

    void onRectShown(Rect rect);

    void onViewportChanged(Rect rect, Boolean visible);
}
