package com.evritro.widgets;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import app.render.BaseRenderer;
import app.render.ConfigChooser;
import app.render.SizeListener;

/**
 * The surface the native engine draws the map (or a 3D model) on, through its renderer.
 */
public class OpenGLView extends GLSurfaceView implements SizeListener {
    /** The renderer's surface size, as it reports it. */
    public int width;
    public int height;
    /** The size of this view. */
    public int viewWidth;
    public int viewHeight;

    /** The renderer set last; it also switches the drawing mode. */
    public BaseRenderer renderer;
    public BaseRenderer modeController;

    public OpenGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // OpenGL ES 2 on the first RGB565 configuration ConfigChooser finds
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new ConfigChooser());
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        this.renderer = (BaseRenderer) renderer;
        this.modeController = this.renderer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
