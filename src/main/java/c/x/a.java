/*
 * Stores the current value of a delegated property in field a. The getter b returns that field.
 * The setter a first asks the overridable hook c whether to accept the change, and stores newValue
 * only when c returns true. The default c accepts every change, so only subclasses can veto
 * updates.
 */
package c.x;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public abstract class a<V> implements b_2<Object, V> {
    public V a;

    public a(final V initialValue) {
        a = initialValue;
    }

    @Override
    public void a(Object thisRef, KProperty<?> property, V newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        V oldValue = a;
        if (!c(property, oldValue, newValue)) {
            return;
        }
        a = newValue;
        Intrinsics.checkNotNullParameter(property, "property");
    }

    @Override
    public V b(Object thisRef, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, "property");
        return a;
    }

    /**
     * When this returns true,
     * the new value will be stored, otherwise,
     * it will have no effect.
     */
    public boolean c(KProperty<?> property, V oldValue, V newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        return true;
    }
}
