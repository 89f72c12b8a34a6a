/*
 * Renderer for map screens whose mode lives in static fields shared by all instances. setMode
 * records the requested type and marks it for re-initialization. The next frame's update then
 * calls the native map or car setup once for that mode and sets the frame rate: 30 fps for modes
 * 11 and 12, 15 fps for mode 10.
 */
package app.render;

import com.evritro.interfaces.NativeInterface;

import javax.microedition.khronos.opengles.GL10;

public class MapRenderer extends BaseRenderer {

    public static int renderType;
    public static int lastRenderType;

    public MapRenderer(final SizeListener listener) {

        super(listener);

    }

    @Override
    public void setMode(final int type, final boolean isInNavigationMode) {

        // Render type 0 is sent to native code on every setMode call, even when the mode is
        // unchanged.
        NativeInterface.setRenderType(0);

        if (MapRenderer.renderType != type) {

            // Resetting to -1 makes the next update see a change for any type other than -1, even
            // if update has not yet caught up with an earlier type.
            MapRenderer.lastRenderType = -1;

        }

        MapRenderer.renderType = type;

    }

    @Override
    public void update() {

        final int mode = MapRenderer.renderType;

        // change is true only on the first frame after the mode differs from the previous frame's,
        // so each switch runs the init call once. For example, setMode(12) after 11 calls
        // initMapMode(true) on the next frame only.
        final boolean change = (MapRenderer.lastRenderType != mode);

        MapRenderer.lastRenderType = mode;

        switch (mode) {

            // 11 and 12 set up the map mode, 12 with navigation
            case 11:
            case 12: {

                final boolean navigation = (mode == 12);

                if (change) {

                    NativeInterface.initMapMode(navigation);

                }

                super.frameRate = 30;

                break;

            }

            // 10 sets up the car mode
            case 10: {

                if (change) {

                    NativeInterface.initCarMode();

                }

                super.frameRate = 15;

                break;

            }

            // Other modes run no setup and keep the frameRate set last; it starts at 0, which
            // means no cap.
            default:
                break;

        }

    }

    /**
     * @see Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
     *
     * @param gl
     */
    @Override
    public void onDrawFrame(final GL10 gl) {

        super.onDrawFrame(gl);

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

        super.onSurfaceChanged(gl, width, height);

    }

}
