package c.w.c.y;

/**
 * Marker interface.
 */
public interface a {
}
