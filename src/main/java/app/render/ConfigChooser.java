/*
 * Picks an EGL configuration for an OpenGL ES 2 surface with RGB 5/6/5 color, a 16-bit depth
 * buffer and, where possible, 8-bit stencil and antialiasing. Three attribute lists are tried in
 * order of falling demands, and the first one that matches any config is then queried in full.
 * Among the results, the first config whose red size is 5 wins; otherwise the first one returned
 * is used. numConfigs serves both as the count output and as the buffer for attribute queries.
 */
package app.render;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

    public int[] numConfigs;

    public ConfigChooser() {}

    /**
     * @see android.opengl.GLSurfaceView.EGLConfigChooser#chooseConfig(javax.microedition.khronos.egl.EGL10,
     * javax.microedition.khronos.egl.EGLDisplay)
     *
     * @param egl
     * @param display
     *
     * @return EGLConfig
     */
    @Override
    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {

        this.numConfigs = new int[1];

        int config[] = {

                EGL10.EGL_RED_SIZE, 5,
                EGL10.EGL_GREEN_SIZE, 6,
                EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_STENCIL_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SAMPLE_BUFFERS, 1,
                EGL10.EGL_SAMPLES, 4,
                EGL10.EGL_NONE
        };

        // The first attempt asks for 4x multisampling and requests only the match count, passing a
        // null config array.
        egl.eglChooseConfig(display, config, null, 0, this.numConfigs);

        int count = this.numConfigs[0];

        if (count <= 0) {

            // The second attempt replaces multisampling with the coverage attributes named beside
            // them and keeps the stencil buffer.
            final int config1[] = {

                    EGL10.EGL_RED_SIZE, 5,
                    EGL10.EGL_GREEN_SIZE, 6,
                    EGL10.EGL_BLUE_SIZE, 5,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_STENCIL_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    0x30E0, 1, // EGL_COVERAGE_BUFFERS_NV
                    0x30E1, 2, // EGL_COVERAGE_SAMPLES_NV
                    EGL10.EGL_NONE
            };

            config = config1;

            egl.eglChooseConfig(display, config, null, 0, this.numConfigs);

            count = this.numConfigs[0];

            if (count <= 0) {

                // The last attempt drops the stencil buffer and all antialiasing. Here either a
                // failed call or zero matches throws IllegalArgumentException.
                final int config2[] = {

                        EGL10.EGL_RED_SIZE, 5,
                        EGL10.EGL_GREEN_SIZE, 6,
                        EGL10.EGL_BLUE_SIZE, 5,
                        EGL10.EGL_DEPTH_SIZE, 16,
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_NONE
                };

                config = config2;

                if (!egl.eglChooseConfig(display, config, null, 0, this.numConfigs)) {

                    throw new IllegalArgumentException("3rd eglChooseConfig failed");

                }

                count = this.numConfigs[0];

                if (count <= 0) {

                    throw new IllegalArgumentException("No configs match configSpec");

                }

            }

        }

        // config now holds whichever list produced matches, so this call fetches exactly count
        // configs for that list.
        final EGLConfig[] configs = new EGLConfig[count];

        if (!egl.eglChooseConfig(display, config, configs, count, numConfigs)) {

            throw new IllegalArgumentException("data eglChooseConfig failed");
        }

        int best = -1;

        for (int i = 0; i < count; ++i) {

            final EGLConfig conf = configs[i];

            // A failed attribute query counts as red size 0, so that config is not picked.
            final int red = (egl.eglGetConfigAttrib(display, conf, EGL10.EGL_RED_SIZE, numConfigs) ? numConfigs[0] : 0);

            if (red == 5) {

                best = i;

                break;
            }

        }

        if (best == -1) {

            Log.w("Navigator", "Did not find sane config, using first");

        }

        // count is at least 1 here, so when no red-5 config was found this falls back to
        // configs[0]; a null entry still throws.
        final EGLConfig result = (count > 0 ? configs[best == -1 ? 0 : best] : null);

        if (result == null) {

            throw new IllegalArgumentException("No config chosen");

        }

        return result;
    }

}
