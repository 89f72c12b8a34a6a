/*
 * Turns the map view's raw touch stream into native engine calls and callback events. Each event
 * goes to the scale detector, then the gesture detector, then the switch in onTouch. The detectors
 * call back into this same object, so pinch steps reach the engine through onScale and taps reach
 * the callback, while the switch forwards press, drag and release.
 */
package app.input;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evritro.interfaces.NativeInterface;

/**
 * Touches on the map outside car mode: one finger moves the map, two fingers zoom it and a
 * double tap zooms in, all done by the native engine. Taps, long presses and the first touch go
 * to the callback, and the end of each touch is reported as idle.
 */
public class TouchGestureDetector extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    public final PinGestureCallback callback;
    public final GestureDetector detector;
    public final ScaleGestureDetector scaleDetector;

    public TouchGestureDetector(Context context, PinGestureCallback callback) {
        this.callback = callback;
        this.detector = new GestureDetector(context, this);
        this.scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees the event first, so isInProgress below already covers this
        // event.
        scaleDetector.onTouchEvent(event);
        detector.onTouchEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                NativeInterface.onTouch(x, y, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is not passed on during a pinch, so the map does not pan while two
                // fingers zoom it.
                if (!scaleDetector.isInProgress()) {
                    NativeInterface.onTouchMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                NativeInterface.onTouch(x, y, false);
                callback.onIdle();
                break;
        }
        // Consuming every event keeps the rest of the gesture, its moves and release, coming to
        // this view.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        callback.onDown(e);
        // GestureDetector only keeps tracking a gesture whose down event was consumed.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.onSingleTap(e);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        NativeInterface.onDoubleTap((int) e.getX(), (int) e.getY(), 0);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        callback.onLongPress(e);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        NativeInterface.onScaleBegin();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning true makes the next scale factor relative to this step rather than to the
        // pinch start.
        NativeInterface.onScale((int) detector.getFocusX(), (int) detector.getFocusY(), detector.getScaleFactor());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        NativeInterface.onScaleEnd();
    }
}
