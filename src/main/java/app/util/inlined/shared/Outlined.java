package app.util.inlined.shared;

/**
 * Arithmetic shared by several callers.
 */
public final class Outlined {

    /**
     * Returns base + step * (to - from): for to 255, from 15, step 1 and base -90 that is 150.
     */
    public static float interpolate(float to, float from, int step, float base) {
        return base + step * (to - from);
    }
}
