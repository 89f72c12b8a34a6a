/*
 * Returns the next int from the calling thread's Random, read through b_2's field c.
 */
package c.y;

public abstract class a extends c_2 {

    @Override
    public int a() {
        return ((b_2) this).c.get().nextInt();
    }
}
