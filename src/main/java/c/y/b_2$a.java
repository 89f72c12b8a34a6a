/*
 * Gives each thread its own Random, created the first time that thread calls get.
 */
package c.y;

import java.util.Random;

public final class b_2$a extends ThreadLocal<Random> {

    @Override
    public Random initialValue() {
        return new Random();
    }
}
