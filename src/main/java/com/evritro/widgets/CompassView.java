/*
 * ImageButton that draws itself rotated by bearing around its centre. Every constructor call
 * replaces the static handler with a new CompassHandler, whose callback stores the bearing and
 * invalidates. So messages sent through CompassView.handler reach only the most recently created
 * view.
 */
package com.evritro.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageButton;

import app.navigation.ui.CompassHandler;

public class CompassView extends ImageButton {
    public static Handler handler;
    public float bearing = 0.0f;

    public CompassView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CompassView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        handler = new CompassHandler(context, new CompassHandler.CompassCallback() {
            @Override
            public void onUpdateRotation(float bearing) {
                CompassView.this.bearing = bearing;
                invalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotating before super.onDraw draws the image already turned. The centre uses integer
        // division, so odd sizes round down by half a pixel.
        canvas.rotate(this.bearing, this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }

}
