/*
 * Tests a single int and returns true when it matches.
 */
package app.install;

public interface IntPredicate {
    boolean test(int i);
}
