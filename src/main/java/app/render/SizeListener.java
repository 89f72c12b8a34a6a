package app.render;

/**
 * Called after the native GL layer has already received the new surface size.
 */
public interface SizeListener {

    /**
     * @see android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int, int)
     *
     * @param width
     * @param height
     */
    void onSizeChanged(final int width, final int height);

}
