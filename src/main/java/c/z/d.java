/*
 * Range helpers: a clamps a value into [min, max] and throws when min exceeds max, and b builds
 * the half-open range from until to.
 */
package c.z;

public class d {

    public static final int a(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        if (value < minimumValue) {
            return minimumValue;
        }
        if (value > maximumValue) {
            return maximumValue;
        }
        return value;
    }

    public static final c_2 b(int from, int to) {
        // to - 1 would overflow at Integer.MIN_VALUE, so the empty range d is returned instead;
        // for example, b(0, 5) gives 0..4.
        if (to <= Integer.MIN_VALUE) {
            c_2 companion = c_2.e;
            return c_2.d;
        }
        return new c_2(from, to - 1);
    }
}
