/*
 * Base GLSurfaceView renderer that forwards surface creation, size changes and each frame to the
 * native GL interface, optionally capping the frame rate. Subclasses supply update, which is
 * called at the start of every frame to apply a mode and set frameRate, and setMode. A
 * SizeListener, if given, learns each new surface size after the native side has been told.
 */
package app.render;

import android.opengl.GLSurfaceView;

import com.evritro.interfaces.NativeInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseRenderer implements GLSurfaceView.Renderer {

    /**
     * Target frames per second; 0 or less turns the cap off.
     */
    public int frameRate = 0;
    public SizeListener listener = null;
    /**
     * Start of the current frame period, set first at construction time.
     */
    public long lastFrameTime = System.nanoTime();

    public BaseRenderer() {}

    public BaseRenderer(final SizeListener listener) {

        this.listener = listener;

    }

    public abstract void update();

    /**
     * @see Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
     *
     * @param gl
     */
    @Override
    public void onDrawFrame(final GL10 gl) {

        this.update();

        if (this.frameRate > 0) {

            final int period = 1000000000 / this.frameRate;

            final long time = System.nanoTime();
            // Time left in the period. At 30 fps the period is 33,333,333 ns; if 10 ms have passed
            // since lastFrameTime, diff is 23,333,333 ns and the frame sleeps 23 ms, with the
            // sub-millisecond part dropped by integer division.
            final long diff = period - (time - this.lastFrameTime);

            if (diff > 0) {

                try {

                    Thread.sleep(diff / 1000000);

                } catch (InterruptedException x) {}

            }

            // Taken after sleeping, so the next period is measured from wake-up.
            this.lastFrameTime = System.nanoTime();

        }

        // The native step runs once per frame, after update and after any pacing sleep.
        NativeInterface.GLInterface.step();

    }

    /**
     * @see Renderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int, int)
     *
     * @param gl
     * @param width
     * @param height
     */
    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {

        NativeInterface.GLInterface.change(width, height);

        if (this.listener != null) {

            this.listener.onSizeChanged(width, height);

        }

    }

    /**
     * @see Renderer#onSurfaceCreated(javax.microedition.khronos.opengles.GL10,
     * javax.microedition.khronos.egl.EGLConfig)
     */
    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {

        NativeInterface.GLInterface.initialize();

    }

    public abstract void setMode(final int type, final boolean isInNavigationMode);

}
