/*
 * Closed int range with step 1, where d is the shared empty range 1..0. A range is empty when
 * first is greater than last, and equals and hashCode treat every empty range as the same value.
 */
package c.z;

import kotlin.ranges.IntProgression;

public final class c_2 extends IntProgression {

    public static final c_2 d = new c_2(1, 0);

    public static final c_2 e;

    public c_2(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    /**
     * Checks if the range is empty.
     */
    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof c_2) {
            // Example: 5..3 equals d (1..0), and both hash to -1.
            if (isEmpty() && ((c_2) other).isEmpty()) return true;
            return getFirst() == ((c_2) other).getFirst() && getLast() == ((c_2) other).getLast();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return isEmpty() ? -1 : (31 * getFirst() + getLast());
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    static {
        e = null;
    }
}
