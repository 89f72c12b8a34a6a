/*
 * Extends the marker interface a without adding any members.
 */
package c.w.c.y;

public interface b_2 extends a {
}
