/*
 * Abstract int source with two shared instances built in the static block: a, a b_2 drawing from a
 * per-thread Random, and b, a serializable wrapper around it.
 */
package c.y;

import kotlin.internal.PlatformImplementationsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;
import java.util.Objects;

public abstract class c_2 {

    public static final a b;
    public static final c_2 a;

    public static final class a extends c_2 implements Serializable {
        public a(DefaultConstructorMarker f) {
        }

        @Override
        public int a() {
            // Reads the static field a only when called, so b works even though it is constructed
            // before a is assigned.
            return c_2.a.a();
        }
    }

    public abstract int a();

    static {
        b = new a(null);
        Objects.requireNonNull(PlatformImplementationsKt.IMPLEMENTATIONS);
        a = new b_2();
    }
}
