package app.input;

import android.view.MotionEvent;
import android.view.View;

/**
 * Ignores every touch, so the map under it neither moves nor reacts.
 */
public class NoOpTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
