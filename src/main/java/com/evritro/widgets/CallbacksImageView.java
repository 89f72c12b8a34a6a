/*
 * ImageView that holds an ImageFinishedListener and, on each layout pass, reads the owning
 * CameraDetailFragment2 from it. The listener must be set through setImageFinishedDrawing before
 * the first layout, and it must be an ImageCallback.
 */
package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.CameraDetailFragment2;
import app.ui.ImageCallback;

import java.util.Objects;

public class CallbacksImageView extends ImageView {
    public ImageFinishedListener finishedDrawingListener;

    public CallbacksImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Throws NullPointerException if no listener is set, or ClassCastException if the listener
        // is not an ImageCallback.
        CameraDetailFragment2 owner = ((ImageCallback) this.finishedDrawingListener).owner;
        int code = CameraDetailFragment2.DEFAULT_STATE;
        // Throws NullPointerException when the callback has no owner.
        Objects.requireNonNull(owner);
    }

    public void setImageFinishedDrawing(ImageFinishedListener onImageFinishedDrawing) {
        this.finishedDrawingListener = onImageFinishedDrawing;
    }

    public interface ImageFinishedListener {
    }
}
