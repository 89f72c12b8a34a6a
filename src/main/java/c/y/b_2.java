/*
 * Concrete generator whose field c supplies the per-thread Random that a reads in a().
 */
package c.y;

public final class b_2 extends c.y.a {

    public final b_2$a c = new b_2$a();
}
