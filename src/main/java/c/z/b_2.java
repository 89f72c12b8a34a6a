package c.z;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of int values.
 * d is the number by which the value is incremented on each step.
 */
public final class b_2 extends IntIterator {
    public final int d;
    public int c;
    public boolean b;
    public final int a;

    public b_2(int first, int last, int step) {
        this.d = step;
        this.a = last;
        boolean exists = false;
        // The progression has elements only if first lies on the step's side of last; e.g. 5 to 1
        // with step 1 is empty.
        if (step > 0 ? first <= last : first >= last) {
            exists = true;
        } else {
            exists = false;
        }
        this.b = exists;
        // When empty, c starts at last, so the first nextInt() hits the end branch and throws.
        this.c = exists ? first : last;
    }

    @Override
    public boolean hasNext() {
        return b;
    }

    @Override
    public int nextInt() {
        int value = c;
        // Reaching last clears b instead of stepping, so c never moves past last.
        if (value == a) {
            if (!b) {
                throw new NoSuchElementException();
            }
            b = false;
        } else {
            c = d + value;
        }
        return value;
    }
}
